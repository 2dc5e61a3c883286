/*
 * Supplies a placeholder cell for the EMPTY type: its Creator makes a bare LinearLayout and wraps
 * it in a holder with no fields.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(LinearLayout layout) {
        super(layout);
    }

    public static class Creator implements ItemViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            // No children or layout params are set here, so sizing is left to the parent that adds
            // the view.
            LinearLayout linearLayout = new LinearLayout(context);
            return new EmptyViewHolder(linearLayout);
        }

        @Override
        public int getItemViewType() {
            return CellType.EMPTY;
        }
    }
}
