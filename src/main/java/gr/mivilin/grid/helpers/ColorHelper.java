/*
 * Scales the alpha of a packed ARGB colour, leaving red, green and blue as they are.
 */
package gr.mivilin.grid.helpers;

import android.graphics.Color;

/**
 * Colour arithmetic for the grid's widgets.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /**
     * The colour with its alpha scaled by the factor (0..1): opaque black with 0.25 gives a
     * quarter-transparent black.
     */
    public static int getColorWithAlpha(int color, float factor) {
        // Factors outside 0..1 are clamped, so 1.5 acts as 1 and -1 as 0. The scaling is relative
        // to the existing alpha: alpha 128 with 0.5 gives 64.
        final float clamped = Math.max(0f, Math.min(1f, factor));
        final int alpha = Math.round(Color.alpha(color) * clamped);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
