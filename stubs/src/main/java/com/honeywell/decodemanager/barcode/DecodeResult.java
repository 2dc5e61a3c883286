/*
 * Stand-in for Honeywell's decode manager SDK (com.honeywell.decodemanager, a device SDK with no
 * public Maven coordinate): the result of one decode, which the app reads from Message.obj with
 * what = 4096 (the DecodeManager stand-in reads no code, so sends none).
 */
package com.honeywell.decodemanager.barcode;

public class DecodeResult {
    public String barcodeData;
}
