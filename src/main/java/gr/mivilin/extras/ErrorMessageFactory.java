/*
 * Builds a user message for a failure at a given class and method, and may also log it. With no
 * context it joins the parts itself; with one it asks the subclass's resource formatting,
 * technical or not. Logging depends only on isDebugEnabledInPrefs and always uses the technical
 * form, whatever enableTechnicalInfo says: it appends a time-stamped line to the log file and
 * hands the same text to logToCrashlytics.
 */
package gr.mivilin.extras;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the text of an error message for the user: with the class and method where it happened
 * (technical form) or the message alone. The texts come from the subclass (from its string
 * resources). When logging is on, each message is also written to ErrorMessages.log in the working
 * folder and passed to {@link #logToCrashlytics(String)}.
 */
public abstract class ErrorMessageFactory {

    static final String LOG_FILE_NAME = "ErrorMessages.log";

    protected final Context mContext;
    protected final String mCallingClass;
    protected final String mCallingMethod;
    protected boolean mEnableLog;
    /**
     * On by default, so messages name the class and method unless turned off.
     */
    protected boolean mTechnicalInfo = true;

    public ErrorMessageFactory(Context context, String callingClass, String callingMethod) {
        this.mContext = context;
        this.mCallingClass = callingClass;
        this.mCallingMethod = callingMethod;
    }

    /**
     * Whether the message names the class and the method (true) or is the plain message.
     */
    public void enableTechnicalInfo(boolean enable) {
        this.mTechnicalInfo = enable;
    }

    public void enableWriteLogToFile(boolean enable) {
        this.mEnableLog = enable;
    }

    public String createErrorMessage(String message) {
        String text;
        if (mContext == null) {
            // Without a context no resources can be read, so the text is built here: class Orders,
            // method save and message failed give Orders.save: failed.
            text = mTechnicalInfo ? mCallingClass + "." + mCallingMethod + ": " + message : message;
        } else if (mTechnicalInfo) {
            text = getFormattedStringFromResource(mContext, mCallingClass, mCallingMethod, message);
        } else {
            text = getNonTechnicalFormattedStringFromResource(mContext, mCallingClass, mCallingMethod, message);
        }
        if (isDebugEnabledInPrefs()) {
            String technical = mCallingClass + "." + mCallingMethod + ": " + message;
            writeToLog(technical);
            // Runs even when the file write failed.
            logToCrashlytics(technical);
        }
        return text;
    }

    private void writeToLog(String line) {
        try {
            File file = new File(Utils.getWorkingFolderAbsolutePath(), LOG_FILE_NAME);
            // Opened in append mode, UTF-8, so earlier lines stay.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            try {
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()) + " " + line + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // A failure to open or write the file goes to the system log instead, so it is not
            // thrown to createErrorMessage.
            Log.w("ErrorMessageFactory", line);
        }
    }

    /**
     * Whether messages are logged.
     */
    public abstract boolean isDebugEnabledInPrefs();

    public abstract String getFormattedStringFromResource(Context context, String callingClass, String callingMethod, String message);

    public abstract String getNonTechnicalFormattedStringFromResource(Context context, String callingClass, String callingMethod, String message);

    /**
     * Passes a logged message on to a crash-reporting service, where the application has one.
     */
    public abstract void logToCrashlytics(String message);
}
