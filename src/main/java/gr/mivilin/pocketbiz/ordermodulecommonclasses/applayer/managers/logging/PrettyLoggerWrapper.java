/*
 * Thin layer over the orhanobut Logger: each LOGD, LOGW and LOGE call first checks the matching
 * enable flag on the build-config delegate, then writes through the library, using t(tag) for a
 * one-off tag. initLogger sets the library's global settings, so a line appears only if both that
 * global level and the per-level flag allow it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IBuildConfigDelegate;

public class PrettyLoggerWrapper {
    private String logPrefix;
    private IBuildConfigDelegate delegate;

    public void LOGD(final String tag, final String message) {
        if (delegate.enableDLogs()) {
            Logger.t(tag).d(message);
        }
    }

    public void LOGD(final String message) {
        if (delegate.enableDLogs()) {
            Logger.d(message);
        }
    }

    public void LOGW(final String message) {
        if (delegate.enableWLogs()) {
            Logger.w(message);
        }
    }

    public void LOGE(final String tag, final String message) {
        if (delegate.enableELogs()) {
            Logger.t(tag).e(message);
        }
    }

    public void LOGE(final String message) {
        if (delegate.enableELogs()) {
            Logger.e(message);
        }
    }

    public void LOGE(final String tag, final String message, final Throwable throwable) {
        if (delegate.enableELogs()) {
            // The library takes the throwable before the message, the reverse of this method's
            // parameter order.
            Logger.t(tag).e(throwable, message);
        }
    }

    public void LOGE(final String message, final Throwable throwable) {
        if (delegate.enableELogs()) {
            Logger.e(throwable, message);
        }
    }

    public void initLogger() {
        final Settings settings = Logger.init(logPrefix);
        // Four lines of the call stack are printed with each entry; when disableLogs is true the
        // level becomes NONE, which silences output whatever the per-level flags say.
        settings.setMethodCount(4);
        settings.setLogLevel(delegate.disableLogs() ? LogLevel.NONE : LogLevel.FULL);
    }

    public PrettyLoggerWrapper(String logPrefix, IBuildConfigDelegate delegate) {
        this.logPrefix = logPrefix;
        this.delegate = delegate;
    }
}
