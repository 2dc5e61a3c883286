/*
 * Creates the header data manager that matches the stored application mode, reading the
 * preferences afresh on each create call.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import android.content.Context;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;

public class PbHeaderDataManagerFactory {

    Context mContext;

    public PbHeaderDataManagerFactory(Context context) {
        // Only the application context is kept, so the factory holds no reference to a
        // shorter-lived context that was passed in.
        mContext= context.getApplicationContext();
    }

    public IPbHeaderDataEntityManager create() {
        SiebenOrdersPreferencesEntity newPrefs= new SiebenOrdersPreferencesEntity(mContext);
        // application mode 2 selects the offline manager
        if (newPrefs.getApplicationMode() == 2) {
            return new PbHeaderDataOfflineManager();
        }
        return new PbHeaderDataOnlineManager();

    }
}
