package com.rentavan.grids.core2;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks the trial licence key given to {@link ShinobiGridView#setTrialLicenseKey(String)}.
 * <p>
 * A key passes only if its SHA-256 digest equals {@link #LICENSED_KEY_DIGEST}. That digest was made
 * from random bytes that were thrown away, so no key is known to pass: the check stays in force
 * and the grid's layout throws {@link InvalidTrialLicenseException} for every key, null included.
 */
final class LicenseHelper {

    /** SHA-256 of a key nobody holds. */
    private static final String LICENSED_KEY_DIGEST =
            "1854dd2755b28ec1f9bbf3e072f5f105c41c01135915c093c1d8ee710abd07fc";

    private LicenseHelper() {
    }

    /**
     * @param key the trial licence key, may be null.
     * @return the result of the check; never null.
     */
    static License getLicense(String key) {
        return new License(key, key != null && LICENSED_KEY_DIGEST.equals(sha256Hex(key)));
    }

    /**
     * The trial watermark is drawn over every grid, since no licence is held that removes it.
     */
    static boolean showWatermark() {
        return true;
    }

    private static String sha256Hex(String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(Charset.forName("UTF-8")));
            final StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without a digest nothing can be verified, so nothing passes.
            return "";
        }
    }
}
