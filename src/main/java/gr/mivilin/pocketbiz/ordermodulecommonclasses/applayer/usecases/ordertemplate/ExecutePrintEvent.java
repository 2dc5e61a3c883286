/*
 * Carries an array of master ids and an array of printout ids together as one event object; the
 * arrays are stored by reference, not copied.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

public class ExecutePrintEvent {
    private String[] mPrintoutIDs;
    private String[] mMasterIDs;

    public String[] getPrintoutIDs() {
        return mPrintoutIDs;
    }

    public void setPrintoutIDs(String[] printoutIDs) {
        this.mPrintoutIDs = printoutIDs;
    }

    public String[] getMasterIDs() {
        return mMasterIDs;
    }

    public void setMasterIDs(String[] masterIDs) {
        this.mMasterIDs = masterIDs;
    }

    public ExecutePrintEvent() {
    }

    /**
     * Master ids come first in the arguments, the opposite order to the fields.
     */
    public ExecutePrintEvent(String[] masterIDs, String[] printIDs) {
        this.mMasterIDs = masterIDs;
        this.mPrintoutIDs = printIDs;
    }
}
