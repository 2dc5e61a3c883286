/*
 * Drives a fast-entry dialog that finds one product and stores the entered values on it before
 * adding it to the basket. A subclass supplies the dialog configuration. attachView builds the
 * inputs from that configuration and registers on the EventBus, and search queues a
 * GetPdfProductJob. The job's result arrives in onEventMainThread, which keeps the found row and
 * shows its display value. saveValues then writes the non-search inputs onto that row, adds it to
 * the basket, posts refresh events and forgets the row, so each save needs a fresh search.
 */
package gr.mivilin.salesorder.usecases.pdf;

import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshBasketEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshCatalogueEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryInputView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryPresenter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntryConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;
import gr.mivilin.pocketbiz.sales.R;

import java.util.ArrayList;

public abstract class ProductInputFastEntryPresenter extends FastEntryPresenter {

    private JobManager mJobManager = SiebenOrderApplication.getInstance().getJobManager();
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();

    private FastEntryConfiguration mFastEntryConfiguration;
    private ProductItemHelper mProductItemHelper;
    private ProductItemRow mProductItemRow;

    public ProductInputFastEntryPresenter() {
        mProductItemHelper = ProductItemHelper.getInstance();
        // The subclass override runs here, before the subclass's own fields are initialised, so it
        // should only read shared state such as the application bundle, as both shown overrides
        // do.
        mFastEntryConfiguration = retrieveFastEntryConfig();
        if (mFastEntryConfiguration == null) {
            mFastEntryConfiguration = getDefaultConfiguration();
        }
    }

    // to override an xml with a different one just override this method in the child presenter (see catalogues)
    public abstract FastEntryConfiguration retrieveFastEntryConfig();

    @Override
    public void attachView(FastEntryView view) {
        super.attachView(view);
        // Registering here lets onEventMainThread receive job results while a view is attached,
        // and detachView unregisters it. EventBus matches on the event class, so any
        // FastEntryResultEvent posted while registered lands here.
        mEventBus.register(this);

        ArrayList<FastEntryInputView> inputViews = mFastEntryConfiguration.getInputViews();
        getView().initViews(mFastEntryConfiguration.getInputViews());
        getView().setDialogTitle(mFastEntryConfiguration.getTitle());
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mEventBus.unregister(this);
    }

    @Override
    public void search(String searchMember, String searchValue) {
        String invmasterid = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();
        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
        CustomerEntity customer = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
        // Integer.valueOf throws NumberFormatException on the calling thread if the stored
        // inventory master id is null or not numeric, before any job is queued; a successful
        // lookup comes back later as an event.
        mJobManager.addJobInBackground(new GetPdfProductJob(searchMember, searchValue, Integer.valueOf(invmasterid), productModelQuery, customer));
    }

    @Override
    public void saveValues(SimpleArrayMap<String, String> inputValues) {

        // Nothing is saved until a search has found a product; a search with no match also leaves
        // the row null.
        if (mProductItemRow == null) {
            return;
        }

        BasketManager basketManager = BasketManager.newInstance();

        ArrayList<FastEntryInputView> inputViews = mFastEntryConfiguration.getInputViews();

        String memberGroup;
        String memberValue;
        boolean anyQtyAChanged = false;

        try {
            for (FastEntryInputView inputView : inputViews) {
                // Search fields identify the product and are not stored, and empty or null values
                // are skipped, leaving that field of the row unchanged.
                if(inputView.isUsedInSearch())
                    continue;
                memberGroup = inputView.getDatamember();
                memberValue = inputValues.get(memberGroup);
                
                if (!StringUtilities.isNotEmptyOrNull(memberValue)) {
                    continue;
                }
                mProductItemHelper.updateStoreValue(memberGroup, mProductItemRow, memberValue);

                // For example, a non-empty quantity-A field followed by another non-empty field
                // sets the flag to true and then true again; if no field gets stored,
                // setQtyAChanged is never called.
                boolean qtyAChanged = BasketManager.isQuantityAField(memberGroup);
                anyQtyAChanged = anyQtyAChanged || qtyAChanged;

                // Set for every stored field, so the flag stays true once any stored non-empty
                // field was a quantity-A field.
                basketManager.setQtyAChanged(anyQtyAChanged);
            }

            basketManager.addProduct(mProductItemRow);

            // be careful to refresh current catalogue
            if (SiebenOrderApplication.getInstance().getAppBundleHolder().isBasketVisible()) {
                mEventBus.post(new RefreshBasketEvent());
            }

            if (SiebenOrderApplication.getInstance().getAppBundleHolder().isCatalogueVisible()) {
                mEventBus.post(new RefreshCatalogueEvent());
            }

            // Posted after every successful add, whether or not the basket or catalogue is
            // visible.
            mEventBus.post(new ChangeOccurredEvent());

            getView().clearViews();
            // Clearing the row forces a new search before the next save; an exception skips this,
            // so the row is kept and the user can save again.
            mProductItemRow = null;

        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
        }
    }

    public void onEventMainThread(FastEntryResultEvent<ProductItemRow> result) {

        String displayValue;

        // The row is kept even when null, which makes saveValues do nothing until the next
        // successful lookup; the view is updated only while it is still attached.
        mProductItemRow = result.getResult();
        if (mProductItemRow == null) {
            displayValue = AppUtilities.getStringResource(R.string.FastEntryNoResults);
        } else {
            displayValue = mProductItemHelper.getDisplayValue(mFastEntryConfiguration.getShowDatamember(), mProductItemRow);
        }

        if (isViewAttached()) {
            getView().setResult(displayValue);
        }

    }
}
