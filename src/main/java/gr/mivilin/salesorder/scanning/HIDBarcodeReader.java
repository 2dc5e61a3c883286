package gr.mivilin.salesorder.scanning;

/**
 * Keyboard-wedge (HID) barcode reader of the order screen. The reading logic (prefix '#', suffix
 * '*', reading states of HIDBarcodeReaderMode) is the one of the order-classes reader, joined here
 * rather than written again.
 */
public class HIDBarcodeReader extends gr.mivilin.pocketbizorderclasses.scanning.HIDBarcodeReader {
}
