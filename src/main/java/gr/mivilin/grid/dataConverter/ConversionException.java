package gr.mivilin.grid.dataConverter;

/**
 * Checked exception raised while turning a cursor row into a model: when there is no cursor, the
 * row is out of range, or no converter is set.
 */
@Deprecated
public class ConversionException extends Exception {
    /**
     * Instantiates a new Conversion Exception.
     */
    public ConversionException() { super("Exception in Converting cursor's row to model"); }

    /**
     * Instantiates a new Conversion Exception.
     * @param msg   Message to print.
     */
    public ConversionException(String msg) { super(msg); }

    /**
     * Instantiates a new Conversion Exception.
     * @param message   Message to print.
     * @param cause     The exception that caused this exception.
     */
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Instantiates a new Conversion Exception.
     * @param cause     The exception that caused this exception.
     */
    public ConversionException(Throwable cause) { super(cause); }
}
