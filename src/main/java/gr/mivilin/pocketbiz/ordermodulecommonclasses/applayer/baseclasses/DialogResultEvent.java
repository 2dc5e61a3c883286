/*
 * Carries a dialog's outcome, one of the DialogResultTypes codes, together with an integer naming
 * which caller opened the dialog, so listeners can tell dialogs apart; the constructor takes the
 * result before the sender.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

public class DialogResultEvent {

    private int mSender;
    private int mDialogResult;

    public DialogResultEvent(int dialogResult, int sender) {
        mDialogResult = dialogResult;
        mSender = sender;
    }

    public int getDialogResult() {
        return mDialogResult;
    }

    public void setDialogResult(int dialogResultType) {
        this.mDialogResult = dialogResultType;
    }

    public int getSender() {
        return mSender;
    }

    public void setSender(int sender) {
        this.mSender = sender;
    }
}
