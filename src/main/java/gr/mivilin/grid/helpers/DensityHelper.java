/*
 * Converts between dp and pixels using the system display density times the grid's scale factor,
 * rounding to whole units.
 */
package gr.mivilin.grid.helpers;

import android.content.res.Resources;

/**
 * Converts the grid's configured sizes between dp and pixels. The grid scale factor (1.0 by
 * default, from the configuration) enlarges or shrinks the whole grid: 100dp at density 2.0 and
 * scale 1.5 give 300px.
 */
public final class DensityHelper {

    private DensityHelper() {
    }

    public static int convertDpToPixel(float scaleFactor, float dp) {
        return Math.round(dp * density() * scaleFactor);
    }

    public static int convertDpToPixel(float scaleFactor, int dp) {
        return convertDpToPixel(scaleFactor, (float) dp);
    }

    public static int convertPixelToDp(float scaleFactor, int px) {
        final float factor = density() * scaleFactor;
        // A zero factor returns px unchanged instead of dividing by zero; otherwise 300px at
        // density 2.0 and scale 1.5 gives 100dp.
        return factor == 0f ? px : Math.round(px / factor);
    }

    private static float density() {
        // System resources need no Context; they give the density of the whole display.
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
