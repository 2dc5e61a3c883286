/*
 * Reads the system display metrics rather than a context's, so every caller gets the same result;
 * 2.5dp at 240 dpi gives 3.75 pixels.
 */
package gr.mivilin.labeledviews;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels with the screen's density. dp are scaled against the 160 dpi baseline, so
 * at 480 dpi 10dp gives 30px.
 */
public class MetricsConverter {

    private MetricsConverter() {
    }

    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }
}
