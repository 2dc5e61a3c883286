/*
 * Turns a stored error type into a new builder for that kind of dialog each time create is called.
 */
package gr.mivilin.errormanager.dialogtypes;

/**
 * Picks the dialog builder for an error type: 1 info, 2 warning, 3 error, 4 fatal. Any other type
 * gets the error dialog.
 */
public class AlertDialogBuilderFactory {
    private final int mErrorType;

    public AlertDialogBuilderFactory(int errorType) {
        mErrorType = errorType;
    }

    public IAlertDialogBuilder create() {
        switch (mErrorType) {
            case 1:
                return new AlertInfoDialogBuilder();
            case 2:
                return new AlertWarningDialogBuilder();
            case 4:
                return new AlertFatalErrorDialogBuilder();
            // Type 3 shares the default branch, so 0, 5 or a negative type also get the error
            // dialog.
            case 3:
            default:
                return new AlertErrorDialogBuilder();
        }
    }
}
