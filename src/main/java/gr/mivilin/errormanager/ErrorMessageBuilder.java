/*
 * Supplies the resource-based formatting used by ErrorMessageFactory. The technical form fills the
 * general message string with the calling class, the calling method and the message. The
 * non-technical form uses only the message.
 */
package gr.mivilin.errormanager;

import android.content.Context;

import gr.mivilin.extras.ErrorMessageFactory;

/**
 * The default message builder used by {@link ErrorManager}.
 */
public class ErrorMessageBuilder extends ErrorMessageFactory {

    public ErrorMessageBuilder(Context context, String callingClass, String callingMethod) {
        super(context, callingClass, callingMethod);
    }

    @Override
    public boolean isDebugEnabledInPrefs() {
        // Returns the inherited mEnableLog flag as the debug setting.
        return mEnableLog;
    }

    @Override
    public String getFormattedStringFromResource(Context context, String callingClass, String callingMethod, String message) {
        // Format arguments go in the order class, method, message and must match the placeholders
        // of the string resource.
        return context.getString(R.string.ErrorHandlingGeneralMsg, callingClass, callingMethod, message);
    }

    @Override
    public String getNonTechnicalFormattedStringFromResource(Context context, String callingClass, String callingMethod, String message) {
        return context.getString(R.string.ErrorHandlingNonTechnicalGeneralMsg, message);
    }

    @Override
    public void logToCrashlytics(String message) {

    }
}
