/*
 * Wraps a bare ImageView as a grid cell for the PHOTO cell type, with a Creator that builds that
 * view from the parent's context.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;

public class PhotoViewHolder extends RecyclerView.ViewHolder{

    public final ImageView mImageView;

    public PhotoViewHolder(ImageView imageView) {
        super(imageView);
        mImageView = imageView;
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return CellType.PHOTO;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            ImageView imageView = new ImageView(context);
            // Adjusting bounds lets the view size itself to the drawable's aspect ratio, and
            // CENTER_INSIDE shrinks large images to fit without cropping or enlarging small ones.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


            return new ImageViewHolder(imageView);
        }
    }
}
