/*
 * An empty marker class; the event's type alone is the signal, with no data.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

public class ClearGridFiltersEvent  {
}

/*
    Used for signaling the events bus in order to clear the grid filters.
 */
