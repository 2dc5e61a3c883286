package com.rentavan.grids.supplement;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core.Column;
import com.rentavan.grids.core.ColumnSpec;

import java.util.Arrays;

/**
 * Defines a column whose items are of type CharSequence. You do not necessarily have to use
 * TextColumnSpec to display CharSequence items: {@link ColumnSpec Columns} can handle any type
 * of item, including CharSequences. TextColumnSpec simply provides a rudimentary implementation
 * for displaying text.
 */
public class TextColumnSpec implements ColumnSpec, OnStyleChangedListener {

	private final CharSequence title;
	private final PropertyBinder<CharSequence> propertyBinder;

	protected Column.Callback callback;

	private TextColumnStyle defaultStyle;
	private TextColumnStyle alternateStyle;
	private TextColumnStyle headerStyle;
	private TextColumnStyle selectedStyle;

	private Integer width;

	/**
	 * Creates a {@link TextColumnSpec} without a header, which applies the
	 * {@link PropertyBinder} function when items are requested by the
	 * underlying data.
	 * 
	 * @param propertyBinder
	 *            The {@link PropertyBinder} to use to bind data
	 * @throws IllegalArgumentException
	 *             if propertyBinder is null.
	 */
	public TextColumnSpec(PropertyBinder<CharSequence> propertyBinder) {
		this(null, propertyBinder);
	}

	/**
	 * Creates a {@link TextColumnSpec} that will display a header with the
	 * given title. When items are requested from the underlying data, the given
	 * {@link PropertyBinder} will be used to bind data to the items.
	 * 
	 * @param title
	 *            The title of the column, to be displayed inside a HeaderItem.
	 *            Can be null.
	 * @param propertyBinder
	 *            The {@link PropertyBinder} to use to bind data.
	 * @throws IllegalArgumentException
	 *             if propertyBinder is null.
	 */
	public TextColumnSpec(CharSequence title, PropertyBinder<CharSequence> propertyBinder) {
		if (propertyBinder == null) {
			throw new IllegalArgumentException("The propertyBinder parameter cannot be null");
		}
		this.title = title;
		this.propertyBinder = propertyBinder;
		defaultStyle = new TextColumnStyle();
		alternateStyle = new TextColumnStyle();
		headerStyle = new TextColumnStyle();
		selectedStyle = new TextColumnStyle();
	}
	
	@Override
	public void onStyleChanged() {
		// Before initialize there is no callback, so style changes are not announced.
		if (callback != null) {
			callback.notifyDataSetChanged();
		}
	}

	/**
	 * Stores a reference to the {@link Column.Callback} to fire back into the framework on changes
	 * to the {@link Column}'s underlying data, and listens for changes to the styles.
	 */
	@Override
	public void initialize(Column.Callback callback) {
		// Registers for change events on the four style objects held at this moment.
		this.callback = callback;
		defaultStyle.setOnStyleChangedListener(this);
		selectedStyle.setOnStyleChangedListener(this);
		alternateStyle.setOnStyleChangedListener(this);
		headerStyle.setOnStyleChangedListener(this);
	}

	@Override
	public int getItemViewType(int position) {
		return R.id.sg_text_view;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
		// The cast holds because getItemViewType always returns R.id.sg_text_view, the type
		// TextViewHolder.Creator builds.
		TextViewHolder cast = (TextViewHolder) itemViewHolder;

		CharSequence value = propertyBinder.bind(position);
		cast.textView.setText(value);

		// callback is used without a null check, so binding before initialize throws
		// NullPointerException.
		boolean selected = callback.isItemSelected(position);
		cast.textView.setSelected(selected);

		// Selection outranks the alternating pattern. Otherwise even positions get defaultStyle
		// and odd ones alternateStyle, e.g. rows 0, 2 and 4 default, rows 1 and 3 alternate.
		TextColumnStyle style;
		if (selected) {
			style = selectedStyle;
		} else if (position % 2 == 0) {
			style = defaultStyle;
		} else {
			style = alternateStyle;
		}
		cast.textView.setBackgroundColor(style.getBackgroundColor());
		cast.textView.setGravity(style.getGravity());
		cast.textView.setTextColor(style.getTextColor());
		// Style text sizes are stored in pixels, because onColumnAdded converts from sp. So the
		// unit here must be PX, or the size would be scaled twice.
		cast.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
		cast.textView.setTypeface(style.getTypeface());
		cast.textView.setAlpha(style.getAlpha());
		cast.textView.setPadding(style.getPaddingLeft(), style.getPaddingTop(),
				style.getPaddingRight(), style.getPaddingBottom());
	}

	@Override
	public int getHeaderItemViewType() {
		return R.id.sg_header_text_view;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder) {
		// Relies on the holder for R.id.sg_header_text_view being a HeaderTextViewHolder.
		HeaderTextViewHolder cast = (HeaderTextViewHolder) headerViewHolder;

		cast.headerTextView.setText(title);
		cast.headerTextView.setBackgroundColor(headerStyle.getBackgroundColor());
		cast.headerTextView.setGravity(headerStyle.getGravity());
		cast.headerTextView.setTextColor(headerStyle.getTextColor());
		cast.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerStyle.getTextSize());
		cast.headerTextView.setTypeface(headerStyle.getTypeface());
		cast.headerTextView.setAlpha(headerStyle.getAlpha());
		cast.headerTextView.setPadding(headerStyle.getPaddingLeft(), headerStyle.getPaddingTop(),
				headerStyle.getPaddingRight(), headerStyle.getPaddingBottom());
	}

	/**
	 * A null title means no header row. An empty title still produces one.
	 */
	@Override
	public boolean hasHeader() {
		return title != null;
	}

	@Override
	public void onColumnAdded(Context context) {
		// Every value below is read from this TypedArray, so it is recycled only at the very end.
		TypedArray a = context.obtainStyledAttributes(R.styleable.ShinobiGridTheme);

		// Colours fall back to 0x00000000, fully transparent, when the theme omits the attribute.
		defaultStyle.backgroundColor.setThemeValue(a
				.getColor(R.styleable.ShinobiGridTheme_sg_itemBackgroundColor, 0x00000000));
		alternateStyle.backgroundColor.setThemeValue(a
				.getColor(R.styleable.ShinobiGridTheme_sg_itemAlternateBackgroundColor, 0x00000000));
		headerStyle.backgroundColor.setThemeValue(a
				.getColor(R.styleable.ShinobiGridTheme_sg_headerItemBackgroundColor, 0x00000000));
		selectedStyle.backgroundColor.setThemeValue(a
				.getColor(R.styleable.ShinobiGridTheme_sg_selectedItemBackgroundColor, 0x00000000));

		defaultStyle.gravity.setThemeValue(resolveGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_itemGravityStyle));
		alternateStyle.gravity.setThemeValue(resolveGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_itemAlternateGravityStyle));
		headerStyle.gravity.setThemeValue(resolveGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_headerItemGravityStyle));
		selectedStyle.gravity.setThemeValue(resolveGravity(context, a,
				R.styleable.ShinobiGridTheme_sg_selectedItemGravityStyle));

		readPadding(defaultStyle, a, R.styleable.ShinobiGridTheme_sg_itemPaddingLeft,
				R.styleable.ShinobiGridTheme_sg_itemPaddingTop,
				R.styleable.ShinobiGridTheme_sg_itemPaddingRight,
				R.styleable.ShinobiGridTheme_sg_itemPaddingBottom);
		readPadding(alternateStyle, a, R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingLeft,
				R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingTop,
				R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingRight,
				R.styleable.ShinobiGridTheme_sg_itemAlternativePaddingBottom);
		readPadding(headerStyle, a, R.styleable.ShinobiGridTheme_sg_headerItemPaddingLeft,
				R.styleable.ShinobiGridTheme_sg_headerItemPaddingTop,
				R.styleable.ShinobiGridTheme_sg_headerItemPaddingRight,
				R.styleable.ShinobiGridTheme_sg_headerItemPaddingBottom);
		readPadding(selectedStyle, a, R.styleable.ShinobiGridTheme_sg_selectedItemPaddingLeft,
				R.styleable.ShinobiGridTheme_sg_selectedItemPaddingTop,
				R.styleable.ShinobiGridTheme_sg_selectedItemPaddingRight,
				R.styleable.ShinobiGridTheme_sg_selectedItemPaddingBottom);

		// These sp sizes are fallbacks and must be set before applyTextAppearance. It passes the
		// current value as the default and replaces it only if the appearance defines textSize.
		// For example, 18sp at a scaled density of 2.0 becomes 36px.
		defaultStyle.textSize.setThemeValue(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				18, context.getResources().getDisplayMetrics()));
		alternateStyle.textSize.setThemeValue(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				18, context.getResources().getDisplayMetrics()));
		headerStyle.textSize.setThemeValue(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				20, context.getResources().getDisplayMetrics()));
		selectedStyle.textSize.setThemeValue(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				18, context.getResources().getDisplayMetrics()));

		// When the theme names no text appearance, the library's Light appearance styles are used.
		int styleId = a.getResourceId(R.styleable.ShinobiGridTheme_sg_itemTextAppearance,
				R.style.ShinobiGridTheme_Light_ItemTextAppearance);
		applyTextAppearance(context, styleId, defaultStyle.textSize, defaultStyle.typeface,
				defaultStyle.textColor);

		styleId = a.getResourceId(R.styleable.ShinobiGridTheme_sg_itemAlternateTextAppearance,
				R.style.ShinobiGridTheme_Light_ItemAlternateTextAppearance);
		applyTextAppearance(context, styleId, alternateStyle.textSize, alternateStyle.typeface,
				alternateStyle.textColor);

		styleId = a.getResourceId(R.styleable.ShinobiGridTheme_sg_headerItemTextAppearance,
				R.style.ShinobiGridTheme_Light_HeaderItemTextAppearance);
		applyTextAppearance(context, styleId, headerStyle.textSize, headerStyle.typeface,
				headerStyle.textColor);

		styleId = a.getResourceId(R.styleable.ShinobiGridTheme_sg_selectedItemTextAppearance,
				R.style.ShinobiGridTheme_Light_SelectedItemTextAppearance);
		applyTextAppearance(context, styleId, selectedStyle.textSize, selectedStyle.typeface,
				selectedStyle.textColor);

		a.recycle();
	}

	private int resolveGravity(Context context, TypedArray a, int attr) {
		int gravity = Gravity.NO_GRAVITY;
		// Resource id 0 is never a valid id, so reading with NO_GRAVITY (0) as the default means
		// the attribute is unset, and gravity then stays NO_GRAVITY.
		int resourceId = a.getResourceId(attr, Gravity.NO_GRAVITY);
		if (resourceId != Gravity.NO_GRAVITY) {
			TypedArray ta = context.obtainStyledAttributes(resourceId,
					new int[] { android.R.attr.gravity });
			gravity = ta.getInt(0, Gravity.NO_GRAVITY);
			ta.recycle();
		}
		return gravity;
	}

	private void applyTextAppearance(Context context, int resourceId, StyleProperty<Float> textSize,
			StyleProperty<Typeface> typeface, StyleProperty<Integer> textColor) {
		int heightValue = 0;
		int typefaceValue = 0;
		
		// Sorted so that the indices returned by the TypedArray map back into this array
		final int[] attributes = new int[] {
				android.R.attr.textSize, 
				android.R.attr.textColor, 
				android.R.attr.textStyle, 
				android.R.attr.typeface };
		// obtainStyledAttributes needs the attribute array in ascending order, and getIndex
		// returns positions into that sorted array. That is why attributes[attrIndex] recovers
		// which attribute was found, and why fixed per-attribute indices would not work here.
		Arrays.sort(attributes);
		
		TypedArray ta = context.obtainStyledAttributes(resourceId, attributes);

		// Only attributes the appearance style actually defines are visited. A missing textSize or
		// textColor keeps the value set earlier in onColumnAdded.
		final int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            final int attrIndex = ta.getIndex(i);
            switch(attributes[attrIndex]) {
                case android.R.attr.textSize:
                    textSize.setThemeValue(ta.getDimension(attrIndex, textSize.value));
                    break;
                case android.R.attr.typeface:
                    typefaceValue = ta.getInt(attrIndex, typefaceValue);
                    break;
                case android.R.attr.textStyle:
                    heightValue = ta.getInt(attrIndex, heightValue);
                    break;
                case android.R.attr.textColor:
                    textColor.setThemeValue(ta.getColor(attrIndex, textColor.value));
                    break;
            }
        }

        String fontFamily = null;
        // android.R.attr.fontFamily exists only from API 16. On older devices the family stays
        // null and only typeface and textStyle are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	fontFamily = readFontFamily(context, resourceId);	
        }
		
        // The typeface is always replaced, even when the appearance sets none of these attributes.
        // In that case it becomes the default family in the plain style, because heightValue stays
        // 0.
        typeface.setThemeValue(createTypeface(fontFamily, heightValue, typefaceValue));
		ta.recycle();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private String readFontFamily(Context context, int resourceId) {
		String fontFamily;
		TypedArray ta = context.obtainStyledAttributes(resourceId, new int[] { android.R.attr.fontFamily });
		fontFamily = ta.getString(0);
		ta.recycle();
		return fontFamily;
	}

	/**
	 * An explicit font family wins. Otherwise the typeface enum picks a base family. heightValue,
	 * read from textStyle, is applied either way.
	 */
	private Typeface createTypeface(String fontFamily, int heightValue, int typefaceValue) {
		Typeface baseTypeface = null;
		Typeface typeface = null;
		if (fontFamily != null) {
			// Falls through to the typeface enum only if creating by family name returns null.
			typeface = Typeface.create(fontFamily, heightValue);
			if (typeface != null) {
				return typeface;
			}
		}
		
		// 1, 2 and 3 select sans serif, serif and monospace. Any other value, including 0, leaves
		// the base null, so Typeface.create uses the default family.
		switch (typefaceValue) {
		case 1:
			baseTypeface = Typeface.SANS_SERIF;
			break;
		case 2:
			baseTypeface = Typeface.SERIF;
			break;
		case 3:
			baseTypeface = Typeface.MONOSPACE;
			break;
		}
		
		typeface = Typeface.create(baseTypeface, heightValue);
		
		return typeface;
	}

	public PropertyBinder<CharSequence> getPropertyBinder() {
		return propertyBinder;
	}

	/**
	 * @return The string this {@link TextColumnSpec} uses as its column
	 *         title, appearing in any header item inserted before the column's
	 *         cells.
	 */
	public CharSequence getColumnTitle() {
		return title;
	}

	public TextColumnStyle getDefaultStyle() {
		return defaultStyle;
	}

	/**
	 * Setting the default style will re-style all cells of the first type
	 * that appear in the column. This style will be overridden in some
	 * situations, e.g. if the cell is selected.
	 * 
	 * @param defaultStyle
	 *            to assign
	 * @throws IllegalArgumentException when defaultStyle is null.
	 */
	public void setDefaultStyle(TextColumnStyle defaultStyle) {
		if (defaultStyle == null) {
			throw new IllegalArgumentException("Cannot set a null default style.");
		}
		this.defaultStyle = defaultStyle;
		// Rebinds the column so existing cells pick up the replacement style.
		onStyleChanged();
	}

	public TextColumnStyle getAlternateStyle() {
		return alternateStyle;
	}

	/**
	 * Setting the alternate style will re-style all cells of the second type
	 * that appear in the column. This style will be overridden in some
	 * situations, e.g. if the cell is selected.
	 * 
	 * @param alternateStyle
	 *            to assign
	 * @throws IllegalArgumentException
	 *             when alternateStyle is null.
	 */
	public void setAlternateStyle(TextColumnStyle alternateStyle) {
		if (alternateStyle == null) {
			throw new IllegalArgumentException("Cannot set a null alternate style.");
		}
		this.alternateStyle = alternateStyle;
		onStyleChanged();
	}

	public TextColumnStyle getHeaderStyle() {
		return headerStyle;
	}

	/**
	 * Setting the header style will re-style the header cell (if any).
	 * 
	 * @param headerStyle
	 *            to assign
	 * @throws IllegalArgumentException
	 *             when headerStyle is null.
	 */
	public void setHeaderStyle(TextColumnStyle headerStyle) {
		if (headerStyle == null) {
			throw new IllegalArgumentException("Cannot set a null header style.");
		}
		this.headerStyle = headerStyle;
		onStyleChanged();
	}

	public TextColumnStyle getSelectedStyle() {
		return selectedStyle;
	}

	/**
	 * Setting the selected style will re-style all cells which are currently
	 * selected. This style will override the other styles if necessary.
	 * 
	 * @param selectedStyle
	 *            to assign
	 * @throws IllegalArgumentException
	 *             when selectedStyle is null.
	 */
	public void setSelectedStyle(TextColumnStyle selectedStyle) {
		if (selectedStyle == null) {
			throw new IllegalArgumentException("Cannot set a null selected style.");
		}
		this.selectedStyle = selectedStyle;
		onStyleChanged();
	}

	/**
	 * Any padding the theme omits becomes 10 pixels.
	 */
	private void readPadding(TextColumnStyle style, TypedArray a, int paddingLeftId,
			int paddingTopId, int paddingRightId, int paddingBottomId) {
		style.paddingLeft.setThemeValue(a.getDimensionPixelSize(paddingLeftId, 10));
		style.paddingTop.setThemeValue(a.getDimensionPixelSize(paddingTopId, 10));
		style.paddingRight.setThemeValue(a.getDimensionPixelSize(paddingRightId, 10));
		style.paddingBottom.setThemeValue(a.getDimensionPixelSize(paddingBottomId, 10));
	}

	public void setWidth(Integer width) {
		// Rejecting negatives keeps -1 free as the parcel marker for a null width.
		if (width != null && width < 0) {
			throw new IllegalArgumentException("Width cannot be negative.");
		}
		this.width = width;
		// Before initialize there is no callback, so the new width is only stored.
		if (callback != null) {
			callback.notifyDataSetChanged();
		}
	}

	@Override
	public Integer getWidth() {
		return width;
	}

	@Override
	public void saveState(Parcelable parcelable) {
		// The cast requires the parcelable to come from createParcelable.
		TextColumnSpecParcelable textColumnSpec = (TextColumnSpecParcelable) parcelable;
		// Null is written as -1 because a Parcel int cannot carry null.
		textColumnSpec.setWidth(TextColumnSpecParcelable.toPrimitiveWidth(width));
	}

	@Override
	public void restoreState(Parcelable parcelable) {
		TextColumnSpecParcelable textColumnSpec = (TextColumnSpecParcelable) parcelable;
		width = TextColumnSpecParcelable.toNullableWidth(textColumnSpec.getWidth());
	}

	@Override
	public Parcelable createParcelable() {
		return new TextColumnSpecParcelable();
	}

	/**
	 * Carries only the column width through save and restore. Title and styles are not saved.
	 */
	private static class TextColumnSpecParcelable implements Parcelable {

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
			// No op.
		}

		private TextColumnSpecParcelable(Parcel in) {
			// Must read the same single int, in the same order, that writeToParcel writes.
			width = in.readInt();
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(width);
		}

		// -1 stands for a null width in the parcel
		private static Integer toNullableWidth(int primitiveWidth) {
			return primitiveWidth == -1 ? null : primitiveWidth;
		}

		private static int toPrimitiveWidth(Integer nullableWidth) {
			return nullableWidth == null ? -1 : nullableWidth;
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
