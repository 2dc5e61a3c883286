/*
 * Supplies the sales build's database and app identity values to the shared database properties
 * base; SalesOrderApp builds it with the application as context.
 */
package gr.mivilin.salesorder.applayer.helpers;

import android.content.Context;

import gr.jalrafen.guard.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;

public class SalesDatabaseProperties extends ExtendedDatabaseProperties {
    public SalesDatabaseProperties(Context context) {
        super(context);
    }

    @Override
    public SiebenOrdersPreferencesEntity getSharedPreferencesEntity(Context context) {
        return new SiebenOrdersPreferencesEntity(context);
    }

    @Override
    public String getApplicationName() {
        // Reads the display name from resources through the stored context, so the text follows
        // the device's current locale.
        return getContext().getString(R.string.app_name);
    }

    @Override
    public String getDatabaseName() {
        // The name comes from the inherited preferences object, not from a field of this class.
        return preferences.getDatabaseName();
    }

    @Override
    public void setDatabaseName(String s) {
    }

    @Override
    public String getAppFlavor() {
        // Same literal as SalesOrderApp.getFlavor, so both report one flavor.
        return "classic";
    }

    @Override
    public String getApplicationID() {
        return "gr.mivilin.pocketbiz.sales";
    }
}
