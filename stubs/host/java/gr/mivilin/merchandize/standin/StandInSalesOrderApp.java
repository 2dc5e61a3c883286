/*
 * Stand-in for the device on which the main app is installed before the plug-in starts: the
 * plug-in's Application (SalesOrderApp) with the main-app stand-in installed first.
 */
package gr.mivilin.merchandize.standin;

import gr.mivilin.salesorder.applayer.SalesOrderApp;

/**
 * The real Application (SalesOrderApp) on a device where the main app is already installed.
 *
 * On a device the main app (gr.mivilin.merchandize) is installed before the plug-in starts, and the
 * plug-in's onCreate already reads the main app's preferences (error and database reporters). Under
 * Robolectric the Application is created before a test runs, so this subclass installs the
 * {@link MainAppStandIn} first and then runs SalesOrderApp.onCreate unchanged. Tests select it with
 * {@code @Config(application = StandInSalesOrderApp.class)} and get the host from
 * {@link MainAppStandIn#current()}.
 */
public class StandInSalesOrderApp extends SalesOrderApp {

    @Override
    public void onCreate() {
        MainAppStandIn.install(this);
        super.onCreate();
    }
}
