/*
 * Carries a tag next to the standard message, so a failure can be traced to the parser that raised
 * it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions;

/**
 * Checked exception of the configuration xml parsers. The tag names the document or parser that
 * failed, and the message says what is wrong with it; getMessage() returns the message only.
 */
public class ParseException extends Exception {

    private final String mTag;

    public ParseException(String tag, String message) {
        super(message);
        mTag = tag;
    }

    @Override
    public String toString() {
        // Example: tag "fiscal" and message "missing node" give
        // "gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException
        // [fiscal]: missing node".
        return getClass().getName() + " [" + mTag + "]: " + getMessage();
    }
}
