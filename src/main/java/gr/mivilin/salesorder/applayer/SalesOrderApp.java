/*
 * Android application class for the sales build, plugging sales-specific helpers into the shared
 * order application base. The base class calls the overridden hooks to get the build config
 * delegate, database properties and fast-entry presenter factory, and each call returns a new
 * object. onCreate fixes the flavor to "classic" and sets the flavored folder before handing
 * control to the base.
 */
package gr.mivilin.salesorder.applayer;

import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IBuildConfigDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryPresenterFactory;
import gr.mivilin.salesorder.applayer.helpers.SalesBuildConfigDelegate;
import gr.mivilin.salesorder.applayer.helpers.SalesDatabaseProperties;
import gr.mivilin.salesorder.applayer.helpers.SalesFastEntryPresenterFactory;

public class SalesOrderApp extends SiebenOrderApplication {

    @Override
    public void onCreate() {
        // Flavor and folder are set before super.onCreate so they are already in place when the
        // base class's start-up runs.
        setFlavor(getFlavor());
        Utils.setFlavoredFolder("PocketBizEnterprise");
        super.onCreate();
    }

    @Override
    public IBuildConfigDelegate getBuildConfigDelegate() {
        return new SalesBuildConfigDelegate();
    }

    @Override
    public void initializeGlobals() {
        Logger.init("PB_SALES_");
    }

    @Override
    public String getFlavor() {
        return "classic";
    }

    @Override
    public String getFlavorLiteralWithDot() {
        return "";
    }

    /**
     * Casts the shared instance, so a ClassCastException follows if the running application is a
     * different subclass.
     */
    public static SalesOrderApp getApp() {
        return (SalesOrderApp) SiebenOrderApplication.getInstance();
    }

    @Override
    public ExtendedDatabaseProperties getDatabaseProperties() {
        return new SalesDatabaseProperties(this);
    }

    @Override
    public FastEntryPresenterFactory createFastEntryPresenterFactory() {
        return new SalesFastEntryPresenterFactory();
    }

}
