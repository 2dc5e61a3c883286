/*
 * Carries one product id, stiid, which is set once by the constructor and can only be read
 * afterwards.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

public class FocusCellEvent {

    public Integer getStiid() {
        return mStiid;
    }

    private Integer mStiid;

    public FocusCellEvent(Integer stiid) {
        mStiid = stiid;
    }
   }


/*
    Used for signaling the events bus in order to set focus on a particular product cell.
 */
