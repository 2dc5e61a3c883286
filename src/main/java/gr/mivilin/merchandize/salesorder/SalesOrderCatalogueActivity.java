/*
 * Shows the sales order catalogue screen. After base creation it may overlay a watermark driven by
 * the build flags. It then adds one catalogue fragment, built from the grid parsing, to the
 * content container, applies a full-screen dark theme for choice 0, and rebuilds configuration
 * from stored preferences when the application has none.
 */
package gr.mivilin.merchandize.salesorder;

import android.os.Bundle;
import android.util.Log;

import gr.mivilin.merchandize.salesorder.fragments.SalesOrderCatalogueFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderCatalogueFragmentBuilder;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.CatalogueActivity;
import gr.mivilin.pocketbizorderclasses.parsing.GeneralGridXMLParsing;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.parsing.GridXMLParsing;

public class SalesOrderCatalogueActivity extends CatalogueActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addWatermarkIfNeeded(BuildConfig.DEV_WATERMARK, BuildConfig.BUILD_TYPE, BuildConfig.VERSION_CODE,
                BuildConfig.VERSION_NAME);
    }

    @Override
    public void initCatalogue(GeneralGridXMLParsing parsing) {
        SalesOrderCatalogueFragment fragment = null;
        GridXMLParsing newParsing = new GridXMLParsing();
        try {
            // If this call or the cast below throws, the exception is only printed, and the empty
            // GridXMLParsing created above is passed to the fragment instead, so a fragment is
            // still added.
            parsing.getSqlSelectionValues(activityContext);
            newParsing = (GridXMLParsing) parsing;
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment = SalesOrderCatalogueFragmentBuilder.newSalesOrderCatalogueFragment(newParsing);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, fragment, SalesOrderCatalogueFragment.TAG)
                .commit();

    }


    @Override
    public void setActivityTheme(int themeChoice) {
        // Only choice 0 changes the theme; every other value leaves the current theme unchanged.
        switch (themeChoice) {
            case 0:
                this.setTheme(R.style.PocketBizDarkTheme_NoActionBar_Fullscreen);
                break;
            default:
                break;
        }
    }

    @Override
    public void initializeIfCrashed() {
        SalesOrderApp app = (SalesOrderApp) activityContext.getApplication();
        // When the configuration object is null, required objects are first initialized from
        // preferences, and then application preferences are restored from file, in that order.
        if (app.getConfigurationObject() == null) {
            Log.d("resume", "config == null");
            AppHolderUtilities.initializeNecessaryObjectsFromPreferencesIfNeeded(activityContext);
            AppHolderUtilities.restoreApplicationPreferencesFromFile(activityContext);
        }
    }
}
