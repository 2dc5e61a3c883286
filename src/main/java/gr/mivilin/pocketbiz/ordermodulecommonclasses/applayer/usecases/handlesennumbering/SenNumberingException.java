/*
 * Checked exception thrown by the SEN numbering code when the counter cannot be read or updated;
 * the no-argument form carries a generic message.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering;

public class SenNumberingException extends Exception {

    public SenNumberingException() {
        super("Error in Sen numbering operation");
    }

    public SenNumberingException(String message) {
        super(message);
    }


    public SenNumberingException(String message, Throwable cause) {
        super(message, cause);
    }


    public SenNumberingException(Throwable cause) {
        super(cause);
    }

}
