/*
 * Creates the plain TextView cells that TextColumnSpec binds item text into. Creator builds each
 * view from the grid theme: background color, text appearance and gravity, with gravity read from
 * a separate style resource. The view type it reports matches the one TextColumnSpec returns,
 * which lets the grid pair the two.
 */
package com.rentavan.grids.supplement;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core.ItemViewHolderCreator;

public final class TextViewHolder extends RecyclerView.ViewHolder {

	public final TextView textView;

	TextViewHolder(TextView textView) {
		super(textView);
		this.textView = textView;
	}

	public static class Creator implements ItemViewHolderCreator {

		@Override
		public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
			Context context = parent.getContext();
			TypedArray a = context.obtainStyledAttributes(R.styleable.ShinobiGridTheme);
			TextView textView = new TextView(context);
			textView.setBackgroundColor(a.getColor(R.styleable.ShinobiGridTheme_sg_itemBackgroundColor, 0x00000000));
			textView.setTextAppearance(context, a.getResourceId(R.styleable.ShinobiGridTheme_sg_itemTextAppearance, R.style.ShinobiGridTheme_Light_ItemTextAppearance));
			textView.setGravity(resolveGravity(context, a));
			a.recycle();
			return new TextViewHolder(textView);
		}

		private int resolveGravity(Context context, TypedArray a) {
			int gravity = Gravity.NO_GRAVITY;
			// Gravity.NO_GRAVITY is 0, so it also serves as the no-resource default here;
			// android:gravity is read only when the theme sets a style reference.
			int resourceId = a.getResourceId(R.styleable.ShinobiGridTheme_sg_itemGravityStyle, Gravity.NO_GRAVITY);
			if (resourceId != Gravity.NO_GRAVITY) {
				TypedArray ta = context.obtainStyledAttributes(resourceId, new int[] { android.R.attr.gravity });
				gravity = ta.getInt(0, Gravity.NO_GRAVITY);
				ta.recycle();
			}
			return gravity;
		}

		@Override
		public int getItemViewType() {
			// This must match TextColumnSpec.getItemViewType, because
			// TextColumnSpec.onBindViewHolder casts the holder to TextViewHolder without checking.
			return R.id.sg_text_view;
		}

	}

}
