/*
 * Carries a message reporting that deleting documents finished. The message is set once, in the
 * constructor.
 */
package gr.mivilin.salesorder.invoicesList.Events;

public class DeleteDocumentsCompletedEvent {
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public DeleteDocumentsCompletedEvent(String message) {
        this.mMessage = message;
    }
}
