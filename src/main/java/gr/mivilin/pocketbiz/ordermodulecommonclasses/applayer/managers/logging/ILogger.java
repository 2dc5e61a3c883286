/*
 * Logging contract: debug and error with or without a tag, error with a throwable, and untagged
 * warnings.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging;

public interface ILogger {

    void debug(String message);

    void debug(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void error(String message);

    void error(String message, Throwable throwable);

    void warn(String message);
}
