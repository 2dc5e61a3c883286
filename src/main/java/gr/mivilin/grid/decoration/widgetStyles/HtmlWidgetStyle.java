/*
 * HTML widget style that carries only the alignments inherited from the base class.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import androidx.collection.ArrayMap;

public class HtmlWidgetStyle extends BasicWidgetStyle {

    public HtmlWidgetStyle(ArrayMap<String, String> properties) {
        super(properties);
    }
}
