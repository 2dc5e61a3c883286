/*
 * Stand-in for Honeywell's decode manager SDK (com.honeywell.decodemanager, a device SDK with no
 * public Maven coordinate): the symbology lookup the app calls once the decoder is ready.
 */
package com.honeywell.decodemanager;

public class SymConfigActivityOpeartor {
    /**
     * The only symbology the stand-in decodes is EAN-13.
     */
    public static final int SYMBOLOGY_EAN13 = 13;

    public int[] getAllSymbologyId() {
        return new int[]{SYMBOLOGY_EAN13};
    }
}
