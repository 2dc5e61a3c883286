/*
 * Date column: it sets up each cell's DateControl with the widget style's min/max date
 * expressions, date format and label styling, then loads the date and label text from the adapter.
 * Valid dates the user enters go back through the base class's value and focus forwarding, while
 * invalid ones go to onError.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.controls.datecontrol.DateControl;
import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.DateWidgetStyle;
import gr.mivilin.grid.mvpGridImp.cells.DateControlViewHolder;

public class DateColumn extends BaseColumnSpec {

    private final DateWidgetStyle mWidgetStyle;

    public DateColumn(GridStyle gridStyle, String datamember) {
        super(gridStyle, datamember);
        this.mWidgetStyle = new DateWidgetStyle(mColumnStyle.getWidgetAttributes());
    }


    @Override
    public int getItemViewType(int rowIndex) {
        return CellType.DATE;
    }

    @Override
    public void onColumnAdded(Context context) {
        /*nothing to do*/
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int rowIndex) {
        super.onBindViewHolder(holder, rowIndex);
        final DateControlViewHolder dateHolder = (DateControlViewHolder) holder;
        RowStyle rowStyle = getRowStyle(rowIndex);
        stylizeWidget(dateHolder.mDateControl, rowStyle);

        // Holds the row index for the listener created on this bind; each bind replaces the
        // listener, so a recycled control reports to the row it now shows.
        final int finalRowIndex = rowIndex;
        dateHolder.mDateControl.setEnabled(!hasCellsDisabled);

        dateHolder.mDateControl.setOnDateChangedListener(new DateControl.OnDateChangedListener() {
            @Override
            public void onValidDate(String date) {
                setValue(mDatamemberNoAlias, finalRowIndex, date);
                cellRequestsFocus(mDatamemberNoAlias, finalRowIndex);
            }

            @Override
            public void onInvalidDate(Throwable exception) {
                DateColumn.this.onError(exception);

            }
        });

        // The date and label are read with the full datamember, while writes use the unaliased
        // one.
        String dateString = mDataAdapter.getCellValue(mDatamember, rowIndex);
        dateHolder.mDateControl.setDateString(dateString);
        String labelValue = mDataAdapter.getLabelValue(mDatamember, rowIndex);
        dateHolder.mDateControl.setLabelText(labelValue);
    }

    /**
     * Limits, format and label settings are reapplied on every bind; label color and size follow
     * the row's cyclic row style.
     */
    private void stylizeWidget(DateControl dateControl, RowStyle rowStyle) {
        dateControl.setMaxDateExpression(mWidgetStyle.getMaxDateExpression());
        dateControl.setMinDateExpression(mWidgetStyle.getMinDateExpression());
        dateControl.setDateFormat(mWidgetStyle.getDateFormat());
        dateControl.showLabel(mColumnStyle.isLabelShown());
        dateControl.setLabelAlignment(mWidgetStyle.getLabelAlignment());
        dateControl.setLabelColor(rowStyle.getLabelColor());
        dateControl.setLabelTextSize(rowStyle.getLabelTextSize());

    }
}
