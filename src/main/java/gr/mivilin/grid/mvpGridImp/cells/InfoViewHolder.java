/*
 * Holds an ImageButton cell for the INFO type that shows an info icon. The Creator builds the icon
 * once, tinted with the primary color at 24dp, and stores it in a static field. Each button it
 * creates gets the theme's selectable background, small side padding and that shared drawable.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.iconics.IconicsDrawable;
import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.Colors;

public class InfoViewHolder extends RecyclerView.ViewHolder {
    public final ImageButton mImageButton;

    public InfoViewHolder(ImageButton imageView) {
        super(imageView);
        this.mImageButton = imageView;
    }

    public static class Creator implements ItemViewHolderCreator {

        /**
         * Static, so all Creators and all their buttons share one Drawable instance; a later
         * Creator reuses the icon made by the first.
         */
        private static Drawable sDrawable;

        public Creator(Context context) {
            sDrawable = getInfoDrawable(context);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();

            // Reads the theme's selectableItemBackground so the button shows touch feedback; the
            // TypedArray is recycled as soon as the drawable is read.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Drawable background = a.getDrawable(0);
            a.recycle();

            ImageButton imageView = new ImageButton(context);
            // The transparent color is replaced at once by the setBackground call that follows.
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setBackground(background);
            // Padding is in pixels, not dp: 5 on the left and right, none on top or bottom.
            imageView.setPadding(5,0,5,0);
            imageView.setImageDrawable(sDrawable);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new InfoViewHolder(imageView);
        }

        @Override
        public int getItemViewType() {
            return CellType.INFO;
        }

        private Drawable getInfoDrawable(Context context) {
            // Builds the icon only when none exists yet, so later calls return the icon made with
            // the first context.
            if (sDrawable == null) {
                sDrawable = new IconicsDrawable(context)
                        .icon(Entypo.Icon.ent_info)
                        .color(Colors.getPrimary())
                        .sizeDp(24);
            }

            return sDrawable;
        }
    }
}
