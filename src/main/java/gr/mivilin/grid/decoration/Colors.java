/*
 * Holds the grid's shared color palette in static fields that callers read through the getters.
 * Each field starts as a color resource id, and init overwrites every field with a resolved color
 * int. It uses the attribute from the given set where present, and the library's default resource
 * color otherwise. Because the fields are static, the last init call sets the colors for all
 * readers. Init must run before the getters for them to return resolved colors rather than
 * resource ids.
 */
package gr.mivilin.grid.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import gr.mivilin.grid.R;

/**
 * The colors class.
 * Initialized from GridAttributes.
 */
public abstract class Colors {

    private static int PRIMARY = R.color.grid_primary_color;
    private static int SECONDARY = R.color.grid_secondary_color;
    private static int HIGHLIGHT = R.color.grid_highlight_color;
    private static int SELECTED = R.color.grid_selected_color;
    private static int VERTICAL_LINE = R.color.grid_vertical_line;
    private static int HORIZONTAL_LINE = R.color.grid_horizontal_line;
    private static int DIM = R.color.grid_dim;

    private Colors() {}

    public static void init(AttributeSet attrs, Context context) {
        context.obtainStyledAttributes(R.styleable.GridAttributes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridAttributes);

        PRIMARY = obtainColor(ta, R.styleable.GridAttributes_gridPrimaryColor, context, R.color.grid_primary_color);
        SECONDARY = obtainColor(ta, R.styleable.GridAttributes_gridSecondaryColor, context, R.color.grid_secondary_color);
        SELECTED = obtainColor(ta, R.styleable.GridAttributes_gridSelectedColor, context, R.color.grid_selected_color);
        HIGHLIGHT = obtainColor(ta, R.styleable.GridAttributes_gridHighlightColor, context, R.color.grid_highlight_color);
        VERTICAL_LINE = obtainColor(ta, R.styleable.GridAttributes_gridVerticalLineColor, context, R.color.grid_vertical_line);
        HORIZONTAL_LINE = obtainColor(ta, R.styleable.GridAttributes_gridHorizontalLineColor, context, R.color.grid_horizontal_line);
        DIM = obtainColor(ta, R.styleable.GridAttributes_gridDimColor, context, R.color.grid_dim);

        // Recycling hands the TypedArray back, so every read from it has to happen above this
        // line.
        ta.recycle();
    }

    /**
     * Returns the attribute's color when the TypedArray has one, else the default resource
     * resolved through the context; the default is resolved on every call, even when the attribute
     * is present.
     */
    private static int obtainColor(TypedArray ta, int styleable, Context context, int defaultStyleable) {
        return ta.getColor(styleable, ContextCompat.getColor(context, defaultStyleable));
    }

    public static int getPrimary() {
        return PRIMARY;
    }

    public static int getSecondary() {
        return SECONDARY;
    }

    public static int getHighlight() {
        return HIGHLIGHT;
    }

    public static int getSelected() {
        return SELECTED;
    }

    public static int getVerticalLine() {
        return VERTICAL_LINE;
    }

    public static int getHorizontalLine() {
        return HORIZONTAL_LINE;
    }

    public static int getDim() {
        return DIM;
    }
}
