/*
 * Tracks one value and whether the app has set it; set marks the value, and update changes it only
 * while it is unmarked.
 */
package com.rentavan.grids.supplement2;

/**
 * One style property of a {@link TextColumnStyle}. A value set by the app ({@link #set}) is kept;
 * a value from the grid theme ({@link #update}) only replaces the default, never a value the app
 * has set.
 *
 * @param <T> the type of the value.
 */
final class StyleValue<T> {

    T value;
    /**
     * Only ever becomes true, so once the app sets a value, theme updates never apply to it again.
     */
    private boolean setByApp;

    StyleValue(T defaultValue) {
        this.value = defaultValue;
    }

    /**
     * Sets the value on behalf of the app; later theme updates leave it alone.
     */
    void set(T value) {
        this.value = value;
        this.setByApp = true;
    }

    /**
     * Sets the value from the theme unless the app has set one.
     */
    void update(T value) {
        // Example: with a default of 12, update(14) gives 14; set(16) gives 16; a later update(18)
        // leaves 16.
        if (!setByApp) {
            this.value = value;
        }
    }
}
