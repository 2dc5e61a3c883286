package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesalesconfigurationfromdb.SalesConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.BasketConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.CatalogueConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.FilterConfigRetrieveEvent;
import gr.mivilin.xmlparsing.ValidateXML;
import gr.mivilin.xmlparsing.ValidationResult;

import java.util.List;

/**
 * <p/>
 * Job for parsing the SalesConfiguration xml.
 * Possible "{@link de.greenrobot.event.EventBus}" events to be received:
 * <ul>
 * <li>An event of {@link gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.BasketConfigRetrievedEvent} when
 * the parsing of the xml completed and successfully retrieved the basket configuration</li>
 * <li>
 * An event of {@link gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.CatalogueConfigRetrievedEvent} when
 * the parsing of the xml completed and successfully retrieved the catalogue configuration</li>
 * <li>
 * An event of {@link gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesalesconfigurationfromdb.SalesConfigRetrievedEvent} when
 * all the classes and xml have been initialized completed and the app is ready to
 * proceed with using the {@code HeaderData} and {@code ProductItem} entities</li>
 * <li>
 * An event of {@link gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.FilterConfigRetrieveEvent} carrying
 * the parsed filters</li>
 * </ul>
 */

public class ParseConfigXmlJob extends PBJob {

    private boolean validRes = true;
    private String mConfigXml;
    private EventBus mEventBus;
    private boolean debug;


    /**
     * The debug flag only decides whether the xml is validated against the schema before it is
     * parsed.
     */
    public ParseConfigXmlJob(String configXml, EventBus eventBus, boolean debug) {

        super(new Params(Priority.HIGH));
        mConfigXml = configXml;
        mEventBus = eventBus;
        this.debug = debug;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        if (debug) {
            // The schema is looked up by name among the raw resources; getIdentifier returns 0
            // when no such resource exists.
            final int salesconfig = SiebenOrderApplication.getAppContext().getResources().getIdentifier("schemaconfigsales", "raw", SiebenOrderApplication.getAppContext().getPackageName());
            ValidateXML validXml = new ValidateXML();
            ValidationResult validationResult = validXml.validateXML(mConfigXml, SiebenOrderApplication.getAppContext(), salesconfig);

            validRes = validationResult.getValid();

            // the validation result is overridden, so the xml is always parsed
            validRes = true;

            if (validRes) {

                parseXml(mConfigXml);
            } else {

                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(validationResult.getVError());

            }
        } else {

            parseXml(mConfigXml);
        }


    }

    /**
     * Parses the xml and publishes the results. The product and header helpers are rebuilt and the
     * product query is stored before any event is posted, so a subscriber reacting to an event
     * already finds them set.
     */
    private void parseXml(String configXml) throws Throwable {


        ConfigXmlParser parser = new ConfigXmlParser(configXml);
        parser.parse();

        // Retrieve all product model fields
        List<ProductModelField> productModelFields = parser.getProductFieldsList();

        // Retrieve product suggestion and sets mappings
        List<AttributeToMap> attributeToMaps = parser.getProductSuggestionMapping();
        // addAll extends the list returned by the parser, so the suggestion mappings and the sets
        // mappings reach ProductItemHelper as one list.
        attributeToMaps.addAll(parser.getSetsMapping());

        // Retrieve all filters
        parser.getFilters();
        //Retrieved suggested Product Field
        productModelFields.addAll(parser.getSuggestProductFieldsList());

        // The same list, now holding product, suggested and sets fields, goes to ProductItemHelper
        // and is carried by both grid events.
        productModelFields.addAll(parser.getSetsFieldsList());

        //initialize product entities helper
        ProductItemHelper.destroyInstance();
        // Each helper is destroyed before getInstance, so init on a retry or a new configuration
        // is applied to the instance obtained after destruction.
        ProductItemHelper.getInstance().init(productModelFields, attributeToMaps);

        //initialize header data entities helper
        HeaderDataHelper.destroyInstance();
        HeaderDataHelper.getInstance().init(parser.getHeaderFieldsList(), parser.getHeaderUISectionList(),
                parser.getHeaderUIFieldList(), parser.getHeaderQueriesList());

        List<ProductModelQuery> modelQueryList = parser.getProductQueriesList();
        // Stores the product query that matches the current application mode.
        ProductModelQuery productModelQuery = createProductModelQuery(modelQueryList);
        SiebenOrderApplication.getInstance().getAppBundleHolder().setProductModelQuery(productModelQuery);

        //post event of the  retrieved basket configuration
        mEventBus.postSticky(new BasketConfigRetrievedEvent(parser.getBasketGridStyle(), productModelFields));


        SiebenOrderApplication.getInstance().getAppBundleHolder().setBasketGridStyle(parser.getBasketGridStyle());

        //post event of the retrieved catalogue configuration
        mEventBus.postSticky(new CatalogueConfigRetrievedEvent(parser.getCatalogueGridStyle(), productModelFields));

        // post event of the completed parsing of the xml and the completion of app initialization
        mEventBus.post(new SalesConfigRetrievedEvent(true));
        // Sticky, like the grid events, so a subscriber that registers later still receives the
        // last filters. The SalesConfigRetrievedEvent above uses plain post and reaches only
        // subscribers registered at that moment.
        mEventBus.postSticky(new FilterConfigRetrieveEvent(parser.getFilters()));

        SiebenOrderApplication.getInstance().getAppBundleHolder().setSummaryConfiguration(parser.getSummaryLayout());

    }

    /**
     * Returns the first query whose type matches the mode type, ignoring case, so "Offline" also
     * matches mode 2. An empty list, or no match, gives a new empty query.
     */
    private ProductModelQuery createProductModelQuery(List<ProductModelQuery> modelQueryList) {

        Context context = SiebenOrderApplication.getAppContext();
        SiebenOrdersPreferencesEntity preferenceHelper = new SiebenOrdersPreferencesEntity(context);
        int applicationMode = preferenceHelper.getApplicationMode();
        // application mode 2 selects the offline query, any other mode the query with an empty type
        String applicationModeType = applicationMode == 2 ? "offline" : "";

        for (int i = 0, count = modelQueryList.size(); i < count; i++) {
            ProductModelQuery productModelQuery = modelQueryList.get(i);
            if (productModelQuery.getType().equalsIgnoreCase(applicationModeType)) {
                return productModelQuery;
            }
        }

        // When nothing matches, an empty query is stored instead of null.
        return new ProductModelQuery();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

        // cancel reason 2: cancelled via shouldReRunOnThrowable
        if (cancelReason == 2 && isPostEventsEnabled()) {
            // Reports the throwable and resolves the app initialization state with "fatal error".
            SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
            AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
        }

    }

    /**
     * Any throwable is retried until runCount reaches maxRunCount. The job is then cancelled, and
     * onCancel handles the failure.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {

        return (runCount >= maxRunCount) ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }
}
