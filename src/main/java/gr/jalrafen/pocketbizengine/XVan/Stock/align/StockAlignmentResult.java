/*
 * Mutable holder that different callers fill in steps. The setters and getters store and return
 * values unchanged, with no checks.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align;

/**
 * Outcome of one stock alignment run. A new result carries no error and a duration of 0; the
 * alignment sets the error fields and the job sets the elapsed milliseconds.
 */
public class StockAlignmentResult {

    private boolean mHasError = false;
    /**
     * Starts as an empty string, so toString prints error='' rather than null until setError
     * stores something else.
     */
    private String mError = "";
    private long mDuration = 0L;

    public boolean getHasError() {
        return mHasError;
    }

    public void setHasError(boolean hasError) {
        mHasError = hasError;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        mError = error;
    }

    /**
     * Elapsed time of the alignment in milliseconds.
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    @Override
    public String toString() {
        // Example: a new result gives StockAlignmentResult{hasError=false, error='', duration=0}.
        return "StockAlignmentResult{" +
                "hasError=" + mHasError +
                ", error='" + mError + '\'' +
                ", duration=" + mDuration +
                '}';
    }
}
