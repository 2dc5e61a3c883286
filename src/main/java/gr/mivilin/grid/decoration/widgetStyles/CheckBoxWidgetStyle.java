/*
 * Adds two checkbox flags, indeterminate and null-state use, on top of the base alignments. Both
 * are read from the same property map, and both default to false.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import androidx.collection.ArrayMap;

import gr.mivilin.grid.helpers.ValueWrapper;

public class CheckBoxWidgetStyle extends BasicWidgetStyle {

    private boolean mUseNullState;
    private boolean mIndeterminate;

    public CheckBoxWidgetStyle(ArrayMap<String, String> properties) {
        super(properties);
        // This line reads the caller's properties directly, not the null-guarded copy inside the
        // base constructor, so the map passed in here must not be null.
        mIndeterminate = ValueWrapper.getBooleanValue(properties.get(WidgetAttributes.INDETERMINATE), false);
        mUseNullState = ValueWrapper.getBooleanValue(properties.get(WidgetAttributes.USE_NULL_STATE), false);
    }

    public boolean getIndeterminate() {
        return mIndeterminate;
    }

    public boolean getUseNullState() {
        return mUseNullState;
    }
}
