/*
 * Builds header cells as plain TextViews styled from the grid theme of the parent's context. The
 * Creator reports one view type id and, per holder request, reads background colour, text
 * appearance and a gravity style from that theme, then wraps the TextView in a holder exposing it
 * directly.
 */
package com.rentavan.grids.supplement;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core.ItemViewHolderCreator;

/**
 * ViewHolder for the supplemented header text view.
 */
public final class HeaderTextViewHolder extends RecyclerView.ViewHolder {
  public final TextView headerTextView;

  HeaderTextViewHolder(TextView itemView) {
    super(itemView);
    this.headerTextView = itemView;
  }

  /**
   * Creator for the {@link HeaderTextViewHolder}.
   */
  public static class Creator implements ItemViewHolderCreator {
    @Override
    public int getItemViewType() {
      return R.id.sg_header_text_view;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
      Context c = parent.getContext();
      TypedArray attrs = c.obtainStyledAttributes(R.styleable.ShinobiGridTheme);

      TextView tv = new TextView(c);
      // Without the theme attribute the background is colour 0, which is fully transparent.
      tv.setBackgroundColor(attrs.getColor(R.styleable.ShinobiGridTheme_sg_headerItemBackgroundColor, 0));
      tv.setTextAppearance(c, attrs.getResourceId(R.styleable.ShinobiGridTheme_sg_headerItemTextAppearance,
          R.style.ShinobiGridTheme_Light_HeaderItemTextAppearance));
      tv.setGravity(resolveGravity(c, attrs));

      // Recycled only after resolveGravity, which still reads from these attributes.
      attrs.recycle();

      return new HeaderTextViewHolder(tv);
    }

    private int resolveGravity(Context c, TypedArray attrs) {
      int gravityStyleResId = attrs.getResourceId(R.styleable.ShinobiGridTheme_sg_headerItemGravityStyle, 0);
      int gravity = 0;
      // Without a gravity style no second lookup runs and gravity stays 0.
      if (gravityStyleResId != 0) {
        TypedArray gravityStyleAttrs = c.obtainStyledAttributes(gravityStyleResId, new int[] {android.R.attr.gravity});
        gravity = gravityStyleAttrs.getInt(0, gravity);
        gravityStyleAttrs.recycle();
      }

      return gravity;
    }
  }
}
