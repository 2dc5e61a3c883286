/*
 * Stand-in for Honeywell's decode manager SDK (com.honeywell.decodemanager, a device SDK with no
 * public Maven coordinate): the EAN-13 settings the app sets.
 */
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCodeEan13 {
    private boolean enabled;
    private boolean checkTransmit;

    public void enableSymbology(boolean enable) {
        enabled = enable;
    }

    public void enableCheckTransmit(boolean enable) {
        checkTransmit = enable;
    }
}
