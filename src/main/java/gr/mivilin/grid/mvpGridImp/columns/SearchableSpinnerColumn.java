/*
 * Binds one column of searchable spinner cells whose stored values are keys of a
 * key-to-display-value map. Binding shows the display text for the row's key. A text watcher maps
 * a newly chosen display text back to its key and writes that key. setSqlValues must be called
 * before binding, since it fills both the lookup map and the list of items offered.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import gr.jalrafen.searchablespinner.SearchableSpinner;
import gr.mivilin.grid.CellType;
import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.SearchableSpinnerWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.mvpGridImp.cells.SearchableSpinnerViewHolder;

import java.util.ArrayList;

public class SearchableSpinnerColumn extends BaseColumnSpec {

    /**
     * Keys are stored cell values; each StoreValuePriority supplies the text the user sees.
     */
    private SimpleArrayMap<String, StoreValuePriority> mSqlValues = new SimpleArrayMap<>();
    /**
     * Display texts in map index order; the same list instance is handed to every bound spinner.
     */
    private final ArrayList<String> mDisplayValues = new ArrayList<>();
    private final SearchableSpinnerWidgetStyle mWidgetStyle = new SearchableSpinnerWidgetStyle(mColumnStyle.getWidgetAttributes());

    public SearchableSpinnerColumn(GridStyle gridStyle,String dtmember) {
        super(gridStyle,dtmember);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder,final int position) {
        super.onBindViewHolder(mHolder,position);
        final SearchableSpinnerViewHolder holder = (SearchableSpinnerViewHolder) mHolder;
        // Detaching first keeps the setText calls below from firing a stale watcher that would
        // write into another row.
        holder.setTextWatcher(null);
        RowStyle rowStyle = getRowStyle(position);
        stylizeWidget(holder.mSpinner,rowStyle);
        String value = mDataAdapter.getCellValue(mDatamember,position);
        // A value that is not a key in the map shows as empty text.
        if(mSqlValues.containsKey(value))
        {
            String text = mSqlValues.get(value).getDisplayValue();
            holder.mSpinner.setText(text);
        }
        else
        {
            holder.mSpinner.setText("");
        }
        holder.mSpinner.setItems(mDisplayValues);
        String label = mDataAdapter.getLabelValue(mDatamember,position);
        holder.mSpinner.setLabelText(label);
        TextWatcher textWatcher = new TextWatcher() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentSelected = editable.toString();
                // previousText is captured in beforeTextChanged, so a text that did not change is
                // ignored.
                if(previousText.equals(currentSelected))
                {
                    return;
                }
                String selectedKey = null;
                int size = mSqlValues.size();
                // Matching is case-insensitive and the loop does not stop, so if two entries share
                // a display text the later index wins. With no match the key stays null and null
                // is written.
                for( int i = 0 ; i < size ; i ++)
                {
                    if(mSqlValues.valueAt(i).getDisplayValue().equalsIgnoreCase(currentSelected))
                    {
                        selectedKey = mSqlValues.keyAt(i);
                    }
                }
                cellRequestsFocus(mDatamemberNoAlias,position);
                SearchableSpinnerColumn.this.setValue(mDatamemberNoAlias,position,selectedKey);
            }
        };
        holder.setTextWatcher(textWatcher);
        holder.mSpinner.setEnabled(!hasCellsDisabled);
    }

    @Override
    public int getItemViewType(int position) {
        return CellType.SEARCHABLE_LIST;
    }

    @Override
    public void onColumnAdded(Context context) {

    }

    @Override
    public void setSqlValues(SimpleArrayMap<String, StoreValuePriority> sqlValues) {
        mSqlValues = sqlValues;
        int size = mSqlValues.size();
        // The loop runs i from 1 to size and reads index i - 1, so a three-entry map adds entries
        // 0, 1 and 2.
        for ( int i = 1 ; i <= size ; i ++)
        {
            mDisplayValues.add(mSqlValues.valueAt(i -1).getDisplayValue());
        }
    }

    private void stylizeWidget(SearchableSpinner searchableSpinner,RowStyle rowStyle)
    {

        searchableSpinner.showLabel(mColumnStyle.isLabelShown());
        searchableSpinner.setLabelAlignment(mWidgetStyle.getLabelAlignment());
        searchableSpinner.setLabelColor(rowStyle.getLabelColor());
        searchableSpinner.setLabelTextSize(rowStyle.getLabelTextSize());
        searchableSpinner.setGravity(CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment()));

    }
}
