/*
 * A marker carrying no data: the no-arg constructor sets nothing, so only the type matters.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

public class ExecuteBarcodeScanEvent {

    public ExecuteBarcodeScanEvent() {
    }
    /*
    Used for signaling the events bus in order to execute a barcode scan.
*/
}
