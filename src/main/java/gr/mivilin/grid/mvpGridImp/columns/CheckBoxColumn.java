/*
 * Checkbox column: it binds each cell's IndeterminateCheckBox from adapter strings, where "0" and
 * "1" map to unchecked and checked and any other value to the indeterminate state, and it writes
 * user changes back as "0", "1" or null. It relies on BaseColumnSpec for row background and
 * selection listeners, and for forwarding focus and value changes to the cell delegate.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.controls.indeterminateCheckBox.IndeterminateCheckBox;
import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.CheckBoxWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.mvpGridImp.cells.CheckBoxViewHolder;

public class CheckBoxColumn extends BaseColumnSpec {

    /**
     * Built once in the constructor from the column's widget attributes and reused on every bind.
     */
    private final CheckBoxWidgetStyle mWidgetStyle;

    public CheckBoxColumn(GridStyle gridStyle, String datamember) {
        super(gridStyle, datamember);
        mWidgetStyle = new CheckBoxWidgetStyle(mColumnStyle.getWidgetAttributes());

    }

    @Override
    public int getItemViewType(int rowIndex) {
        return CellType.CHECKBOX;
    }

    @Override
    public void onColumnAdded(Context context) {
//nothing to do here
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int rowIndex) {
        super.onBindViewHolder(holder, rowIndex);
        final CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) holder;
        // The state listener is removed before data is applied, so setting the recycled checkbox's
        // state does not write a value back for the row it showed before.
        checkBoxViewHolder.mCheckBox.setOnStateChangedListener(null);

        checkBoxViewHolder.mCheckBox.setEnabled(!hasCellsDisabled);
        RowStyle rowStyle = getRowStyle(rowIndex);
        stylizeWidget(checkBoxViewHolder.mCheckBox, rowStyle);
        // Label and cell values are switched on as Strings, so the adapter must not return null
        // here, because a switch on a null String throws NullPointerException.
        String labelValues = mDataAdapter.getLabelValue(mDatamember, rowIndex);
        // "0" and "1" give false and true label states, and any other text gives a null label
        // state.
        switch (labelValues) {
            case "0":
                checkBoxViewHolder.mCheckBox.setLabelState(false);
                break;
            case "1":
                checkBoxViewHolder.mCheckBox.setLabelState(true);
                break;
            default:
                checkBoxViewHolder.mCheckBox.setLabelState(null);
                break;
        }

        String cellValue = mDataAdapter.getCellValue(mDatamember, rowIndex);
        // stylizeWidget has already set the indeterminate flag from the widget style; the data
        // value then sets the state, and any value other than "0" or "1" is shown as
        // indeterminate.
        switch (cellValue) {
            case "0":
                checkBoxViewHolder.mCheckBox.setChecked(false);
                break;
            case "1":
                checkBoxViewHolder.mCheckBox.setChecked(true);
                break;
            default:
                checkBoxViewHolder.mCheckBox.setIndeterminate(true);
                break;
        }

        // Listeners are attached only while cells are enabled. This row click listener replaces
        // any selection click listener the base class set, so a tap anywhere in the cell clicks
        // the checkbox instead.
        if (!hasCellsDisabled) {
            checkBoxViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBoxViewHolder.mCheckBox.performClick();
                }
            });
            checkBoxViewHolder.mCheckBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
                @Override
                public void onStateChanged(IndeterminateCheckBox forWhom, Boolean uiState) {
                    cellRequestsFocus(mDatamemberNoAlias, rowIndex);
                    // Focus is requested first, then true is written as "1", false as "0" and null
                    // as a null value, all under the unaliased datamember.
                    Integer finalUiState = uiState != null ? (uiState ? 1 : 0) : null;
                    String value = (uiState != null) ? String.valueOf(finalUiState) : null;
                    setValue(mDatamemberNoAlias, rowIndex, value);
                }
            });
        }

    }

    private void stylizeWidget(IndeterminateCheckBox checkBox, RowStyle rowStyle) {
        // The cast requires the checkbox's parent to be a LinearLayout; the alignment sets both
        // the checkbox's position in that parent and its own content gravity.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
        layoutParams.gravity = CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment());
        checkBox.setLayoutParams(layoutParams);
        checkBox.setGravity(CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment()));
        checkBox.setIndeterminate(mWidgetStyle.getIndeterminate());
        checkBox.setUseNullState(mWidgetStyle.getUseNullState());
        checkBox.showLabel(mColumnStyle.isLabelShown());
        checkBox.setLabelAlignment(mWidgetStyle.getLabelAlignment());
        checkBox.setLabelColor(rowStyle.getLabelColor());
        checkBox.setLabelTextSize(rowStyle.getLabelTextSize());
    }
}
