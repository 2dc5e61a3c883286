/*
 * Builds the text cells for a grid column: the holder keeps a direct reference to its TextView,
 * and the nested Creator makes a new TextView styled from the context's ShinobiGridTheme
 * attributes. The background colour, text appearance and gravity come from the theme at creation
 * time, before any binding happens.
 */
package com.rentavan.grids.supplement2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core2.ItemViewHolderCreator;

public final class TextViewHolder extends RecyclerView.ViewHolder {
	
	public final TextView textView;
	
	TextViewHolder(TextView textView) {
		super(textView);
		this.textView = textView;
	}
	
	public static class Creator implements ItemViewHolderCreator {
        @Override
        public int getItemViewType() {
            // This matches the id TextColumnSpec.getItemViewType returns; its onBindViewHolder
            // casts these holders to TextViewHolder.
            return R.id.sg_text_view;
        }
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();

            final TypedArray a = context.obtainStyledAttributes(R.styleable.ShinobiGridTheme);
            
            TextView view = new TextView(context);
            view.setBackgroundColor(a.getColor(R.styleable.ShinobiGridTheme_sg_itemBackgroundColor,
            		Color.TRANSPARENT));
            
            view.setTextAppearance(context, a.getResourceId(R.styleable.ShinobiGridTheme_sg_itemTextAppearance,
            				R.style.ShinobiGridTheme_Light_ItemTextAppearance));
            
            	view.setGravity(readGravity(context, a));
            
            // Recycled only after readGravity has read from the same array.
            a.recycle();
            return new TextViewHolder(view);
        }
    	/** @hide */
    	private int readGravity(Context context, TypedArray a) {
    		int attribute = R.styleable.ShinobiGridTheme_sg_itemGravityStyle;
    		int gravity = Gravity.NO_GRAVITY;
    		int originalTextAppearanceResourceId = a.getResourceId(attribute, 0);
    		
    		// An unset gravity style gives 0 here, so gravity stays NO_GRAVITY; a style without
    		// android:gravity also yields 0.
    		if (originalTextAppearanceResourceId != 0) {
    			TypedArray a2 = context.obtainStyledAttributes(originalTextAppearanceResourceId, new int[]{ android.R.attr.gravity });
    			gravity = a2.getInt(0, 0);
    			a2.recycle();
    		}
    		
    		return gravity;
    	}
        
    }
}
