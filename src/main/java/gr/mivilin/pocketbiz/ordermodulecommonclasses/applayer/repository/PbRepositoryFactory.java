/*
 * Picks the repository implementation from the application mode stored in preferences, reading it
 * again on each create() call. Mode 2 yields PbEntitiesOfflineSqlLiteRepository with the stored
 * factories delegate; any other value yields a PbDummyRepository.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import android.content.Context;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;

public class PbRepositoryFactory {
    Context mContext;
    IModuleFactoriesDelegate mFactoriesDelegate;

    public PbRepositoryFactory(Context context, IModuleFactoriesDelegate moduleFactoriesDelegate) {
        // Keeps the application context rather than the given one, so a factory that outlives an
        // Activity does not hold that Activity.
        mContext=context.getApplicationContext();
        mFactoriesDelegate = moduleFactoriesDelegate;
    }

    public IPbEntitiesRepository create(){
        // Reads the preference on every call, so a mode change takes effect at the next create().
        int appMode=new SiebenOrdersPreferencesEntity(mContext).getApplicationMode();
        if(appMode==2)
            return  new PbEntitiesOfflineSqlLiteRepository(mFactoriesDelegate);
        else return new PbDummyRepository();
    }
}
