/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

/**
 * Raised when handing documents to printing fails, so callers can tell a print failure apart from
 * a numbering failure.
 */
public class onPrintException extends Exception {

    public onPrintException(String message) {
        super(message);
    }
}
