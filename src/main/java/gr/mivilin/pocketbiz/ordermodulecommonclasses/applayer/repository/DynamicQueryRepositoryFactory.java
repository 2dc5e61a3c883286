/*
 * Chooses the dynamic query repository from the stored application mode, reading the preferences
 * again on every create call.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import android.content.Context;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;

public class DynamicQueryRepositoryFactory {

    Context mContext;

    public DynamicQueryRepositoryFactory(Context context) {
        // Keeps only the application context, so the factory holds no shorter-lived context.
        this.mContext = context.getApplicationContext();
    }

    public IDynamicQueryRepository create() {
        SiebenOrdersPreferencesEntity preferencesEntity = new SiebenOrdersPreferencesEntity(mContext);
        int applicationMode = preferencesEntity.getApplicationMode();
        switch (applicationMode) {
            // offline application mode
            case 2:
                return new DynamicQueryOfflineSqlLiteRepository();
            // Any mode other than 2 gets the dummy repository, whose calls throw.
            default:
                return new DynamicQueryDummyRepository();
        }
    }
}
