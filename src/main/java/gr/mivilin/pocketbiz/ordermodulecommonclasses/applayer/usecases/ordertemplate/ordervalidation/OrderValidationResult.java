/*
 * An immutable pair of a status code and a message, which OrderValidator returns. The constructor
 * does not check that the status is one of the four constants.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ordervalidation;

/**
 * Outcome of OrderValidator. The status tells the order screen what to do before saving: VALID
 * goes on to the save dialog, INVALID and MISSING_MANDATORY_FIELDS block the save and show the
 * message, and SUMS_OUT_OF_DATE recalculates the sums and then goes on.
 */
public class OrderValidationResult {

    public static final int VALID = 0;
    public static final int INVALID = 1;
    public static final int MISSING_MANDATORY_FIELDS = 2;
    public static final int SUMS_OUT_OF_DATE = 3;

    private final int mValidationStatus;
    private final String mErrorMessage;

    public OrderValidationResult(int validationStatus, String errorMessage) {
        mValidationStatus = validationStatus;
        // A null message is stored as an empty string, so getErrorMessage never returns null.
        mErrorMessage = errorMessage != null ? errorMessage : "";
    }

    public int getValidationStatus() {
        return mValidationStatus;
    }

    /**
     * Empty for a valid order.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }
}
