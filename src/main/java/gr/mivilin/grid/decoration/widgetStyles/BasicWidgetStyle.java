/*
 * Reads the two alignment settings from a string property map once, at construction, and keeps
 * them as final ints. The other widget styles here extend this class and start by calling its
 * constructor.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import android.view.Gravity;

import androidx.collection.ArrayMap;

import gr.mivilin.grid.helpers.ValueWrapper;

public class BasicWidgetStyle {

    private final int mAlignment;
    private final int mLabelAlignment;

    public BasicWidgetStyle(ArrayMap<String, String> properties) {
        // prevent NP
        if (properties == null)
            properties = new ArrayMap<>();

        // Gravity.NO_GRAVITY is passed as the fallback for both keys, so an absent alignment or
        // label alignment yields that constant.
        mAlignment = ValueWrapper.getAlignmentValue(properties.get(WidgetAttributes.ALIGNMENT), Gravity.NO_GRAVITY);
        mLabelAlignment = ValueWrapper.getAlignmentValue(properties.get(WidgetAttributes.LABEL_ALIGNMENT),Gravity.NO_GRAVITY);
    }

    public int getAlignment() {
        return mAlignment;
    }

    public int getLabelAlignment() {
        return mLabelAlignment;
    }
}
