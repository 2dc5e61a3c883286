/*
 * Searchable spinner style with nothing beyond the base class's alignment values.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import androidx.collection.ArrayMap;

public class SearchableSpinnerWidgetStyle extends BasicWidgetStyle {


    public SearchableSpinnerWidgetStyle(ArrayMap<String, String> properties) {
        super(properties);
    }
}
