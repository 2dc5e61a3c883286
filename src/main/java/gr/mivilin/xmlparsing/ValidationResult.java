/*
 * An immutable pair of a validity flag and a message; the constructor is package-private, so only
 * classes of this package, such as ValidateXML, create results.
 */
package gr.mivilin.xmlparsing;

/**
 * Outcome of {@link ValidateXML#validateXML}: valid, or the reason it is not.
 */
public class ValidationResult {

    private final boolean valid;
    private final String vError;

    ValidationResult(boolean valid, String vError) {
        this.valid = valid;
        this.vError = vError;
    }

    public boolean getValid() {
        return valid;
    }

    /**
     * The validation error (with its line and column when known); empty when valid.
     */
    public String getVError() {
        return vError;
    }
}
