/*
 * Unchecked, with a package-private constructor, so only this package can throw it and callers
 * need not declare it.
 */
package com.rentavan.grids.core2;

/**
 * Thrown on layout of a {@link ShinobiGridView} whose trial licence key did not pass the check.
 */
public class InvalidTrialLicenseException extends RuntimeException {

    InvalidTrialLicenseException(Object key) {
        // A null key is shown as (none); any other key is quoted through its toString.
        super("The trial licence key " + (key == null ? "(none)" : "\"" + key + "\"")
                + " is not valid. Set a valid key with ShinobiGridView.setTrialLicenseKey().");
    }
}
