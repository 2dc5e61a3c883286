/*
 * Entry point for logging: init stores the prefix and sets up the logging library's global
 * settings, while log() builds a fresh PrettyLoggerImpl on every call from the application's
 * build-config delegate.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

public final class Logger {
    private static String logPrefix = "PB_ORDER_";

    public static ILogger log() {
        return new PrettyLoggerImpl(logPrefix, SiebenOrderApplication.getInstance().getBuildConfigDelegate());
    }

    public static void init(String logPrefix) {
        Logger.logPrefix = logPrefix;
        new PrettyLoggerWrapper(logPrefix, SiebenOrderApplication.getInstance().getBuildConfigDelegate()).initLogger();
    }
}
