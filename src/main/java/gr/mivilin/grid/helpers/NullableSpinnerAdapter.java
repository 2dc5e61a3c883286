/*
 * Adapts a list of values for a spinner. Each value is turned into its display text once, at
 * construction, and those strings go to the dynamic-forms NullableSpinnerAdapter, whose position 0
 * is the empty slot. Both the closed spinner and its drop-down rows are plain TextViews built
 * here, showing mNullText for the empty slot and the display text otherwise. getPosition maps a
 * shown text back to its position.
 */
package gr.mivilin.grid.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;

/**
 * The spinner adapter of the grid's list cells and of the product edit screen: the
 * {@link gr.mivilin.dynamicforms.controllers.NullableSpinnerAdapter} (a leading empty slot at
 * position 0, whose item is null, then the values) over the display texts of the given values,
 * with its own text for the empty slot and a lookup of a value's position.
 * <p>
 * The values may be {@link StoreValuePriority}s (their display value is shown) or any objects
 * (their string form is shown). getItem returns the display text, so the selection reads back as
 * the text shown.
 */
public class NullableSpinnerAdapter extends gr.mivilin.dynamicforms.controllers.NullableSpinnerAdapter {

    /**
     * Shown wherever getItem returns null; a null argument becomes "".
     */
    private final String mNullText;

    public NullableSpinnerAdapter(Context context, List<?> values, String nullText) {
        // The texts are computed before super runs, so later changes to the values list are not
        // reflected.
        super(context, displayTexts(values), 0, 0);
        mNullText = nullText == null ? "" : nullText;
    }

    private static List<String> displayTexts(List<?> values) {
        final List<String> texts = new ArrayList<String>();
        if (values != null) {
            for (Object value : values) {
                if (value instanceof StoreValuePriority) {
                    texts.add(((StoreValuePriority) value).getDisplayValue());
                } else {
                    // Null entries become "", so the text list has no null items.
                    texts.add(value == null ? "" : String.valueOf(value));
                }
            }
        }
        return texts;
    }

    /**
     * @return the position of the given display text (ignoring case), or 0, the empty slot, when
     * it is not among the values.
     */
    public int getPosition(String displayValue) {
        if (displayValue == null) {
            return 0;
        }
        // The search starts at 1 to skip the empty slot, and the first match wins for duplicate
        // texts. With values "Red" and "Blue", "blue" gives 2.
        for (int position = 1; position < getCount(); position++) {
            final Object item = getItem(position);
            if (item != null && displayValue.equalsIgnoreCase(item.toString())) {
                return position;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return textView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return textView(position, convertView, parent);
    }

    /**
     * A plain text row in the theme of the spinner itself.
     */
    private TextView textView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; a new one takes the parent's
        // context, and so the spinner's theme.
        final TextView textView = convertView instanceof TextView
                ? (TextView) convertView
                : new TextView(parent.getContext());
        final Object item = getItem(position);
        textView.setText(item == null ? mNullText : item.toString());
        // The padding is 8dp on every side, for example 16px at density 2.
        final int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
