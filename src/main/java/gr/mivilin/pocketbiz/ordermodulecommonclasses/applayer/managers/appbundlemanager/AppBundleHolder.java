/*
 * Keeps the app-wide ids, loaded entities and configurations for the order screens in fields, and
 * copies many of them into the Bundle owned by AppBundleManager so they survive activity
 * recreation. On first creation the manager passes the intent extras to initIdsFromExtras, which
 * reads the ids and hands the same bundle back to become the app bundle. Setters that call
 * getContainingBundle then add their values to that bundle. After recreation the manager copies
 * the saved state and calls initializeFromBundle, which reads ids and entities back under the keys
 * the setters use. Fields whose setters skip the bundle live only in memory.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager;

import android.os.Bundle;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.models.CachedOrderModes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.MediaCategoryModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.BarcodeScanConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntryConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts.OnlineDiscountsConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductSuggestionConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.SalesDocConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml.ProductInfoItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetsConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.util.List;

/**
 * Class that holds the app-wide variables, backed by the app bundle.
 * Always use getters and setters, to get the current values
 */

public class AppBundleHolder {

    /**
     * Plain in-memory flags; their setters never touch the bundle, so a restore leaves them false.
     */
    private boolean catalogueVisible;
    private boolean basketVisible;

    /**
     * These entities and configurations are written to the bundle by their setters under bundle_*
     * keys. On restore, initializeAppVariables reads back only slm, configuration, salesDocConfig,
     * sdt, customer and productInfoItem.
     */
    private ConfigurationEntity configuration;
    private SdtEntity sdt;
    private SlmEntity slm;
    private SalesDocConfig salesDocConfig;
    private CustomerEntity cus;

    private ProductInfoItem productInfoItem;
    private ProductSuggestionConfig mProductSuggestionConfig;
    private SetsConfig mSetsConfig;
    private ProductModelQuery mProductModelQuery;

    private FastEntryConfiguration mPdfFastEntryConfiguration;
    private FastEntryConfiguration mCatalogueFastEntryConfiguration;
    private CopyConfiguration mCopyConfiguration;


    /**
     * Stored as an int under bundle_app_init_state; on restore the manager turns it back into an
     * AppInitializationStateManager state.
     */
    private int appInitCurrentState;

    /**
     * all the ids needed and sent from the previous screen
     */
    private String slmid;
    /**
     * The ids are filled only by restoreIdsFromExtras. The setters for slmid and invmasterid
     * change the field but not the bundle.
     */
    private String taskid;
    private String customerid;
    private String sdtid;
    private String visitid;
    private String invmasterid;
    private String requestid;

    /**
     * Read with an empty-string default, so it is never null once ids have been read.
     */
    private String fromCrash;

    public String getFromCrash() {
        return fromCrash;
    }

    private List<MediaCategoryModelQuery> mediaCategoryQueriesList;

    /**
     * manager whose containing bundle the setters write their values into
     */
    private AppBundleManager mAppBundleManager;
    /**
     * Starts true, and a holder rebuilt by clearHolder starts true again.
     */
    private boolean mClearAppSingletons = true;

    private BarcodeScanConfig barcodeScanConfig;
    private List<SummaryItem> summaryConfiguration;

    /**
     * Null until ids are read. After that it is never null, because getInt yields 0 for an absent
     * caller key.
     */
    private Integer mCaller;
    public String categoriesString;

    private OnlineDiscountsConfig onlineDiscountsConfig;
    private CachedOrderModes mOrderModes;

    /**
     * Grid index maps are kept only in memory.
     */
    private SimpleArrayMap<Integer, Integer> basketRowIndices;
    private SimpleArrayMap<Integer, Integer> catalougeRowIndices;
    private SimpleArrayMap<String, Integer> catalogueColumnIndices;

    private GridStyle basketGridStyle;

    private String mCustomPriceQuery;
    private String[][] extendedFilters;

    /**
     * Defaults keep these getters non-null before any restore. A restore replaces them with the
     * bundle's values, null when a key is absent, except the order modes, which start empty then.
     */
    public AppBundleHolder(AppBundleManager appBundleManager) {
        this.mOrderModes = new CachedOrderModes();
        this.salesDocConfig = new SalesDocConfig();
        this.mProductModelQuery = new ProductModelQuery();

        this.mCustomPriceQuery = "";

        // The manager is kept so each persisting setter can fetch its bundle. getContainingBundle
        // creates a bundle when none exists, so a setter called before any restore still has a
        // bundle to write to.
        this.mAppBundleManager = appBundleManager;
    }




    public boolean isCatalogueVisible() {
        return catalogueVisible;
    }

    public void setCatalogueVisible(boolean catalogueVisible) {
        this.catalogueVisible = catalogueVisible;
    }

    public boolean isBasketVisible() {
        return basketVisible;
    }

    public void setBasketVisible(boolean basketVisible) {
        this.basketVisible = basketVisible;
    }

    /************** IDs  **************/

    /**
     * @param getIntent       extras of the current activity's intent
     * @param getAppBundle    appBundle for the current app
     * @return the extras, with ids read, or null if there are no extras
     */
    protected Bundle initIdsFromExtras(Bundle getIntent, Bundle getAppBundle) {


        // Returning the extras lets the manager adopt this very bundle as the app bundle, so the
        // id keys stay in it and are saved with the state. On null the manager holds no bundle,
        // and a later getContainingBundle starts an empty one.
        if (getIntent != null) {
            restoreIdsFromExtras(getIntent);
        } else {
            Logger.log().error("Intent getExtras bundle is null when restoring ids in appBundle");
            return null;
        }

        return getIntent;
    }

    /**
     * Reads the ids by their extras keys. It runs both for fresh extras and for a saved app
     * bundle; the saved bundle began as those extras, so it still holds the same keys.
     */
    private void restoreIdsFromExtras(Bundle getIntent){
        setSlmid(getIntent.getString("slmid"));
        // A missing slmid shows a fatal message through the error manager, but reading continues
        // with the remaining keys.
        if (slmid == null) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyFatalMessage(AppUtilities.getStringResource(R.string.FatalErrorSlmIdIsEmpty));
        }

        visitid = getIntent.getString("visitid");
        customerid = getIntent.getString("customerid");
        // Read as an Object and converted with String.valueOf, so a number or a text both become
        // text; an absent key yields the string "null".
        sdtid = String.valueOf(getIntent.get("sdtid"));
        taskid = getIntent.getString("taskid");
        requestid = getIntent.getString("requestid");
        invmasterid = getIntent.getString("invmasterid");
        getIntent.getInt("ordermodule");

        mCaller = getIntent.getInt("caller");
        categoriesString = getIntent.getString("categoriesstring");
        fromCrash = getIntent.getString("fromcrash","");
    }

    /**
     * Reads the entities back under the same keys their setters write. Absent keys leave the
     * fields null, replacing constructor defaults such as the SalesDocConfig. The order modes fall
     * back to a new empty cache instead.
     */
    private void initializeAppVariables(Bundle appBundle) {
        slm = appBundle.getParcelable("bundle_slm");
        configuration = appBundle.getParcelable("bundle_configuration");
        salesDocConfig = appBundle.getParcelable("bundle_sales_document_configuration");
        sdt = appBundle.getParcelable("bundle_sdt");
        cus = appBundle.getParcelable("bundle_customer");

        // An absent key reads as 0.
        appInitCurrentState = appBundle.getInt("bundle_app_init_state");

        productInfoItem = appBundle.getParcelable("bundle_product_info");
        CachedOrderModes savedOrderModes = appBundle.getParcelable("orderModes");
        mOrderModes = savedOrderModes != null ? savedOrderModes : new CachedOrderModes();
        // restoreIdsFromExtras already read categoriesString and fromCrash from this same bundle,
        // so these reads give the same values.
        categoriesString = appBundle.getString("categoriesstring");
        fromCrash = appBundle.getString("fromcrash","");
    }

    /**
     * Initializes app variables when the app is about to be restored from a saved state
     * @param appBundle the saved app bundle
     */
    protected void initializeFromBundle(Bundle appBundle) {

        // Ids are read first and entities second; both come from the single saved bundle.
        restoreIdsFromExtras(appBundle);
        initializeAppVariables(appBundle);

    }

    public ProductInfoItem getProductInfoItem() {
        return productInfoItem;
    }

    public void setProductInfoItem(ProductInfoItem productInfoItem) {
        this.productInfoItem = productInfoItem;
        // Each persisting setter writes the new value to the manager's bundle as well, so passing
        // null stores null under the key and a later restore reads null back.
        mAppBundleManager.getContainingBundle().putParcelable("bundle_product_info", this.productInfoItem);
    }

    public ProductSuggestionConfig getProductSuggestionConfig() {
        return mProductSuggestionConfig;
    }

    public void setProductSuggestionConfig(ProductSuggestionConfig productSuggestionConfig) {
        this.mProductSuggestionConfig = productSuggestionConfig;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_product_suggestion_config", this.mProductSuggestionConfig);
    }

    public SetsConfig getSetsConfig() {
        return mSetsConfig;
    }

    public void setSetsConfig(SetsConfig setsConfig) {
        this.mSetsConfig = setsConfig;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_sets_config", this.mSetsConfig);
    }

    public ProductModelQuery getProductModelQuery() {
        return mProductModelQuery;
    }

    public void setProductModelQuery(ProductModelQuery productModelQuery) {
        this.mProductModelQuery = productModelQuery;
        // Replaces the non-null default from the constructor, including with null.
        mAppBundleManager.getContainingBundle().putParcelable("bundle_product_model_query", this.mProductModelQuery);
    }

    public FastEntryConfiguration getPdfFastEntryConfiguration() {
        return mPdfFastEntryConfiguration;
    }

    public void setPdfFastEntryConfiguration(FastEntryConfiguration pdfFastEntryConfiguration) {
        this.mPdfFastEntryConfiguration = pdfFastEntryConfiguration;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_pdf_fast_entry_configuration", this.mPdfFastEntryConfiguration);
    }

    public FastEntryConfiguration getCatalogueFastEntryConfiguration() {
        return mCatalogueFastEntryConfiguration;
    }

    public void setCatalogueFastEntryConfiguration(FastEntryConfiguration catalogueFastEntryConfiguration) {
        this.mCatalogueFastEntryConfiguration = catalogueFastEntryConfiguration;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_catalogue_fast_entry_configuration", this.mCatalogueFastEntryConfiguration);
    }

    public CopyConfiguration getCopyConfiguration() {
        return mCopyConfiguration;
    }

    public void setCopyConfiguration(CopyConfiguration copyConfiguration) {
        this.mCopyConfiguration = copyConfiguration;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_copy_configuration", this.mCopyConfiguration);
    }

    /**
     * @return the slm information
     */
    public SlmEntity getSlm() {
        return slm;
    }

    /**
     * set the current slm being used
     */
    public void setSlm(SlmEntity slm) {
        this.slm = slm;
        // Stored under bundle_slm, the key initializeAppVariables reads on restore.
        mAppBundleManager.getContainingBundle().putParcelable("bundle_slm", this.slm);
    }

    public ConfigurationEntity getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConfigurationEntity configuration) {
        this.configuration = configuration;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_configuration", this.configuration);
    }

    public SalesDocConfig getSalesDocConfiguration() {
        return salesDocConfig;
    }

    public void setSalesDocConfig(SalesDocConfig salesDocConfig) {
        this.salesDocConfig = salesDocConfig;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_sales_document_configuration", this.salesDocConfig);
    }

    public SdtEntity getSdt() {
        return sdt;
    }

    /**
     * set the current sdt in use
     */
    public void setSdt(SdtEntity sdt) {
        this.sdt = sdt;
        mAppBundleManager.getContainingBundle().putParcelable("bundle_sdt", this.sdt);
    }


    public CustomerEntity getCustomer() {
        return cus;
    }

    public void setCustomer(CustomerEntity customer) {
        cus = customer;

        // Setting a customer also changes what getCustomerid returns, because the entity's id
        // takes priority over the id from the extras.
        mAppBundleManager.getContainingBundle().putParcelable("bundle_customer", this.cus);
    }

    public int getAppInitCurrentState() {
        return appInitCurrentState;
    }

    public void setAppInitCurrentState(int appInitCurrentState) {
        this.appInitCurrentState = appInitCurrentState;
        // Kept in the bundle so the manager can restore the initialization state after recreation.
        mAppBundleManager.getContainingBundle().putInt("bundle_app_init_state", appInitCurrentState);
    }

    public String getSlmid() {
        return slmid;
    }

    public void setSlmid(String slmid) {
        // Changes only the field; the slmid key in the bundle keeps the value from the extras.
        this.slmid = slmid;
    }

    public String getVisitid() {
        return visitid;
    }


    public String getTaskid() {
        return taskid;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getCustomerid() {
        // Prefers the loaded customer entity's id and falls back to the id passed in the extras
        // while no customer is set.
        if(cus == null){
            return customerid;
        }
        return cus.getCusid();
    }

    public String getSdtid() {
        // Same rule as getCustomerid: the sdt entity's id wins, otherwise the text read from the
        // extras, which may be "null".
        if(sdt == null){
            return sdtid;
        }
        return sdt.getSdtid();
    }

    public String getInvmasterid() {
        return invmasterid;
    }

    public void setInvmasterid(String invmasterid) {
        this.invmasterid = invmasterid;
    }

    public String getCategoriesString() {
        return categoriesString;
    }

    public void setCategoriesString(String categoriesString) {
        this.categoriesString = categoriesString;
        // Also stored under the same key the extras use, so ids restore and entity restore both
        // see this value.
        mAppBundleManager.getContainingBundle().putString("categoriesstring", categoriesString);
    }

    public Integer getOrderMode(String salesDocValue) {
        return mOrderModes.getOrderMode(salesDocValue);
    }

    public void setOrderMode(String salesDocValue, int mode) {
        mOrderModes.setOrderMode(salesDocValue,mode);
        // The whole order mode cache is written back after each change, under the orderModes key
        // that initializeAppVariables reads.
        mAppBundleManager.getContainingBundle().putParcelable("orderModes", mOrderModes);
    }

    public void clearOrderModes() {
        mOrderModes.clearCachedOrderModes();
    }

    public int getOrdermodule() {
        // No sdt means 0. Otherwise the result is 1 when either update flag is nonzero: sdtupdqty
        // 0 and sdtupdvalue 1 give 1, while both 0 give 0.
        if(this.sdt == null){
            return 0;
        }
        return (this.sdt.getSdtupdqty() == 0 && this.sdt.getSdtupdvalue() == 0) ? 0 : 1;
    }

    public String getWrhid() {

        // Picks the first non-empty warehouse id in the order salesman, customer, configuration.
        // For example, an empty slm wrhid and a customer wrhid of W2 give W2. The slm and customer
        // are dereferenced directly, so both must be loaded before this is called; the
        // configuration value is returned as is.
        if (StringUtilities.isNotEmptyOrNull(getSlm().getWrhid())) {
            return getSlm().getWrhid();
        } else if (StringUtilities.isNotEmptyOrNull(getCustomer().getWrhid())) {
            return getCustomer().getWrhid();
        } else {
            return getConfiguration().getWrhid();
        }
    }

    public Integer getCaller() {
        return mCaller;
    }

    public boolean getClearAppSingletons() {
        // Only a flag for callers; nothing here acts on it.
        return mClearAppSingletons;
    }

    public void setClearAppSingletons(boolean clearAppSingletons) {
        mClearAppSingletons = clearAppSingletons;
    }

    public void setMediaCategoryQueriesList(List<MediaCategoryModelQuery> mediaCategoryQueriesList) {
        this.mediaCategoryQueriesList = mediaCategoryQueriesList;
    }

    public List<MediaCategoryModelQuery> getMediaCategoryQueriesList() {
        return mediaCategoryQueriesList;
    }

    /**
     * This setter and the ones below keep values in memory only. They are neither written to the
     * bundle nor restored, so a holder rebuilt by clearHolder starts them at null.
     */
    public void setBarcodeScanConfig(BarcodeScanConfig barcodeScanConfig) {
        this.barcodeScanConfig = barcodeScanConfig;
    }

    public BarcodeScanConfig getBarcodeScanConfig() {
        return barcodeScanConfig;
    }

    public OnlineDiscountsConfig getOnlineDiscountsConfig() {
        return onlineDiscountsConfig;
    }

    public void setOnlineDiscountsConfig(OnlineDiscountsConfig onlineDiscountsConfig) {
        this.onlineDiscountsConfig = onlineDiscountsConfig;
    }

    public SimpleArrayMap<Integer, Integer> getBasketRowIndices() {
        return basketRowIndices;
    }

    public void setBasketRowIndices(SimpleArrayMap<Integer, Integer> basketRowIndices) {
        this.basketRowIndices = basketRowIndices;
    }

    public SimpleArrayMap<Integer, Integer> getCatalougeRowIndices() {
        return catalougeRowIndices;
    }

    public void setCatalougeRowIndices(SimpleArrayMap<Integer, Integer> catalougeRowIndices) {
        this.catalougeRowIndices = catalougeRowIndices;
    }

    public SimpleArrayMap<String, Integer> getCatalogueColumnIndices() {
        return catalogueColumnIndices;
    }

    public void setCatalogueColumnIndices(SimpleArrayMap<String, Integer> catalogueColumnIndices) {
        this.catalogueColumnIndices = catalogueColumnIndices;
    }

    public List<SummaryItem> getSummaryConfiguration() {
        return summaryConfiguration;
    }

    public void setSummaryConfiguration(List<SummaryItem> summaryConfiguration) {
        this.summaryConfiguration = summaryConfiguration;
    }

    public GridStyle getBasketGridStyle() {
        return basketGridStyle;
    }

    public void setBasketGridStyle(GridStyle basketGridStyle) {
        this.basketGridStyle = basketGridStyle;
    }

    public String getCustomPriceQuery() {
        return mCustomPriceQuery;
    }

    public void setCustomPriceQuery(String customPriceQuery) {
        // Not persisted; it starts as the empty string from the constructor, and a restore leaves
        // it unchanged.
        mCustomPriceQuery = customPriceQuery;
    }

    public String[][] getExtendedFilters() {
        return extendedFilters;
    }

    public void setExtendedFilters(String[][] extendedFilters) {
        this.extendedFilters = extendedFilters;
    }

    // Intentionally does nothing.
    public void setxVanRecovery(boolean isRecovery) {}
}
