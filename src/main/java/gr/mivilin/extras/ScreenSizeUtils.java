/*
 * Converts density-independent pixels to whole screen pixels, using the display density of the
 * given context.
 */
package gr.mivilin.extras;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenSizeUtils {

    private ScreenSizeUtils() {
    }

    /**
     * dp to pixels with the screen density, rounded to a whole pixel.
     */
    public static int dpToPxNotExact(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 1.5, 10dp gives 15px and 3dp gives 4.5, which Math.round turns into 5.
        return Math.round(dp * density);
    }
}
