/*
 * Creates header cells as plain TextViews styled from the ShinobiGridTheme attributes of the
 * parent's context. The Creator reports the header view type and builds each cell, and the holder
 * exposes its TextView for binding.
 */
package com.rentavan.grids.supplement2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core2.ItemViewHolderCreator;

public final class HeaderTextViewHolder extends RecyclerView.ViewHolder {

    public final TextView headerTextView;

    HeaderTextViewHolder(TextView headerTextView) {
        super(headerTextView);
        this.headerTextView = headerTextView;
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return R.id.sg_header_text_view;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            // Stays open until it is recycled after gravity is resolved, because resolveGravity
            // also reads from it.
            TypedArray groupTheme = context.obtainStyledAttributes(R.styleable.ShinobiGridTheme);

            TextView headerTextView = new TextView(context);
            headerTextView.setBackgroundColor(
                    groupTheme.getColor(R.styleable.ShinobiGridTheme_sg_headerItemBackgroundColor, Color.TRANSPARENT));
            // When the theme sets no header text appearance, the light theme's header style is
            // used.
            headerTextView.setTextAppearance(context,
                    groupTheme.getResourceId(R.styleable.ShinobiGridTheme_sg_headerItemTextAppearance, R.style.ShinobiGridTheme_Light_HeaderItemTextAppearance));

            headerTextView.setGravity(resolveGravity(context, groupTheme));

            groupTheme.recycle();
            return new HeaderTextViewHolder(headerTextView);
        }

        private int resolveGravity(Context context, TypedArray groupTheme) {

            final int gravity;
            // A style id of 0 means the theme names no gravity style, so gravity falls back to 0.
            final int gravityStyleId = groupTheme.getResourceId(R.styleable.ShinobiGridTheme_sg_headerItemGravityStyle, 0);

            if (gravityStyleId != 0) {
                TypedArray gravityStyle = context.obtainStyledAttributes(gravityStyleId, new int[] {android.R.attr.gravity});
                // Index 0 is the only attribute requested, android gravity; a style without it
                // also yields 0.
                gravity = gravityStyle.getInt(0, 0);
                gravityStyle.recycle();
            } else
                gravity = 0;

            return gravity;
        }
    }
}
