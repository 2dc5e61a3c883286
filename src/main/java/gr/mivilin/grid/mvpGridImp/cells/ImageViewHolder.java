/*
 * Holds an ImageView cell for the IMAGE type, which its Creator uses as the item view itself.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView mImageView;

    public ImageViewHolder(ImageView imageView) {
        super(imageView);
        this.mImageView = imageView;
    }

    public static class Creator implements ItemViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            ImageView imageView = new ImageView(context);
            // Adjusting view bounds keeps the drawable's aspect ratio in the view's size, and
            // CENTER_INSIDE scales a large image down to fit without enlarging a small one.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return new ImageViewHolder(imageView);
        }

        @Override
        public int getItemViewType() {
            return CellType.IMAGE;
        }
    }
}
