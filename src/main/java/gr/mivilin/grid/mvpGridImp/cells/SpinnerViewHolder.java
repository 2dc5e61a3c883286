/*
 * Places a LabeledSpinner inside a full-size LinearLayout that serves as the item view of a LIST
 * grid cell, keeping the spinner in a field so binders can reach it directly. Unlike the
 * text-based holders, it attaches no watcher, and setFocus requests focus on the spinner at once,
 * without posting.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;
import gr.mivilin.labeledviews.LabeledSpinner;

public class SpinnerViewHolder extends RecyclerView.ViewHolder implements IFocus{

    public final LabeledSpinner mSpinner;


    /**
     * The layout is passed to the superclass as itemView; the spinner is only stored, so it should
     * be the child inside that layout.
     */
    public SpinnerViewHolder(LabeledSpinner spinner, LinearLayout layout) {
        super(layout);
        mSpinner = spinner;
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return CellType.LIST;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LabeledSpinner textWatcherSpinner = new LabeledSpinner(context);
            textWatcherSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            layout.addView(textWatcherSpinner);

            return new SpinnerViewHolder(textWatcherSpinner, layout);
        }
    }

    @Override
    public void setFocus() {
        mSpinner.requestFocus();
    }
}
