/*
 * Builds the order summary panel. It takes the configured summary items from the app bundle, keeps
 * the visible ones sorted by their order value, and fills every item's values from the order's
 * header data before handing the visible list to the view. Items of type "sql" get their choices
 * from a dynamic query repository and their default from the header's "cpmid"; every other item
 * gets one display value read from the header by its token. InitiateSummary also totals six
 * discount sums into the header's overall discount. It reruns on config, header-change and update
 * events, received only between attachView and detachView, and its exceptions are shown through
 * the app's error manager.
 */
package gr.mivilin.salesorder.mvp.presenter;

import com.birbit.android.jobqueue.JobManager;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.UpdateHeaderFromScriptEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppStateChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.DynamicQueryRepositoryFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.IDynamicQueryRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDataChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ArrayUtils;
import gr.mivilin.salesorder.mvp.view.SummaryFragmentView;
import gr.mivilin.salesorder.ui.activity.SummaryFragmentSetVisibilityEvent;
import gr.mivilin.salesorder.ui.activity.UpdateSummaryEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class SummaryFragmentPresenter extends MvpBasePresenter<SummaryFragmentView> {

    private JobManager mJobManager;
    private AppBundleHolder mAppBundleHolder;
    private EventBus mEventBus;
    private OrderMode mOrder;

    /**
     * The full configuration. mSummaryVisibleItemList holds the same item objects, so values set
     * while looping over this list also appear in the visible list.
     */
    List<SummaryItem> mSummaryItemList ;
    List<SummaryItem> mSummaryVisibleItemList;


    public List<SummaryItem> getSummaryItemList() {
        return mSummaryItemList;
    }

    public List<SummaryItem> getSummaryVisibleItemList() {
        return mSummaryVisibleItemList;
    }

    public SummaryFragmentPresenter(JobManager jobManager, EventBus eventBus, AppBundleHolder appBundleHolder, OrderMode order) {
        mJobManager = jobManager;
        mEventBus = eventBus;
        mAppBundleHolder = appBundleHolder;
        mSummaryItemList = new ArrayList<>();
        mSummaryVisibleItemList = new ArrayList<>();
        mOrder = order;
    }

    public void InitiateSummary() throws Exception {
        AbstractHeaderData headerData = mOrder.getHeaderData();

        // Configuration loads lazily on the first call; if the configuration is empty, it is
        // fetched again on every call.
        if (mSummaryItemList.size() == 0) {
            processSummaryList();
        }

        // Ascending by getOrder; for orders 3, 1, 2 the result is 1, 2, 3. Collections.sort is
        // stable, so items with equal order keep their configured sequence.
        Collections.sort(mSummaryVisibleItemList, new Comparator<SummaryItem>() {
            @Override
            public int compare(SummaryItem summaryItem, SummaryItem t1) {
                if (summaryItem.getOrder() < t1.getOrder()) {
                    return -1;
                } else if (summaryItem.getOrder() > t1.getOrder()) {
                    return 1;
                }
                return 0;
            }
        });


        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        BigDecimal sumDiscount = new BigDecimal(0);

        // For example, item discount 2.50, pricelist discount 1.00 and the rest 0 give an overall
        // discount of 3.50.
        sumDiscount = sumDiscount.add(headerData.getSumItemDiscountValue())
                .add(headerData.getSumPricelistDiscountValue())
                .add(headerData.getSumCustomerDiscountValue())
                .add(headerData.getSumPaymentDiscountValue())
                .add(headerData.getSumFirstDiscountValue())
                .add(headerData.getSumSecondDiscountValue());

        headerData.setSumDiscountValue(sumDiscount);

        // Every item is filled, including hidden ones, not just the visible list.
        for (SummaryItem item : mSummaryItemList) {
            String token = item.getToken();

            if (item.getPocketbizType().equals("sql")) {
                IDynamicQueryRepository repository = new DynamicQueryRepositoryFactory(SiebenOrderApplication.getInstance()).create();

                if (item.getPocketbizType().equals("sql")) {
                    List<ExtraFieldValues> _values = getSqlQueryValues(repository, item.getSQL());

                    // Parallel arrays: index i holds the store and display value of the same query
                    // row.
                    String[] storeValues = new String[_values.size()];
                    String[] displayValues = new String[_values.size()];

                    int i = 0;

                    for (ExtraFieldValues value : _values) {
                        storeValues[i] = value.getStoreValue();
                        displayValues[i++] = value.getDisplayValue();
                    }
                    // Integer.parseInt throws if the header's cpmid store value is not numeric;
                    // the exception leaves InitiateSummary and is shown by the calling event
                    // handler.
                    item.setCpmid(Integer.parseInt(helper.getStoreValue("cpmid", headerData)));
                    item.setValues(ArrayUtils.ValuesBuilder(storeValues, displayValues));
                    // The default becomes the cpmid as text, e.g. cpmid 42 gives "42".
                    String query = String.valueOf(item.getCpmid());
                    item.setDefaultValueSQL(query);
                }
            } else {
                // Every '$' is removed, not only leading or trailing ones: "$SumNet$" becomes
                // "SumNet".
                String datamember = token.replace("$", "");
                // A single entry under key "0" holds the formatted header value.
                LinkedHashMap<String, String> values = new LinkedHashMap<>(1);
                values.put("0", helper.getDisplayValue(datamember, item.getPocketbizType(), item.getFormat(), headerData));
                item.setValues(values);
            }
        }
        getView().UpdateUI(getSummaryVisibleItemList());
    }

    private void processSummaryList() {
        mSummaryItemList = SiebenOrderApplication.getInstance().getAppBundleHolder().getSummaryConfiguration();
        // Cleared before refilling so that repeated loads do not duplicate visible items.
        mSummaryVisibleItemList.clear();

        for (SummaryItem item : mSummaryItemList) {
            if (item.getVisible()) {
                mSummaryVisibleItemList.add(item);
            }
        }
    }

    public void onEventMainThread(SummaryConfigRetrievedEvent event) {
        // An empty configuration is ignored; otherwise the list is reloaded from the app bundle,
        // not from the event.
        if (event.getSummaryItemList().size() == 0) return;

        processSummaryList();
        try {
            InitiateSummary();
        } catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex.getMessage());
        }
    }

    public void onEventMainThread(HeaderDataChangeEvent event) {
        // During the login state the event is ignored and, because this return comes before
        // removeStickyEvent, it stays sticky on the bus.
        if(AppInitializationStateManager.getInstance().getCurrentState()== AppInitializationStateManager.STATE_LOGIN)
            return;
        try {
            mOrder.setHeaderData(event.getHeaderData());
            InitiateSummary();
        } catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex.getMessage());
        }
        // Removed even when InitiateSummary failed, so a later registerSticky does not deliver the
        // same header change again.
        mEventBus.removeStickyEvent(event);
    }


    public void onEventMainThread(UpdateSummaryEvent event) {
        try {
            InitiateSummary();
        } catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex.getMessage());
        }
    }

    public void onEventMainThread(SummaryFragmentSetVisibilityEvent event) {
        getView().SetVisibility(event.getIsVisible());
        // Removed once applied, so a later registerSticky does not replay an old visibility state.
        mEventBus.removeStickyEvent(event);
    }

    public void onEventMainThread(UpdateHeaderFromScriptEvent event) {
        try {
            // Only the header value changes here; the summary is not rebuilt until another update
            // event arrives.
            HeaderDataHelper.getInstance().updateStoreValue(event.getDatamember(), mOrder.getHeaderData(), event.getValue());
        } catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex.getMessage());
        }
    }

    @Override
    public void attachView(SummaryFragmentView view) {
        super.attachView(view);
        // registerSticky immediately delivers the latest sticky event of each handled type, and
        // the view is already attached, so those handlers can use getView.
        mEventBus.registerSticky(this);

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // After this, no events reach the presenter until the next attachView.
        mEventBus.unregister(this);

    }

    private AppBundleHolder getAppBundleHolder() {
        return mAppBundleHolder;
    }

    /**
     * Subscribed, but the event is not acted on.
     */
    public void onEventMainThread(AppStateChangeEvent event) {

    }
    private List<ExtraFieldValues> getSqlQueryValues(IDynamicQueryRepository repository, String query) throws Exception {
        return repository.getSqlFieldValues(query);
    }
}
