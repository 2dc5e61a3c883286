package com.rentavan.grids.supplement2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core2.Column;
import com.rentavan.grids.core2.ColumnSpec;

import java.util.Arrays;

/**
 * A specification for a column of {@link android.widget.TextView} objects containing
 * {@link CharSequence}-valued data.
 * <p>
 * A full implementation of a TextColumnSpec looks like this:
 * 
 * <pre>
 * <code>
 * final TextColumnSpec stringColumnSpec = new TextColumnSpec("String Column Spec", new PropertyBinder&lt;CharSequence>() {
 *     public CharSequence bind(int rowIndex) {
 *         // Use the row-index here to locate an instance of CharSequence
 *         // possibly from an array
 *         return columnData.get(dataIndexes[rowIndex]).toString();
 *     }
 * });
 * ...
 * final TextColumnStyle defaultStyle = stringColumnSpec.getDefaultStyle();
 * defaultStyle.setTextColor(Color.RED);
 * </code>
 * </pre>
 * 
 */
public class TextColumnSpec implements ColumnSpec, OnStyleChangedListener {

	/**
	 * Supplies the text for each row index; it is never null, because the constructor rejects
	 * null.
	 */
	private final PropertyBinder<CharSequence> propertyBinder;

	private final CharSequence columnTitle;

	private TextColumnStyle defaultStyle;
	private TextColumnStyle alternateStyle;
	private TextColumnStyle headerStyle;
	private TextColumnStyle selectedStyle;

	protected Column.Callback callback;

	/**
	 * A null width means the grid's default column-width policy applies. A non-null width is never
	 * negative, because setWidth rejects negative values.
	 */
	private Integer width;

	/**
	 * Creates a {@link TextColumnSpec} with no column header title.
	 * 
	 * @param propertyBinder
	 *            The property binder for this column spec. The grid
	 *            will use this to obtain the content with which to populate the
	 *            automatically created TextViews.
	 */
	public TextColumnSpec(PropertyBinder<CharSequence> propertyBinder) {
		this(null, propertyBinder);
	}

	/**
	 * Creates a {@link TextColumnSpec} with a column header title.
	 * 
	 * @param columnTitle
	 *            The column header title.
	 * @param propertyBinder
	 *            The property binder, in the same format as the previous
	 *            constructor.
	 */
	public TextColumnSpec(CharSequence columnTitle,
			PropertyBinder<CharSequence> propertyBinder) {
		// The binder is called for every bound row, so a null binder is rejected here rather than
		// failing later at bind time.
		if (propertyBinder == null) {
			throw new IllegalArgumentException(
					"The propertyBinder"
							+ " parameter cannot be null");
		}
		this.columnTitle = columnTitle;
		this.propertyBinder = propertyBinder;

		// Each role gets its own style object, so changing one role never changes another.
		defaultStyle = new TextColumnStyle();
		alternateStyle = new TextColumnStyle();
		headerStyle = new TextColumnStyle();
		selectedStyle = new TextColumnStyle();
	}

	/** @hide */
	@Override
	public void onStyleChanged() {
		// Before initialize there is no callback, so style changes only update the stored values.
		// They take effect at the first bind.
		if (callback != null) {
			callback.notifyDataSetChanged();
		}
	}

	/** @hide */
	@Override
	public void initialize(Column.Callback callback) {
		// This must run before any bind, because onBindViewHolder calls the callback without a
		// null check.
		this.callback = callback;
		
		// Listeners are attached only to the four style objects held at this moment.
		defaultStyle.setOnStyleChangedListener(this);
		selectedStyle.setOnStyleChangedListener(this);
		alternateStyle.setOnStyleChangedListener(this);
		headerStyle.setOnStyleChangedListener(this);
	}

	/** @hide */
	@Override
	public int getItemViewType(int index) {
		return R.id.sg_text_view;
	}

	/** @hide */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
		// This cast holds only for holders created for the sg_text_view type, which
		// TextViewHolder.Creator also reports.
		TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
		CharSequence contentChanged = propertyBinder.bind(index);
        textViewHolder.textView.setText(contentChanged);

        boolean selected = callback.isItemSelected(index);
        textViewHolder.textView.setSelected(selected);
        // Selection takes precedence over alternation. Unselected rows 0, 2 and 4 use the default
        // style, and rows 1, 3 and 5 use the alternate style.
        TextColumnStyle styleToApply;
        if (selected) {
            styleToApply = selectedStyle;
        } else if (index % 2 == 0) {
            styleToApply = defaultStyle;
        } else {
            styleToApply = alternateStyle;
        }
        textViewHolder.textView.setBackgroundColor(styleToApply.getBackgroundColor());
        textViewHolder.textView.setGravity(styleToApply.getGravity());
        textViewHolder.textView.setTextColor(styleToApply.getTextColor());
        // Style text sizes are stored in pixels, already converted from sp or dimension values, so
        // they are applied as px here.
        textViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleToApply.getTextSize());
        textViewHolder.textView.setTypeface(styleToApply.getTypeface());
        textViewHolder.textView.setAlpha(styleToApply.getAlpha());
        textViewHolder.textView.setPadding(styleToApply.getPaddingLeft(), styleToApply.getPaddingTop(), 
        		styleToApply.getPaddingRight(), styleToApply.getPaddingBottom());
	}

	/** @hide */
	@Override
	public int getHeaderItemViewType() {
		return R.id.sg_header_text_view;
	}

	/** @hide */
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderTextViewHolder headerViewHolder = (HeaderTextViewHolder) viewHolder;
        headerViewHolder.headerTextView.setText(columnTitle);
        headerViewHolder.headerTextView.setBackgroundColor(headerStyle.getBackgroundColor());
        headerViewHolder.headerTextView.setGravity(headerStyle.getGravity());
        headerViewHolder.headerTextView.setTextColor(headerStyle.getTextColor());
        headerViewHolder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerStyle.getTextSize());
        headerViewHolder.headerTextView.setTypeface(headerStyle.getTypeface());
        headerViewHolder.headerTextView.setAlpha(headerStyle.getAlpha());
        headerViewHolder.headerTextView.setPadding(
        		headerStyle.getPaddingLeft(), headerStyle.getPaddingTop(), 
        		headerStyle.getPaddingRight(), headerStyle.getPaddingBottom());
    }
	

	/** @hide */
	@Override
	public boolean hasHeader() {
		// Only a null title suppresses the header. An empty title still produces a header row.
		return columnTitle != null;
	}

	/** @hide */
	@Override
	public void onColumnAdded(Context context) {
		// Theme values overwrite the defaults built in the constructors. The array is recycled at
		// the end, so every read from it must come before that.
		TypedArray a = context.obtainStyledAttributes(R.styleable.ShinobiGridTheme);

		defaultStyle.backgroundColor.update(a.getColor(
				R.styleable.ShinobiGridTheme_sg_itemBackgroundColor, Color.TRANSPARENT));
		alternateStyle.backgroundColor.update(a.getColor(
				R.styleable.ShinobiGridTheme_sg_itemAlternateBackgroundColor,
				Color.TRANSPARENT));
		headerStyle.backgroundColor.update(a.getColor(
				R.styleable.ShinobiGridTheme_sg_headerItemBackgroundColor,
				Color.TRANSPARENT));
		selectedStyle.backgroundColor.update(a.getColor(
				R.styleable.ShinobiGridTheme_sg_selectedItemBackgroundColor,
				Color.TRANSPARENT));

		defaultStyle.gravity.update(readGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_itemGravityStyle));
		alternateStyle.gravity.update(readGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_itemAlternateGravityStyle));
		headerStyle.gravity.update(readGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_headerItemGravityStyle));
		selectedStyle.gravity.update(readGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_selectedItemGravityStyle));

		applyPadding(defaultStyle, a,
				R.styleable.ShinobiGridTheme_sg_itemPaddingLeft,
				R.styleable.ShinobiGridTheme_sg_itemPaddingTop,
				R.styleable.ShinobiGridTheme_sg_itemPaddingRight,
				R.styleable.ShinobiGridTheme_sg_itemPaddingBottom);
		applyPadding(alternateStyle, a,
				R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingLeft,
				R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingTop,
				R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingRight,
				R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingBottom);
		applyPadding(headerStyle, a,
				R.styleable.ShinobiGridTheme_sg_headerItemPaddingLeft,
				R.styleable.ShinobiGridTheme_sg_headerItemPaddingTop,
				R.styleable.ShinobiGridTheme_sg_headerItemPaddingRight,
				R.styleable.ShinobiGridTheme_sg_headerItemPaddingBottom);
		applyPadding(selectedStyle, a,
				R.styleable.ShinobiGridTheme_sg_selectedItemPaddingLeft,
				R.styleable.ShinobiGridTheme_sg_selectedItemPaddingTop,
				R.styleable.ShinobiGridTheme_sg_selectedItemPaddingRight,
				R.styleable.ShinobiGridTheme_sg_selectedItemPaddingBottom);
		
		// These sp sizes are the fallbacks kept when a text appearance has no textSize. For
		// example, 18sp at a scaled density of 2.0 gives 36px. They must be set before
		// applyTextAppearance runs.
		defaultStyle.textSize.update(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.getResources().getDisplayMetrics()));
		alternateStyle.textSize.update(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.getResources().getDisplayMetrics()));
		headerStyle.textSize.update(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, context.getResources().getDisplayMetrics()));
		selectedStyle.textSize.update(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.getResources().getDisplayMetrics()));
		
		applyTextAppearance(context, a.getResourceId(R.styleable.ShinobiGridTheme_sg_itemTextAppearance,
						R.style.ShinobiGridTheme_Light_ItemTextAppearance),
						defaultStyle.textSize, defaultStyle.typeface, defaultStyle.textColor);
		
		applyTextAppearance(context, a.getResourceId(R.styleable.ShinobiGridTheme_sg_itemAlternateTextAppearance,
						R.style.ShinobiGridTheme_Light_ItemAlternateTextAppearance),
						alternateStyle.textSize, alternateStyle.typeface, alternateStyle.textColor);
		
		applyTextAppearance(context, a.getResourceId(R.styleable.ShinobiGridTheme_sg_headerItemTextAppearance,
						R.style.ShinobiGridTheme_Light_HeaderItemTextAppearance),
						headerStyle.textSize, headerStyle.typeface, headerStyle.textColor);
		
		applyTextAppearance(context, a.getResourceId(R.styleable.ShinobiGridTheme_sg_selectedItemTextAppearance,
						R.style.ShinobiGridTheme_Light_SelectedItemTextAppearance),
						selectedStyle.textSize, selectedStyle.typeface, selectedStyle.textColor);
		
		// After recycling, the TypedArray must not be read again.
		a.recycle();
	}
	
	/** @hide */
	private int readGravity(Context context, TypedArray a, int resourceId) {
		// Returns NO_GRAVITY when the theme attribute gives no gravity.
		int gravity = Gravity.NO_GRAVITY;
		int originalTextAppearanceResourceId = a.getResourceId(resourceId, 0);
		
		if (resourceId != 0) {
			TypedArray a2 = context.obtainStyledAttributes(originalTextAppearanceResourceId, new int[]{ android.R.attr.gravity });
			gravity = a2.getInt(0, 0);
			a2.recycle();
		}
		
		return gravity;
	}
	
	/**
	 * Reads text size, colour, style and typeface from a text appearance style. Attributes the
	 * style does not define leave the passed values as they were.
	 */
	private void applyTextAppearance(Context context, int resourceId, StyleValue<Float> originalTextSize, StyleValue<Typeface> originalTypeface, StyleValue<Integer> originalTextColor) {
		int[] attrs = new int[]{ android.R.attr.textSize, android.R.attr.textColor, android.R.attr.textStyle, android.R.attr.typeface };
		// obtainStyledAttributes expects a sorted attribute array. The indices returned by
		// getIndex refer to positions in this sorted array.
		Arrays.sort(attrs);
		TypedArray array = context.obtainStyledAttributes(resourceId, attrs);
		
		int style = Typeface.NORMAL;
		int typefaceType = 0;
		// The loop visits only the attributes the style actually defines, so missing ones keep
		// their earlier values.
		int count = array.getIndexCount();
		for(int i=0; i < count; i++) {
			int index = array.getIndex(i);
			// This maps an index back to its attribute id, which only works because attrs was
			// sorted before the lookup.
			int attr = attrs[index];
			switch(attr) {
			case android.R.attr.textSize:
				originalTextSize.update(array.getDimension(index, originalTextSize.value));
				break;
			case android.R.attr.textColor:
				originalTextColor.update(array.getColor(index, originalTextColor.value));
				break;
			case android.R.attr.textStyle:
				style = array.getInt(index, style);
				break;
			case android.R.attr.typeface:
				typefaceType = array.getInt(index, typefaceType);
				break;
			}
		}
		
		// The fontFamily attribute is read only on Jelly Bean and later. On older versions the
		// family name stays null, so the choice falls back to the typeface index.
		String typefaceName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? readFontFamily(context, resourceId) : null;
		originalTypeface.update(createTypeface(typefaceName, style, typefaceType));
		
		array.recycle();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private String readFontFamily(Context context, int resourceId) {
		TypedArray a = context.obtainStyledAttributes(resourceId, new int[]{ android.R.attr.fontFamily });
		String fontFamilyValue = a.getString(0);
		a.recycle();
		return fontFamilyValue;
	}
	
    /**
     * A named family wins when Typeface.create returns a typeface for it. Otherwise index 1, 2 or
     * 3 picks sans-serif, serif or monospace, and any other index leaves null, which
     * Typeface.create treats as the default family.
     */
    private Typeface createTypeface(String familyName, int style, int typefaceIndex) {
    	Typeface typeface = null;
    	
        if (familyName != null) {
            typeface = Typeface.create(familyName, style);
            if (typeface != null)
            	return typeface;
        }
        
        switch (typefaceIndex) {
            case 1:
                typeface = Typeface.SANS_SERIF;
                break;

            case 2:
                typeface = Typeface.SERIF;
                break;

            case 3:
                typeface = Typeface.MONOSPACE;
                break;
        }

        return Typeface.create(typeface, style);
    }

	/**
	 * Gets the PropertyBinder for this TextColumnSpec
	 * 
	 * @return The provided PropertyBinder
	 */
	public PropertyBinder<CharSequence> getPropertyBinder() {
		return propertyBinder;
	}

	/**
	 * Gets the column header title provided to this {@link TextColumnSpec}.
	 * 
	 * @return The provided title, or null if none was provided.
	 */
	public CharSequence getColumnTitle() {
		return columnTitle;
	}

	/**
	 * Gets the default {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @return This {@link TextColumnSpec}'s default {@link TextColumnStyle}
	 */
	public TextColumnStyle getDefaultStyle() {
		return defaultStyle;
	}

	/**
	 * Sets the default {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @param newDefaultStyle
	 *            The new default {@link TextColumnStyle}.
	 */
	public void setDefaultStyle(TextColumnStyle newDefaultStyle) {
		if (newDefaultStyle == null) {
			throw new IllegalArgumentException(
					"Cannot set a null default style.");
		}
		this.defaultStyle = newDefaultStyle;

		onStyleChanged();
	}

	/**
	 * Gets the alternate {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @return This {@link TextColumnSpec}'s alternate {@link TextColumnStyle}
	 */
	public TextColumnStyle getAlternateStyle() {
		return alternateStyle;
	}
	
	/**
	 * Sets the alternate {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @param newAlternateStyle
	 *            The new alternate {@link TextColumnStyle}.
	 */
	public void setAlternateStyle(TextColumnStyle newAlternateStyle) {
		if (newAlternateStyle == null) {
			throw new IllegalArgumentException(
					"Cannot set a null alternate style.");
		}
		this.alternateStyle = newAlternateStyle;

		onStyleChanged();
	}

	/**
	 * Gets the header {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @return This {@link TextColumnSpec}'s header {@link TextColumnStyle}
	 */
	public TextColumnStyle getHeaderStyle() {
		return headerStyle;
	}

	/**
	 * Sets the header {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @param newHeaderStyle
	 *            The new header {@link TextColumnStyle}.
	 */
	public void setHeaderStyle(TextColumnStyle newHeaderStyle) {
		if (newHeaderStyle == null) {
			throw new IllegalArgumentException(
					"Cannot set a null header style.");
		}
		this.headerStyle = newHeaderStyle;

		onStyleChanged();
	}

	/**
	 * Gets the selected {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @return This {@link TextColumnSpec}'s selected {@link TextColumnStyle}
	 */
	public TextColumnStyle getSelectedStyle() {
		return selectedStyle;
	}
	
	/**
	 * Sets the selected {@link TextColumnStyle} of this {@link TextColumnSpec}.
	 * 
	 * @param newSelectedStyle
	 *            The new selected {@link TextColumnStyle}.
	 */
	public void setSelectedStyle(TextColumnStyle newSelectedStyle) {
		if (newSelectedStyle == null) {
			throw new IllegalArgumentException(
					"Cannot set a null selected style.");
		}
		this.selectedStyle = newSelectedStyle;

		onStyleChanged();
	}

	/** @hide */
	private void applyPadding(TextColumnStyle style, TypedArray array, int left, int top, int right, int bottom) {
		// Any padding side missing from the theme falls back to 10 pixels.
		style.paddingLeft.update(array.getDimensionPixelSize(left, 10));
		style.paddingTop.update(array.getDimensionPixelSize(top, 10));
		style.paddingRight.update(array.getDimensionPixelSize(right, 10));
		style.paddingBottom.update(array.getDimensionPixelSize(bottom, 10));
	}
	
	/**
	 * Sets the pixel width for this {@link TextColumnSpec}.
	 * 
	 * @param width
	 *            the pixel width of this {@link TextColumnSpec}'s column, or
	 *            null to use the default column-width policy. Note: this width
	 *            must be non-negative.
	 */
	public void setWidth(Integer width) {
		// Null is allowed and restores the default width policy. Only negative numbers are
		// rejected.
		if (width != null && width < 0) {
			throw new IllegalArgumentException("Width cannot be negative.");
		}
		this.width = width;

		if (callback != null) {
			callback.notifyDataSetChanged();
		}
	}

	/**
	 * Gets the pixel width for this {@link TextColumnSpec}.
	 * 
	 * @return This {@link TextColumnSpec}'s pixel width, or null if a default
	 *         column-width policy is to be used.
	 * 
	 * @see #setWidth(Integer)
	 */
	@Override
	public Integer getWidth() {
		return width;
	}

	/** @hide */
	@Override
	public void saveState(Parcelable parcelable) {
		// Null is stored as -1, because a Parcel int cannot hold null.
		TextColumnSpecParcelable myParcelable = (TextColumnSpecParcelable) parcelable;
		myParcelable
				.setWidth(TextColumnSpecParcelable.widthOrMinusOne(width));
	}

	/** @hide */
	@Override
	public void restoreState(Parcelable parcelable) {
		TextColumnSpecParcelable myParcelable = (TextColumnSpecParcelable) parcelable;
		// The -1 written by saveState is turned back into null here.
		width = TextColumnSpecParcelable.widthOrNull(myParcelable
				.getWidth());
	}

	/** @hide */
	@Override
	public Parcelable createParcelable() {
		return new TextColumnSpecParcelable();
	}

	/**
	 * Holds only the column width. Styles and the binder are not saved.
	 */
	private static class TextColumnSpecParcelable implements
			Parcelable {
		public static final Parcelable.Creator<TextColumnSpecParcelable> CREATOR = new Parcelable.Creator<TextColumnSpecParcelable>() {
			@Override
			public TextColumnSpecParcelable createFromParcel(Parcel in) {
				return new TextColumnSpecParcelable(in);
			}

			@Override
			public TextColumnSpecParcelable[] newArray(int size) {
				return new TextColumnSpecParcelable[size];
			}
		};

		private int width;

		private TextColumnSpecParcelable() {
		}

		private TextColumnSpecParcelable(Parcel in) {
			this.width = in.readInt();
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(width);
		}

		/**
		 * -1 cannot collide with a real width, because setWidth rejects negative widths.
		 */
		private static Integer widthOrNull(int width) {
			return width == -1 ? null : width;
		}

		private static int widthOrMinusOne(Integer width) {
			return width == null ? -1 : width;
		}
	}
}
