/*
 * Supplies the INFO_HEADER cell: the Creator makes an empty LinearLayout, and the holder keeps no
 * reference beyond the item view.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;

public class InfoHeader extends RecyclerView.ViewHolder {

    public InfoHeader(LinearLayout itemView) {
        super(itemView);
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();

            // The layout gets no children or layout params here, so it shows nothing by itself and
            // takes its size from the parent that adds it.
            LinearLayout linearLayout = new LinearLayout(context);

            return new InfoHeader(linearLayout);
        }

        @Override
        public int getItemViewType() {
            return CellType.INFO_HEADER;
        }
    }
}
