/*
 * Holds an ImageView cell for the INTENT type; its Creator sets it up like the IMAGE cell and uses
 * the ImageView as the item view itself.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;

public class IntentViewHolder extends RecyclerView.ViewHolder {
    public final ImageView mImageView;

    public IntentViewHolder(ImageView imageView) {
        super(imageView);
        this.mImageView = imageView;
    }

    public static class Creator implements ItemViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            ImageView imageView = new ImageView(context);
            // Bounds follow the drawable's aspect ratio, and CENTER_INSIDE shrinks a large image
            // to fit but never enlarges a small one.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return new IntentViewHolder(imageView);
        }

        @Override
        public int getItemViewType() {
            return CellType.INTENT;
        }
    }
}
