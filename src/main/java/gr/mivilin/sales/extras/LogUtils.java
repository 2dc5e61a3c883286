/*
 * Builds log tags that start with "PB_S_" and are capped at 23 characters, and wraps
 * android.util.Log. The debug and verbose methods discard their input, while the info, warning and
 * error methods forward to Log.
 */
package gr.mivilin.sales.extras;

import android.util.Log;

public class LogUtils
{

	private static final String LOG_PREFIX = "PB_S_";
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
	private static final int MAX_LOG_TAG_LENGTH = 23;

	public static String makeLogTag(String str)
	{
		// The prefix is five characters, so the limit is 18. A 20-character name keeps its first
		// 17 characters and gives a 22-character tag, while an 18-character name is kept whole and
		// gives exactly 23.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH)
		{
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
		}

		return LOG_PREFIX + str;
	}

	public static String makeLogTag(Class cls)
	{
		return makeLogTag(cls.getSimpleName());
	}

	public static void LOGD(final String tag, String message)
	{
	}

	public static void LOGD(final String tag, String message, Throwable cause){}

	public static void LOGV(final String tag, String message){}

	public static void LOGV(final String tag, String message, Throwable cause){}

	public static void LOGI(final String tag, String message){
		Log.i(tag, message);}

	public static void LOGI(final String tag, String message, Throwable cause){ Log.i(tag, message, cause);}

	public static void LOGW(final String tag, String message){Log.w(tag, message);}

	public static void LOGW(final String tag, String message, Throwable cause){Log.w(tag, message, cause);}

	public static void LOGE(final String tag, String message){Log.e(tag, message);}

	public static void LOGE(final String tag, String message, Throwable cause){Log.e(tag, message, cause);}

	/**
	 * Private, so the class is used only through its static helpers.
	 */
	private LogUtils()
	{
	}
}
