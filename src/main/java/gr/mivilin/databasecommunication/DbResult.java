/*
 * Generic success-or-failure result returned by the database calls. A new instance has no error,
 * an empty error message, a null message and a null result. The error factory sets the flag and
 * message and leaves the result null.
 */
package gr.mivilin.databasecommunication;

/**
 * Result of a call to the database. On success getResult() holds what the call produced (a
 * Cursor for queries, the row id for inserts, the number of rows for updates and deletes, the ids
 * handed out by the id ranges); on failure getErrorOccured() is true and getErrorMessage() tells why.
 *
 * @param <T> type of the result
 */
public class DbResult<T> implements IResult<T> {

    private boolean errorOccured;
    private String errorMessage;
    /**
     * Separate from errorMessage and null by default, while errorMessage starts as "".
     */
    private String message;
    private T result;

    public DbResult() {
        errorOccured = false;
        errorMessage = "";
    }

    /**
     * Success shortcut used inside the package; the flag stays false.
     */
    DbResult(T result) {
        this();
        this.result = result;
    }

    /**
     * Builds a failed result with the given message.
     */
    static <R> DbResult<R> error(String errorMessage) {
        // The result stays null, so callers must check getErrorOccured before reading it.
        DbResult<R> res = new DbResult<R>();
        res.setErrorOccured(true);
        res.setErrorMessage(errorMessage);
        return res;
    }

    @Override
    public boolean getErrorOccured() {
        return errorOccured;
    }

    @Override
    public void setErrorOccured(boolean errorOccured) {
        this.errorOccured = errorOccured;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * A short text about what was done (for example the statement that failed); may be null.
     */
    public String getMessage() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }

    @Override
    public T getResult() {
        return result;
    }

    @Override
    public void setResult(T result) {
        this.result = result;
    }
}
