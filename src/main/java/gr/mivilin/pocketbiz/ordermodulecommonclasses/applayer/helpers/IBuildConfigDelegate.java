package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers;

/**
 * Bridge between a project's build configuration and the plain Java code,
 * telling which log levels are enabled.
 */

public interface IBuildConfigDelegate {
    /**
     * Each method reports whether one log level is enabled for the build.
     */
    boolean enableVLogs();
    boolean enableDLogs();
    boolean enableILogs();
    boolean enableWLogs();
    boolean enableELogs();
    boolean disableLogs();

}
