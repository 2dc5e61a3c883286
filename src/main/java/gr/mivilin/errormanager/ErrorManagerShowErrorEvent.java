/*
 * Pairs a message with its severity and orders events by that number alone.
 */
package gr.mivilin.errormanager;

/**
 * A message waiting to be shown by {@link ErrorManager}. The error type is 1 info, 2 warning,
 * 3 error or 4 fatal; events sort by it, so the most severe comes last.
 */
public class ErrorManagerShowErrorEvent implements Comparable<ErrorManagerShowErrorEvent> {
    private final int mErrorType;
    private final String mMessage;

    public ErrorManagerShowErrorEvent(int errorType, String message) {
        mErrorType = errorType;
        mMessage = message;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int compareTo(ErrorManagerShowErrorEvent other) {
        // Integer.compare avoids the overflow a subtraction could give; types 3, 1, 4 sort as 1,
        // 3, 4, and two events of the same type compare as equal.
        return Integer.compare(mErrorType, other.mErrorType);
    }
}
