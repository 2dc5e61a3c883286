/*
 * Event asking subscribers to highlight a catalogue row; the barcode job fills the field with a
 * catalogue row index.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

public class PaintRowEvent
{
	private Integer stiid;

	public PaintRowEvent(Integer stiid) {
		this.stiid = stiid;
	}

	public Integer getStiid() {
		return stiid;
	}

	public void setStiid(Integer stiid) {
		this.stiid = stiid;
	}
}
