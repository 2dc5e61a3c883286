/*
 * Carries a message reporting that cancelling documents finished. The message is set once, in the
 * constructor.
 */
package gr.mivilin.salesorder.invoicesList.Events;

public class CancelDocumentsCompletedEvent {
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public CancelDocumentsCompletedEvent(String message) {
        this.mMessage = message;
    }
}
