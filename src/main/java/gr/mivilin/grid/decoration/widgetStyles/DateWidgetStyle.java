/*
 * Holds a date format and two expression strings for the earliest and latest allowed date. All
 * three are read once from the property map and handed out by getters without further
 * interpretation.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import androidx.collection.ArrayMap;

import gr.mivilin.grid.helpers.ValueWrapper;

public class DateWidgetStyle extends BasicWidgetStyle {

    private final String mDateFormat;
    private final String mMinDateExpression;
    private final String mMaxDateExpression;

    public DateWidgetStyle(ArrayMap<String, String> properties) {
        super(properties);

        // An empty string is passed as the fallback for each of the three keys, so an absent entry
        // does not produce a null from this constructor's own defaults.
        mDateFormat = ValueWrapper.getStringValue(properties.get(WidgetAttributes.DATE_FORMAT), "");
        mMinDateExpression = ValueWrapper.getStringValue(properties.get(WidgetAttributes.MIN_DATE_EXPRESSION), "");
        mMaxDateExpression = ValueWrapper.getStringValue(properties.get(WidgetAttributes.MAX_DATE_EXPRESSION), "");
    }

    public String getDateFormat() {
        return mDateFormat;
    }

    public String getMinDateExpression() {
        return mMinDateExpression;
    }

    public String getMaxDateExpression() {
        return mMaxDateExpression;
    }
}
