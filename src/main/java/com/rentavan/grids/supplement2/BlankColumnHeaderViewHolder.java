package com.rentavan.grids.supplement2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core2.ItemViewHolderCreator;

/**
 * A default implementation of {@link RecyclerView.ViewHolder} that shows a blank
 * {@link View}.
 */
public final class BlankColumnHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * An implementation of the {@link ItemViewHolderCreator}
     * for use with the {@link BlankColumnHeaderViewHolder}.
     */
    public static class Creator implements ItemViewHolderCreator {
        /**
         * The resource id doubles as the view type, so it cannot clash with other types that are
         * also taken from resource ids.
         */
        @Override
        public int getItemViewType() {
            return R.id.sg_blank_column_header_view;
        }

        @Override
        public RecyclerView.ViewHolder
        createItemViewHolder(ViewGroup parent) {
            // A bare View with no content is enough for a blank header.
            final View view = new View(parent.getContext());
            return new BlankColumnHeaderViewHolder(view);
        }
    }

    /**
     * Package-private, so code outside this package gets instances through the Creator.
     */
    BlankColumnHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
