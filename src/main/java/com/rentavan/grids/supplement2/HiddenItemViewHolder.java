/*
 * Supplies placeholder items for the grid. The Creator, registered under the hidden-item view
 * type, builds a bare View with no content or styling and wraps it in a holder that adds no
 * fields.
 */
package com.rentavan.grids.supplement2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core2.ItemViewHolderCreator;

public final class HiddenItemViewHolder extends RecyclerView.ViewHolder {

    HiddenItemViewHolder(View hiddenView) {
        super(hiddenView);
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return R.id.sg_hidden_item_view;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            // Nothing is set on this view beyond its context.
            View hiddenItemView = new View(parent.getContext());
            return new HiddenItemViewHolder(hiddenItemView);
        }
    }
}
