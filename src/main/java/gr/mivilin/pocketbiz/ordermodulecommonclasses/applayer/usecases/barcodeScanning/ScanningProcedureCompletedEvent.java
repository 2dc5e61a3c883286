/*
 * Immutable event pairing a product stiid with the name of the data member that should take focus
 * once scanning finishes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

public class ScanningProcedureCompletedEvent {

    private final Integer mStiid;
    private final String mFocusDatamember;

    public Integer getmStiid() {
        return mStiid;
    }

    public String getmFocusDatamember() {
        return mFocusDatamember;
    }

    public ScanningProcedureCompletedEvent(Integer mStiid, String mFocusDatamember) {
        this.mStiid = mStiid;
        this.mFocusDatamember = mFocusDatamember;
    }
}
