/*
 * Answers the grid's licence questions with fixed results. getLicense wraps any key, null
 * included, in a License marked invalid, and showWatermark always returns true. The grid therefore
 * always treats the key as failing and always draws the watermark.
 */
package com.rentavan.grids.core2;

/**
 * Checks the trial licence key given to {@link ShinobiGridView#setTrialLicenseKey(String)}.
 * <p>
 * No licence is held, so no key passes: the check stays in force and the grid's layout throws
 * {@link InvalidTrialLicenseException} for every key, null included.
 */
final class LicenseHelper {

    private LicenseHelper() {
    }

    /**
     * @param key the trial licence key, may be null.
     * @return the result of the check, never valid; never null.
     */
    static License getLicense(String key) {
        return new License(key, false);
    }

    /**
     * The trial watermark is drawn over every grid, since no licence is held that removes it.
     */
    static boolean showWatermark() {
        return true;
    }
}
