/*
 * Holds a DateControl cell for the DATE type. Its Creator sets a new DateControl to the chosen
 * first day of the week and wraps it in a full-size LinearLayout. The holder is then built from
 * the layout, which hands the control back as child 0.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.controls.datecontrol.DateControl;
import gr.mivilin.grid.CellType;

import java.util.Calendar;

public class DateControlViewHolder extends RecyclerView.ViewHolder implements IFocus {
    public final DateControl mDateControl;

    public DateControlViewHolder(DateControl dateControl) {
        super(dateControl);
        mDateControl = dateControl;
    }

    /**
     * Expects the DateControl as the layout's first child; any other first child makes the cast
     * throw ClassCastException.
     */
    public DateControlViewHolder(LinearLayout layout) {
        super(layout);
        DateControl dateControl = (DateControl) layout.getChildAt(0);
        mDateControl = dateControl;
    }

    @Override
    public void setFocus() {
        // Focus is set through post, so it runs later from the view's message queue rather than
        // during this call.
        mDateControl.post(new Runnable() {
            @Override
            public void run() {
                mDateControl.setFocus();
            }
        });
    }

    public static class Creator implements ItemViewHolderCreator {
        /**
         * Monday unless the constructor gets a non-null value; passing null keeps this default.
         */
        private Integer mStartDayOfWeek = Calendar.MONDAY;

        public Creator(Integer startDayOfWeek) {
            if (startDayOfWeek != null) {
                mStartDayOfWeek = startDayOfWeek;
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
            Context context = viewGroup.getContext();

            LinearLayout linearLayout = new LinearLayout(context);
            // -1 means MATCH_PARENT in both directions, so the wrapper fills the cell.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

            //noinspection WrongConstant
            DateControl dateControl = new DateControl(context);
            dateControl.setStartDayOfWeek(mStartDayOfWeek);
            linearLayout.addView(dateControl);

            return new DateControlViewHolder(linearLayout);
        }

        @Override
        public int getItemViewType() {
            return CellType.DATE;
        }
    }
}
