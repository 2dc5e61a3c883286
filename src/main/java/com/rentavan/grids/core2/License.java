/*
 * Immutable pair of the licence key that was checked and whether it passed.
 */
package com.rentavan.grids.core2;

/**
 * The outcome of checking a trial licence key: the key that was checked and whether it passed.
 */
final class License {

    final String key;
    final boolean isValid;

    License(String key, boolean isValid) {
        this.key = key;
        this.isValid = isValid;
    }
}
