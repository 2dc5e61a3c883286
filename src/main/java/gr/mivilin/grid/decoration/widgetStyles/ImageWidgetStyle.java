/*
 * Reads an image URI suffix and a mode string from the property map, on top of the base
 * alignments.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import androidx.collection.ArrayMap;

import gr.mivilin.grid.helpers.ValueWrapper;

public class ImageWidgetStyle extends BasicWidgetStyle {

    private final String mUriSuffix;
    private final String mMode;

    public ImageWidgetStyle(ArrayMap<String, String> properties) {
        super(properties);

        mUriSuffix = ValueWrapper.getStringValue(properties.get(WidgetAttributes.URI_SUFFIX), "");
        // Mode falls back to "offline" and is lowercased either way, so a stored "Online" or
        // "ONLINE" both reach callers as "online".
        mMode = ValueWrapper.getStringValue(properties.get(WidgetAttributes.URI_MODE), "offline").toLowerCase();
    }

    public String getUriSuffix() {
        return mUriSuffix;
    }

    public String getMode() {
        return mMode;
    }
}
