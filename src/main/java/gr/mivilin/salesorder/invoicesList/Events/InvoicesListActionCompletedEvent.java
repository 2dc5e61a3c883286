/*
 * Carries a message reporting that an invoice list action finished. The message is set only in the
 * constructor.
 */
package gr.mivilin.salesorder.invoicesList.Events;

public class InvoicesListActionCompletedEvent {
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public InvoicesListActionCompletedEvent(String message) {
        this.mMessage = message;
    }


}
