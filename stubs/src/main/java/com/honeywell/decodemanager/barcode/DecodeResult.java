/*
 * Stand-in for Honeywell's decode manager SDK (com.honeywell.decodemanager, a device SDK with no
 * public Maven coordinate): the result of one decode, sent as Message.obj with what = 4096.
 */
package com.honeywell.decodemanager.barcode;

public class DecodeResult {
    public String barcodeData;

    public DecodeResult() {
    }

    public DecodeResult(String barcodeData) {
        this.barcodeData = barcodeData;
    }
}
