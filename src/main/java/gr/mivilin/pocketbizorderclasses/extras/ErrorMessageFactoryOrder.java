/*
 * Turns an exception or a plain text into the message an order screen shows, logging it under the
 * caller's class and method first. The caller names are set by the constructor or the fluent
 * setters and reused by every later message. technicalInfo decides whether UtilitiesCommon adds
 * those names to the text.
 */
package gr.mivilin.pocketbizorderclasses.extras;

import android.content.Context;
import android.util.Log;

/**
 * Builds the error texts the order screens show. With technical info (the default) the text
 * names the calling class and method, through UtilitiesCommon.getErrorFormatedMessage; without
 * it only the message is returned. Every message is also written to the log.
 */
public class ErrorMessageFactoryOrder {

	private static final String TAG = "ErrorMessageFactoryOrder";

	private final Context context;
	private String callingActivity;
	private String callingMethod;
	private boolean technicalInfo = true;

	public ErrorMessageFactoryOrder(Context context) {
		this(context, "", "");
	}

	/**
	 * @param technicalInfo false gives the plain message, without class and method
	 */
	public ErrorMessageFactoryOrder(Context context, boolean technicalInfo) {
		this(context, "", "");
		this.technicalInfo = technicalInfo;
	}

	public ErrorMessageFactoryOrder(Context context, String callingActivity, String callingMethod) {
		// The application context is kept when there is one, so the factory does not hold on to an
		// Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Null names become empty strings, so the log tag reads "." rather than "null.null".
		this.callingActivity = callingActivity == null ? "" : callingActivity;
		this.callingMethod = callingMethod == null ? "" : callingMethod;
	}

	public ErrorMessageFactoryOrder setCallingActivity(Class<?> callingActivity) {
		// Only the simple name is kept, such as "OrderActivity" without its package.
		this.callingActivity = callingActivity.getSimpleName();
		return this;
	}

	public ErrorMessageFactoryOrder setCallingMethod(Class<?> callingMethod) {
		this.callingMethod = callingMethod.getSimpleName();
		return this;
	}

	public ErrorMessageFactoryOrder setCallingMethod(String callingMethod) {
		// Unlike the constructor, this setter stores a null name as given.
		this.callingMethod = callingMethod;
		return this;
	}

	public ErrorMessageFactoryOrder enableTechnicalInfo(boolean technicalInfo) {
		this.technicalInfo = technicalInfo;
		return this;
	}

	public String createErrorMessage(Throwable e) {
		// A throwable without a message falls back to toString(), which gives at least the class
		// name.
		String message = e.getLocalizedMessage();
		if (message == null)
			message = e.toString();
		// The stack trace goes only to the log; the returned text carries just the message.
		Log.e(TAG, callingActivity + "." + callingMethod, e);
		return format(message);
	}

	public String createErrorMessage(Exception e) {
		return createErrorMessage((Throwable) e);
	}

	public String createErrorMessage(String message) {
		Log.e(TAG, callingActivity + "." + callingMethod + ": " + message);
		return format(message);
	}

	private String format(String message) {
		if (!technicalInfo)
			return message;
		return UtilitiesCommon.getErrorFormatedMessage(context, callingMethod, callingActivity, message);
	}
}
