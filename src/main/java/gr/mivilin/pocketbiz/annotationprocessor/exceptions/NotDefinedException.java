/*
 * Checked exception raised when an annotation value or a mandatory field's value is missing; it
 * can record which value was missing.
 */
package gr.mivilin.pocketbiz.annotationprocessor.exceptions;

public class NotDefinedException extends Exception {

    private String notDefinedValue = "";

    public NotDefinedException() {
        super("Not defined value exception.");
    }

    public NotDefinedException(String message) {
        super(message);
    }

    public NotDefinedException(String notDefinedValue, String message) {

        // The message is a format string whose %s is filled with the missing value, so the value
        // port turns "missing: %s" into "missing: port".
        super(String.format(message, notDefinedValue));
        this.notDefinedValue = notDefinedValue;
    }

    public String getNotDefinedValue() {
        return notDefinedValue;
    }

    public void setNotDefinedValue(String notDefinedValue) {
        this.notDefinedValue = notDefinedValue;
    }
}
