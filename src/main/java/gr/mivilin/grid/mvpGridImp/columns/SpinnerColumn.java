/*
 * Binds one column of labeled drop-down spinners whose stored cell values are keys of a
 * key-to-StoreValuePriority map. setSqlValues fills the map and a priority-sorted list of entries.
 * Each bind builds an adapter over that list and selects the row's entry. It then listens for
 * selections, translating the chosen display text back to its key before writing it.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.SpinnerWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.helpers.NullableSpinnerAdapter;
import gr.mivilin.grid.mvpGridImp.cells.SpinnerViewHolder;
import gr.mivilin.labeledviews.LabeledSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SpinnerColumn extends BaseColumnSpec {

    /**
     * Keys are the values stored in the data adapter; each StoreValuePriority holds the shown text
     * and a sort priority.
     */
    private SimpleArrayMap<String, StoreValuePriority> mSqlValues = new SimpleArrayMap<>();
    /**
     * Entries in ascending priority order after setSqlValues; this list backs every bound adapter.
     */
    private final ArrayList<StoreValuePriority> mDisplayValues = new ArrayList<>();
    private final SpinnerWidgetStyle mWidgetStyle = new SpinnerWidgetStyle(mColumnStyle.getWidgetAttributes());

    public SpinnerColumn(GridStyle gridStyle, String dtmember) {
        super(gridStyle,dtmember);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder,final int position) {
        super.onBindViewHolder(mHolder,position);
        final SpinnerViewHolder holder = (SpinnerViewHolder) mHolder;
        // Cleared first so a recycled holder's listener, which captured another row's position,
        // cannot react to the selection set below.
        holder.mSpinner.setOnItemSelectedListener(null);
        RowStyle rowStyle = getRowStyle(position);
        stylizeWidget(holder.mSpinner,rowStyle);
        NullableSpinnerAdapter adapter = new NullableSpinnerAdapter(holder.mSpinner.getContext(),mDisplayValues,"");
        holder.mSpinner.setAdapter(adapter);
        String label = mDataAdapter.getLabelValue(mDatamember,position);
        holder.mSpinner.setLabelText(label);
        String value = mDataAdapter.getCellValue(mDatamember,position);
        // A value missing from the map selects index 0; both paths pass false as the animate flag.
        if(mSqlValues.containsKey(value))
        {
            String sqlValue = mSqlValues.get(value).getDisplayValue();
            int spinnerIndex = adapter.getPosition(sqlValue);
            holder.mSpinner.setSelection(spinnerIndex,false);
        }
        else
        {
            holder.mSpinner.setSelection(0,false);
        }
        holder.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                // position1 is the item index in the spinner; position is still the grid row
                // captured at bind time.
                String text = String.valueOf(parent.getItemAtPosition(position1));
                String sqlValue = null;
                int size = mSqlValues.size();
                for(int i = 0 ; i < size ; i ++)
                {
                    // Case-insensitive, and the first match wins. If nothing matches, null is
                    // written for this cell.
                    if(mSqlValues.valueAt(i).getDisplayValue().equalsIgnoreCase(text))
                    {
                        sqlValue = mSqlValues.keyAt(i);
                        break;
                    }
                }
                cellRequestsFocus(mDatamemberNoAlias,position);
                SpinnerColumn.this.setValue(mDatamemberNoAlias,position,sqlValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        holder.mSpinner.setEnabled(!hasCellsDisabled);
    }

    @Override
    public int getItemViewType(int position) {
        return CellType.LIST;
    }

    @Override
    public void onColumnAdded(Context context) {

    }

    @Override
    public void setSqlValues(SimpleArrayMap<String, StoreValuePriority> sqlValues) {
        mSqlValues = sqlValues;
        int size = mSqlValues.size();
        // Reads indices 0 to size - 1 through i - 1, appending to the existing list.
        for ( int i = 1 ; i <= size ; i ++)
        {
            mDisplayValues.add(mSqlValues.valueAt(i -1));
        }

        // Ascending by priority: priorities 3, 1, 2 end up as 1, 2, 3. Collections.sort is stable,
        // so equal priorities keep map index order.
        Collections.sort(mDisplayValues, new Comparator<StoreValuePriority>() {
            @Override
            public int compare(StoreValuePriority o1, StoreValuePriority o2) {
                if(o1.getPriority() < o2.getPriority())
                {
                    return -1;
                }
                else if(o1.getPriority() > o2.getPriority())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
        });
    }

    private void stylizeWidget(LabeledSpinner spinner,RowStyle rowStyle)
    {
        spinner.showLabel(mColumnStyle.isLabelShown());
        spinner.setLabelAlignment(mWidgetStyle.getLabelAlignment());
        spinner.setLabelColor(rowStyle.getLabelColor());
        spinner.setLabelTextSize(rowStyle.getLabelTextSize());
        spinner.setGravity(CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment()));
    }
}
