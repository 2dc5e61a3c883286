/*
 * A plain holder of a conversion outcome: an error flag, its message and an untyped result. It
 * starts with no error, an empty message and a null result.
 */
package gr.mivilin.databasecommunication;

/**
 * Outcome of converting data from one form into another (for example XML text into nodes).
 */
public class ConversionResult implements IResult<Object> {

    private boolean errorOccured;
    /**
     * Starts as "" rather than null, so reading it before any error needs no null check.
     */
    private String errorMessage = "";
    private Object result;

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

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public void setResult(Object result) {
        this.result = result;
    }
}
