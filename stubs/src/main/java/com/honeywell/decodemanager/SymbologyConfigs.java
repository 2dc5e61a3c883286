/*
 * Stand-in for Honeywell's decode manager SDK (com.honeywell.decodemanager, a device SDK with no
 * public Maven coordinate): the symbology settings handed to the DecodeManager.
 */
package com.honeywell.decodemanager;

import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan13;

import java.util.ArrayList;
import java.util.List;

public class SymbologyConfigs {
    private final List<SymbologyConfigCodeEan13> configs = new ArrayList<>();

    public void addSymbologyConfig(SymbologyConfigCodeEan13 config) {
        configs.add(config);
    }
}
