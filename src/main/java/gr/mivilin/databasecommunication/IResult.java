/*
 * Common shape of outcomes: an error flag with its message, and a typed result that can be read
 * and set.
 */
package gr.mivilin.databasecommunication;

/**
 * Outcome of a database or processing step: an error flag with its message, and the result
 * itself. The legacy code keeps results of different kinds behind this interface (a JSONArray from
 * the database, a configuration object after parsing).
 *
 * @param <T> type of the result
 */
public interface IResult<T> {

    boolean getErrorOccured();

    void setErrorOccured(boolean errorOccured);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    T getResult();

    void setResult(T result);
}
