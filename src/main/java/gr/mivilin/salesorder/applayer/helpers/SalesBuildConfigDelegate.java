/*
 * Fixed log-level switches for the sales build: verbose and debug logs are off, info, warning and
 * error logs are on, and logging as a whole stays enabled.
 */
package gr.mivilin.salesorder.applayer.helpers;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IBuildConfigDelegate;

public class SalesBuildConfigDelegate implements IBuildConfigDelegate {
    @Override
    public boolean enableVLogs() {
        return false;
    }

    @Override
    public boolean enableDLogs() {
        return false;
    }

    @Override
    public boolean enableILogs() {
        return true;
    }

    @Override
    public boolean enableWLogs() {
        return true;
    }

    @Override
    public boolean enableELogs() {
        return true;
    }

    @Override
    public boolean disableLogs() {
        return false;
    }
}
