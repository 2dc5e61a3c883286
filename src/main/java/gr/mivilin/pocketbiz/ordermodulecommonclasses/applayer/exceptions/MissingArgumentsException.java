/*
 * Checked exception for required arguments that are absent. It carries either a fixed default
 * message or a supplied message and cause.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions;

public class MissingArgumentsException extends Exception {
    public MissingArgumentsException() {
        super("Missing Arguments Exception");
    }

    public MissingArgumentsException(String msg) {
        super(msg);
    }

    public MissingArgumentsException(String msg, Throwable e) {
        super(msg, e);
    }

    public MissingArgumentsException(Throwable e) {
        super(e);
    }
}
