/*
 * Picks the SEN counter implementation from the stored application mode on each call to create:
 * mode 2 gets the SQLite-backed offline manager, and any other mode gets the manager that rejects
 * every call.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering;

import android.content.Context;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;

public class PbSenEntityManagerFactory {

    Context mContext;


    public PbSenEntityManagerFactory(Context context) {
        // Keeps the application context so the factory does not hold on to a shorter-lived context
        // passed in.
        mContext = context.getApplicationContext();
    }


    public IPbSenEntityManager create() {
        // The mode is read again on every call, so a changed mode is seen by the next create.
        int appMode = (new SiebenOrdersPreferencesEntity(mContext)).getApplicationMode();

        // 2 = offline application mode
        if (appMode == 2) {
            return new PbSenEntityManagerOffline();
        } else {
            return new PbSenEntityDummyManager();
        }
    }

}
