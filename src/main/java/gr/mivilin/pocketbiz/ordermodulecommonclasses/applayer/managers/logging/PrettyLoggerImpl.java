/*
 * Adapts PrettyLoggerWrapper to ILogger by forwarding each debug, warn and error call to the
 * wrapper method of the same level and arguments, so the wrapper's build-config checks decide
 * whether anything is written.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IBuildConfigDelegate;

public class PrettyLoggerImpl implements ILogger {
    private PrettyLoggerWrapper logger;

    /**
     * The prefix is kept in the wrapper, but only the wrapper's initLogger reads it and this class
     * never calls that, so the prefix here does not change output.
     */
    public PrettyLoggerImpl(String logPrefix, IBuildConfigDelegate delegate) {
        logger = new PrettyLoggerWrapper(logPrefix, delegate);
    }

    @Override
    public void debug(String tag, String message) {
        logger.LOGD(tag, message);
    }

    @Override
    public void debug(String message) {
        logger.LOGD(message);
    }

    @Override
    public void warn(String message) {
        logger.LOGW(message);
    }

    @Override
    public void error(String tag, String message) {
        logger.LOGE(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        logger.LOGE(tag, message, throwable);
    }

    @Override
    public void error(String message) {
        logger.LOGE(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.LOGE(message, throwable);
    }
}
