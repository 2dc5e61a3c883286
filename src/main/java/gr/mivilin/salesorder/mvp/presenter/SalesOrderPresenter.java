/*
 * Presenter for the sales order screen. It drives start-up through states posted on the EventBus:
 * each state queues background jobs on the JobManager, and each job's result event stores an
 * entity in the application bundle holder and calls resolveAppEvent so the state manager can move
 * to the next state. At STATE_INIT_DATABASE it builds the OrderMode through OrderFactory and
 * initializes the fragments. At STATE_WORKING it aligns stock and then saves. Dialog results from
 * the view are routed to delete, cancel, print or exit. Events arrive only while a view is
 * attached, because registration happens in attachView and ends in detachView.
 */
package gr.mivilin.salesorder.mvp.presenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.birbit.android.jobqueue.JobManager;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.jalrafen.pocketbizengine.XVan.Stock.align.StockAlignmentCompletedEvent;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.DialogResultEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.DialogResultSenders;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.DialogResultTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.StockExceedanceEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.StockExceedanceException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppStateChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.storage.StorageManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRowList;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.SimpleQueryConverter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.CategoriesInCatalogueRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.GetCategoriesInCatalogueJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.NotifyEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.SaveCachedRowsEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.IStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.StockManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.align.AlingStockJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration.FiscalConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration.FiscalConfigurationRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration.ParseFiscalConfigurationJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntityFromSdtDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.GetConfigurationJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.GetCustomerJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievepstfromdb.GetPstJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievepstfromdb.PstRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesalesconfigurationfromdb.SalesConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.GetSdtJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.GetSlmJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDataChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ExecutePrintEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderActionAdapter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderGlobals;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderStatus;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ParseConfigXmlJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.applayer.helpers.SalesModuleFactoriesDelegate;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListActionCompletedEvent;
import gr.mivilin.salesorder.mvp.view.SalesOrderView;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SalesOrderPresenter extends MvpBasePresenter<SalesOrderView> {

    /**
     * Every loader method adds its job to this queue. Results come back as events on mEventBus,
     * handled by the onEventMainThread methods below.
     */
    private JobManager mJobManager;

    /**
     * Assigned only in the STATE_INIT_DATABASE branch of the state handler. Methods that
     * dereference it depend on that state having been reached; only CancelOrder checks it for
     * null.
     */
    OrderMode mOrder;

    private EventBus mEventBus;

    private AppBundleHolder mAppBundleHolder;

    /**
     * Holds the pending notification text so that attachView can show it again to a newly attached
     * view. A RemoveNotificationEvent resets it to an empty string, which attachView treats as
     * "restore the title".
     */
    private String mNotificationMsg;

    /**
     * Set to true when a StockExceedanceEvent arrives. Reset by any ChangeOccurredEvent or through
     * setStockExceeded.
     */
    private boolean mStockExceeded;

    /**
     * Set to true at the end of the STATE_INIT_DATABASE branch. That step runs even when header
     * preparation threw and the error was only displayed.
     */
    private boolean isInitialized=false;
    /**
     * These two lists run in parallel and are filled by SaveProcess after a committed save: first
     * the order's own id and the sdt printout id, then the ids of any issued follow-on documents.
     * SaveOrder compares their size before and after, and onPrint receives them whole. Nothing in
     * this class removes entries.
     */
    List<String> masterids = new ArrayList<String>();
    List<String> printoutids = new ArrayList<String>();

    public OrderMode getOrder(){
            return mOrder;
    }

    /**
     * Aligns stock before saving when the configuration's align flag is set. It queues an
     * AlingStockJob that receives whether the module type is 1 and the unloading XDT id, and
     * saving resumes in the StockAlignmentCompletedEvent handler. Without the flag it saves at
     * once. If building or queuing the job throws, a friendly message is shown and nothing is
     * saved.
     */
    public void AlignStock(){
        AppBundleHolder appBundle = SiebenOrderApplication.getInstance().getAppBundleHolder();
        boolean alignStock=appBundle.getConfiguration().getAlignStock();
        if(alignStock){
            try {
                boolean isPresell=OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule()) ==
                        1;
                AlingStockJob alignStockJob = new AlingStockJob(isPresell, SiebenOrderApplication.getInstance()
                        .getAppBundleHolder().getConfiguration().getUnloadingXDTID());
                mJobManager.addJobInBackground(alignStockJob);
            } catch (Exception e) {
                SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
            }
        }else{
            SaveOrder();
        }
    }

    /**
     * Second half of AlignStock. An error result is shown and the order stays unsaved. A success
     * continues into SaveOrder on the main thread.
     */
    public void onEventMainThread(StockAlignmentCompletedEvent e){
        if (e.getResult().getHasError()) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getResult().getError());
        } else {
            SaveOrder();
        }
    }

    /**
     * Saves the current order. In module type 1 the stock is settled first. Products deleted
     * earlier give their stock back, the basket's stock is recorded, and the basket detail rows
     * are flagged. When printing is allowed, saving goes through SaveProcess and a print prompt
     * follows once the save succeeds. Otherwise the order is saved directly and the screen exits.
     */
    public void SaveOrder()
    {
        try{

            // The stock settlement below runs only for module type 1. Other module types go
            // straight to the save.
            if(OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule()) == 1) {
                // Initiates Stock Manager Class
                AppBundleHolder appBundle = SiebenOrderApplication.getInstance().getAppBundleHolder();
                int moduleType = appBundle.getOrdermodule();
                int updqty = appBundle.getSdt().getSdtupdqty();
                String slmID;
                String warehouseID;
                slmID = appBundle.getSlm().getSlmID();
                warehouseID = appBundle.getSlm().getWrhid();
                // The stock manager is chosen from the module type, the sdt's update-quantity
                // setting, and the salesman and warehouse ids.
                IStockManager stockmanager = StockManagerFactory.create(moduleType, updqty,
                        slmID, warehouseID);
                // The file stored under the current invmasterid holds rows that were deleted
                // earlier. Their stock is returned, and the file is then deleted so the same rows
                // are not returned again on a later save. A null deserialization result skips both
                // steps.
                String fileContents = StorageManager.getInstance().readFileStorage(
                        SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid());
                ArrayList<ProductItemRow> deletedProducts = StorageManager.getInstance().deserialize(fileContents, ProductItemRowList.class);
                if (deletedProducts != null) {
                    stockmanager.cancelDeletedProducts(deletedProducts);
                    StorageManager.getInstance().deleteFileStorage(
                            SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid());
                }
                BasketManager.newInstance().recordStock();

                //Update InvDetail from saved stock
                ArrayList<ProductItemRow> products;
                products = BasketManager.newInstance().getBasketProducts();

                // One UPDATE per basket product marks its detail row as having affected stock. The
                // row id is concatenated straight into the statement.
                LocalDbManager dbm = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
                dbm.openDBWritable();


                for (int i = 0; i<products.size(); i++) {
                    String sql = "UPDATE tblInvDetail SET hasaffectedstock = 1 where invdetailid = " +
                            products.get(i).getInvDetailId();
                    dbm.executeCommand("" + sql, 2);
                }
            }



            // A value of 1 means printing is allowed; any other value takes the direct
            // save-and-exit path.
            if (SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtallowprint() == 1)
            {

                // SaveProcess adds ids only when the save commits. For example, if masterids holds
                // 2 entries and a save issues one follow-on document, it grows to 4, which is
                // greater than 2, so the print prompt appears. A failed save leaves 2, so no
                // prompt is shown and the screen stays open.
                int queuedBefore = masterids.size();
                SaveProcess();

                if (masterids.size() > queuedBefore) {
                    getView().ShowMessage(R.string.XVanInvoicesPrintingDialogMessage, R.string.XVanInvoicesPrintingTitle, R.string.XVanPrintDialogPositive, R.string.XVanPrintDialogPostpone, DialogResultSenders.DIALOG_SENDER_PRINT);
                }
            }
            else
            {

                // On this path, next documents are issued only when the save reports no error.
                // Exit(1) follows either way, after any error message is shown.
                DbResult result = mOrder.saveOrder();
                if(result.getErrorOccured()) {
                    getView().ShowMessage(result.getErrorMessage(),result.getMessage(),"OK","");
                }else {
                    mOrder.issueNextDocuments();
                }
                getView().Exit(1);
            }
        }
        catch(StockExceedanceException sex) {

            // The event is posted as sticky so it is also delivered if the presenter registers
            // again later through registerSticky in attachView.
            mEventBus.postSticky(new StockExceedanceEvent(sex));
        }catch(Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(ex.getMessage());
        }
    }

    /**
     * A non-draft order (asdraft 0) that OrderStatus reports as not deletable gets a plain message
     * with no sender, so nothing follows. Otherwise a confirmation dialog with the DELETE_ORDER
     * sender is shown, and the deletion itself happens in the DialogResultEvent handler.
     */
    public void DeleteOrder()
    {

        OrderActionAdapter adapter = new OrderActionAdapter(getOrder().getHeaderData());
        if (mOrder.getHeaderData().getasdraft() ==0 && !OrderStatus.isDeletable(adapter)) {
            getView().ShowMessage(AppUtilities.getStringResource(R.string.cannotDeleteOrderMessage),AppUtilities.getStringResource(R.string.cannotDeleteOrderTitle),"","OK");
        } else {
            getView().ShowMessage(R.string.orderNotSavedMsg, R.string.deleteOrderTitle, R.string.deleteOrderPositive, R.string.deleteOrderNegative,DialogResultSenders.DIALOG_SENDER_DELETE_ORDER);
        }


    }

    /**
     * Draft orders get the discard wording and others get the edit wording. Both use the
     * CANCEL_ORDER sender, whose OK result calls cancelOrderOnBack and exits with code 0.
     */
    public void CancelOrder()
    {
        if(mOrder != null && mOrder.getHeaderData() != null && mOrder.getHeaderData().getasdraft() != 0) {
            getView().ShowMessage(R.string.orderNotSavedMsg, R.string.discardOrderTitle, R.string.discardOrdePositive, R.string.discardOrderNegative,DialogResultSenders.DIALOG_SENDER_CANCEL_ORDER);
        } else {
            getView().ShowMessage(R.string.orderNotSavedMsg, R.string.orderEditTitle, R.string.yes, R.string.no, DialogResultSenders.DIALOG_SENDER_CANCEL_ORDER);
        }
    }

    public void StartReports()
    {
        getView().OpenReports(getOrder().getHeaderData().getcusid(), getOrder().getInvMasterID());
    }

    /**
     * The flag is passed through unchanged. Nothing is posted before BasketManager has been
     * initialized.
     */
    public void saveCachedRows(boolean actionCompleted) {
        if (BasketManager.isInitialized()) {
            mEventBus.post(new SaveCachedRowsEvent(actionCompleted));
        }
    }

    @Override
    public void attachView(SalesOrderView view) {
        // The base attach must come first, because registerSticky can deliver pending sticky
        // events at once (notification, stock exceedance, state change), and their handlers call
        // getView.
        super.attachView(view);
        mEventBus.registerSticky(this);

        if (StringUtilities.isNotEmptyOrNull(mNotificationMsg)) {
            getView().notifyUser(mNotificationMsg);
        } else {
            getView().restoreTitle();
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        // After unregistering, no handler runs while detached, which matters because most handlers
        // call getView without checking.
        super.detachView(retainInstance);
        mEventBus.unregister(this);
    }

    private void initFirstTime(){
        AppInitializationStateManager.getInstance().resetState();
    }

    /**
     * Only on a fresh start does this post the sticky "Initialization" notification and reset the
     * initialization state manager. When the activity is recreated from saved state, the current
     * state is kept.
     */
    public void init(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mEventBus.postSticky(new NotifyEvent(AppUtilities.getStringResource(R.string.Initialization)));
            initFirstTime();
        }
    }

    /**
     * Collaborators are injected here. The holder passed in backs getAppBundleHolder, while many
     * methods read the holder from SiebenOrderApplication instead.
     */
    public SalesOrderPresenter(JobManager jobManager,EventBus eventBus,AppBundleHolder appBundleHolder){
        mJobManager = jobManager;
        mEventBus = eventBus;
        mAppBundleHolder = appBundleHolder;
    }


    private AppBundleHolder getAppBundleHolder(){
        return mAppBundleHolder;
    }


    /**
     * Each entity handler follows one pattern: store the entity in the bundle holder, then resolve
     * a named app event so the state manager can advance once all the events it waits for have
     * arrived.
     */
    public void onEventMainThread(SlmRetrievedEvent event){
        SiebenOrderApplication.getInstance().getAppBundleHolder().setSlm(event.getSlmEntity());
        Logger.log().debug("slm retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("slm_retrieved");
    }

    public void onEventMainThread(SdtRetrievedEvent event){
        SiebenOrderApplication.getInstance().getAppBundleHolder().setSdt(event.getSdtEntity());
        Logger.log().debug("sdt retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("sdt_retrieved");
    }

    /**
     * Dispatches on the state code. Each state queues the work that leads to the next state. An
     * unknown code throws IllegalArgumentException.
     */
    public void onEventMainThread(AppStateChangeEvent stateChangeEvent){

        Logger.log().debug("app state change event received");
        int newState = stateChangeEvent.getStateCode();

        switch (newState){
            // Three jobs are queued at once. Each result handler resolves its own event key
            // ("config_retrieved", "sdt_retrieved", "customer_retrieved").
            case AppInitializationStateManager.STATE_INIT_BASIC_ENTITIES:
                getConfiguration();
                getSdt();
                getCustomer();
                break;

            // The screen is held in its current orientation until STATE_INIT_DATABASE or
            // STATE_FATAL_ERROR releases it. Orientation value 1 is Android's portrait constant.
            // The cast requires the view to be a SalesOrderActivity.
            case AppInitializationStateManager.STATE_SETUP:
                // Lock the current orientation while the module initializes
                if(((SalesOrderActivity) getView()).getResources().getConfiguration().orientation == 1) {
                                ((SalesOrderActivity) getView()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                            } else {
                                ((SalesOrderActivity) getView()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                            }
                getSlm();
                break;

            case AppInitializationStateManager.STATE_CONFIGURATION_LOADED:
                // The config XML and the fiscal configuration are parsed in parallel jobs. The
                // fiscal path ends by resolving "fiscal_configuration_loaded".
                parseConfigXml();
                parseFiscalConfiguration();
                break;

            case AppInitializationStateManager.STATE_LOGIN:
                break;

            case AppInitializationStateManager.STATE_INIT_DATABASE:
                // Id resolution order: a stored id that is neither empty nor "0" is parsed;
                // otherwise an existing order's id is used; otherwise the id stays null. For
                // example, a stored "0" with no order gives null to determineOrderMode.
                Integer invMasterId = null;
                String storedInvMasterId = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();
                if (!TextUtils.isEmpty(storedInvMasterId) && !"0".equals(storedInvMasterId)) {
                    invMasterId = Integer.parseInt(storedInvMasterId);
                } else if (getOrder() != null) {
                    invMasterId = getOrder().getInvMasterID();
                }
                OrderFactory orderFactory = new OrderFactory();
                int mode = orderFactory.determineOrderMode(invMasterId);
                mOrder = orderFactory.getOrder(mode,0);

                mEventBus.postSticky(new SummaryConfigRetrievedEvent(SiebenOrderApplication.getInstance().getAppBundleHolder().getSummaryConfiguration()));

                try {
                    AbstractHeaderData headerData = mOrder.prepareHeaderData(invMasterId);
                    // Recovery is turned on only when both the sdt's quantity and value update
                    // settings are non-zero, the mode is not 1, and the prepared header is a
                    // draft. Otherwise it is explicitly turned off.
                    boolean xvanrecovery = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdqty() != 0 && SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdvalue() != 0;
                    if( xvanrecovery && mode != 1 && headerData.getasdraft() != 0){
                        SiebenOrderApplication.getInstance().getAppBundleHolder().setxVanRecovery(true);
                    }else{
                        SiebenOrderApplication.getInstance().getAppBundleHolder().setxVanRecovery(false);
                    }

                    // When an existing order is reopened and the basket already exists, its sums
                    // are recalculated and the current header is kept. In every other case the
                    // newly prepared header is installed.
                    if(invMasterId != null && BasketManager.isInitialized()) {
                        BasketManager.newInstance().calculateSumValues();
                    } else {
                        mOrder.setHeaderData(headerData);
                    }
                    String orderID = Integer.toString(headerData.getinvmasterid());
                    SiebenOrderApplication.getInstance().getAppBundleHolder().setOrderMode(orderID, mode);
                    // Mode 5 skips the editability check. A non-editable order only gets an error
                    // message, and its sticky state event stays. An editable one records its id
                    // and removes the sticky event, so a later attach does not run this branch
                    // again.
                    if (mode != 5 && !OrderStatus.isEditable(new OrderActionAdapter(mOrder.getHeaderData()))) {

                        getView().ShowMessage("Order cannot be edited", "Error", "OK", "");

                    } else {
                        getAppBundleHolder().setInvmasterid(String.valueOf(headerData.getinvmasterid()));
                        mEventBus.removeStickyEvent(stateChangeEvent);
                    }
                }
                catch(Exception ex) {
                    SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(ex.getMessage());
                }
                // These steps run even when the try block above failed or the order was not
                // editable, so the screen is still built and the notification is cleared.
                parseCategoriesInCatalogue();
                mEventBus.post(new RemoveNotificationEvent());
                InitFragments();
                isInitialized= true;
                ((SalesOrderActivity) getView()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;

            case AppInitializationStateManager.STATE_WORKING:
                try {
                    // Reaching the working state starts the save chain, which aligns stock first
                    // and then saves.
                    AlignStock();
                } catch (Exception ex) {
                    SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
                }
                break;

            case AppInitializationStateManager.STATE_FATAL_ERROR:
                ((SalesOrderActivity) getView()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;

            default:
                throw new IllegalArgumentException("Cannot resolve app state");
        }
    }

    public void onEventMainThread(CustomerRetrievedEvent e){
        SiebenOrderApplication.getInstance().getAppBundleHolder().setCustomer(e.getCustomerEntity());
        Logger.log().debug("customer retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("customer_retrieved");
    }

    public void onEventMainThread(ConfigurationRetrievedEvent e){
        SiebenOrderApplication.getInstance().getAppBundleHolder().setConfiguration(e.getConfigurationEntity());
        Logger.log().debug("configuration retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("config_retrieved");
    }

    /**
     * Unlike the other handlers, this one stores nothing and only resolves "configuration_loaded".
     */
    public void onEventMainThread(SalesConfigRetrievedEvent e){
        Logger.log().debug("sales configuration retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("configuration_loaded");
    }

    /**
     * Routes by dialog sender. Delete or cancel with OK performs the action and exits with code 0;
     * any other result returns early. Print with OK prints every accumulated id, and any other
     * result exits with code 1. If printing throws, saveOrder is called and a message with the
     * PRINT_FAILED sender is shown; its result then exits with code 3. GENERAL with OK exits with
     * code 1.
     */
    public void onEventMainThread(DialogResultEvent event) throws Exception {

        if (DialogResultSenders.getDialogResultSender(event.getSender()) == DialogResultSenders.DIALOG_SENDER_DELETE_ORDER) {
            if (DialogResultTypes.getDialogResultType(event.getDialogResult()) == DialogResultTypes.DIALOG_RESULT_OK) {
                mOrder.deleteOrder();
                getView().Exit(0);

            } else {
                return;
            }
        }
        else if(DialogResultSenders.getDialogResultSender(event.getSender()) == DialogResultSenders.DIALOG_SENDER_CANCEL_ORDER){
            if (DialogResultTypes.getDialogResultType(event.getDialogResult()) == DialogResultTypes.DIALOG_RESULT_OK)
            {
                try {
                    mOrder.cancelOrderOnBack();
                    getView().Exit(0);
                }
                catch(Exception ex){
                    SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
                }

            } else {
                return;
            }
        }
        if(DialogResultSenders.getDialogResultSender(event.getSender()) == DialogResultSenders.DIALOG_SENDER_PRINT) {

            try {
                if (DialogResultTypes.getDialogResultType(event.getDialogResult()) == DialogResultTypes.DIALOG_RESULT_OK) {
                    mOrder.onPrint(masterids, printoutids);
                } else {
                    getView().Exit(1);
                }
            } catch(Exception ex) {
                mOrder.saveOrder();
                SiebenOrderApplication.getInstance().getString(R.string.Save);
                getView().ShowMessage("The document has not been assigned with valid docnumber. Please contact support. Original message: " + ex.getMessage(),"","OK","",DialogResultSenders.DIALOG_SENDER_PRINT_FAILED);
            }
        }
        if(DialogResultSenders.getDialogResultSender(event.getSender()) == DialogResultSenders.DIALOG_SENDER_GENERAL) {
           if(DialogResultTypes.getDialogResultType(event.getDialogResult()) == DialogResultTypes.DIALOG_RESULT_OK) {
               getView().Exit(1);
           }

        }
        if(DialogResultSenders.getDialogResultSender(event.getSender()) == DialogResultSenders.DIALOG_SENDER_PRINT_FAILED) {
            getView().Exit(3);
        }
    }
    /**
     * Runs only while a view is attached. It sends the ids to the printer, confirms with a toast
     * and leaves with code 1.
     */
    public void onEventMainThread(ExecutePrintEvent printEvent) {
        if (isViewAttached()) {
            getView().PrintInvoice(printEvent.getMasterIDs(),printEvent.getPrintoutIDs());
            getView().ShowToastMessage("Sent to printer");
            getView().Exit(1);
        }
    }

    /**
     * The sticky copy is removed so it is not delivered again. The text is kept in
     * mNotificationMsg so that attachView can replay it instead.
     */
    public void onEventMainThread(NotifyEvent event) {
        mNotificationMsg = event.getMessage();
        mEventBus.removeStickyEvent(event);
        getView().notifyUser(mNotificationMsg);
    }

    public void onEventMainThread(gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent event) {
        getView().restoreTitle();
        mNotificationMsg = "";
    }

    /**
     * After an invoice-list action, the view reloads the catalogue and basket. Posting
     * ChangeOccurredEvent also clears mStockExceeded through the handler below.
     */
    public void onEventMainThread(InvoicesListActionCompletedEvent event) {
        getView().refreshCatalogueAndBasket();
        mEventBus.post(new ChangeOccurredEvent());
    }

    public void onEventMainThread(HeaderDataChangeEvent event) {
        mOrder.setHeaderData(event.getHeaderData());
    }

    /**
     * The STATE_INIT_DATABASE branch posts this event as sticky. The summary fragment is added
     * only when at least one summary item is configured.
     */
    public void onEventMainThread(SummaryConfigRetrievedEvent event) {
        if (event.getSummaryItemList().size() > 0) {
            getView().addSummaryFragment();
        }
    }

    public boolean getStockExceeded() {
        return mStockExceeded;
    }

    public void setStockExceeded(boolean val) {
        mStockExceeded = val;
    }

    /**
     * The sticky event is removed first so the dialog is not shown again on the next attach. The
     * message is filled with product info, catalogue line, requested quantity A and available
     * stock, and the dialog receives the product id.
     */
    public void onEventMainThread(StockExceedanceEvent event) {
        mEventBus.removeStickyEvent(event);
        mStockExceeded = true;
        String stockAvailabilityMsg = AppUtilities.getStringResource(R.string.StockExceedanceDialogMessage, getStiInfo(event.getStockExceedanceException().getProduct())
                , getStiLine(event.getStockExceedanceException().getProduct()),event.getStockExceedanceException().getProduct().getQuantityA().toString()
                ,event.getStockExceedanceException().getProduct().getDetailStockAvailability().getAvailableStock().toString());
        getView().ShowStockExceedanceDialog(stockAvailabilityMsg, event.getStockExceedanceException().getProduct().getStiid());
    }

    /**
     * For example, code "A12", name "Milk" and id 7 give "A12 - Milk (id:7)".
     */
    private String getStiInfo(ProductItemRow product) {
        String stiInfo = "";
        stiInfo += product.getSticode() + " - " + product.getStiname() + " (id:" + product.getStiid().toString() + ")";

        return stiInfo;
    }

    /**
     * Turns the stored zero-based catalogue index into a one-based line number; index 4 gives "5".
     */
    private String getStiLine(ProductItemRow product) {
        Integer catalogueIndex = SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalougeRowIndices().get(product.getStiid()) + 1;
        return catalogueIndex.toString();
    }

    public void onEventMainThread(ChangeOccurredEvent event) {
        mStockExceeded = false;
    }

    /**
     * An empty list finishes the fiscal step at once. Otherwise each PST entry queues a GetPstJob,
     * which finishes the step later through PstRetrievedEvent. A customprice entry turns its first
     * query into SQL through SimpleQueryConverter and stores it on the holder. If no PST entry is
     * found, the step finishes after the loop.
     */
    public void onEventMainThread(FiscalConfigurationRetrievedEvent event){
        if (event.getFiscalConfigurations().size() == 0) {
            AppInitializationStateManager.getInstance().resolveAppEvent("fiscal_configuration_loaded");
        } else {
            boolean found = false;
            for(int i=0;i<event.getFiscalConfigurations().size();i++){
                if(event.getFiscalConfigurations().get(i).getEntity().equalsIgnoreCase("PST")){
                    mJobManager.addJobInBackground(new GetPstJob(event.getFiscalConfigurations().get(i),mEventBus));
                    found = true;
                } else if(event.getFiscalConfigurations().get(i).getEntity().equalsIgnoreCase("customprice")) {
                    ModelQuery priceQuery = (ModelQuery)event.getFiscalConfigurations().get(i).getFiscalQueries().get(0);
                    SimpleQueryConverter queryConverter = new SimpleQueryConverter(priceQuery);
                    String customPriceQuery = queryConverter.constructRetrieveQuery(null);
                    SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().setCustomPriceQuery(customPriceQuery);
                }
            }

            // Without a PST job the fiscal configuration step is done here
            if (!found) {
                AppInitializationStateManager.getInstance().resolveAppEvent("fiscal_configuration_loaded");
            }

        }

    }

    /**
     * The PST id is written onto the stored sdt before the fiscal step is resolved, so later
     * stages see it.
     */
    public void onEventMainThread(PstRetrievedEvent e){
        SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getSdt().setPstid(e.getPstEntity().getPstid());
        AppInitializationStateManager.getInstance().resolveAppEvent("fiscal_configuration_loaded");
    }

    /**
     * Removing the sticky event prevents it from being applied again on a later attach.
     */
    public void onEventMainThread(CategoriesInCatalogueRetrievedEvent event) {
        mEventBus.removeStickyEvent(event);
        SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().setCategoriesString(event.getCategories());
    }

    public void onEventMainThread(ValidateOrderEvent event) {
        getView().OrderValidation(event.getOrderValidationResult());
    }

    /**
     * Does nothing while no view is attached.
     */
    private void InitFragments() {
        if (this.isViewAttached()) {

            getView().InitializeFragments();
        }
    }

    /**
     * Reads the salesman from the holder, so it depends on SlmRetrievedEvent having stored it.
     */
    private void getConfiguration(){
        mJobManager.addJobInBackground(new GetConfigurationJob(getAppBundleHolder().getSlm(),
                getAppBundleHolder().getSdtid(),
                new SalesModuleFactoriesDelegate(),
                mEventBus));
    }

    /**
     * Also needs the salesman's vehicle id, so the salesman must already be stored.
     */
    private void getSdt(){
        mJobManager.addJobInBackground(new GetSdtJob(
                getAppBundleHolder().getSdtid(),
                getAppBundleHolder().getSlm().getVehicleid(),
                new SalesModuleFactoriesDelegate(),
                mEventBus));
    }

    private void getCustomer(){
        mJobManager.addJobInBackground(new GetCustomerJob(getAppBundleHolder().getCustomerid(),new SalesModuleFactoriesDelegate(),mEventBus));
    }

    /**
     * Queued in STATE_SETUP. Its result is stored by the SlmRetrievedEvent handler, which the
     * other loaders depend on.
     */
    private void getSlm(){
        mJobManager.addJobInBackground(new GetSlmJob(
                getAppBundleHolder().getSlmid(),
                new SalesModuleFactoriesDelegate(),
                mEventBus));
    }

    private void parseConfigXml(){
        mJobManager.addJobInBackground(new ParseConfigXmlJob(getAppBundleHolder().getConfiguration().getConfigXml(),mEventBus,false));
    }

    /**
     * Reads "fiscalconfig" from the sdt's JSON configuration. If parsing fails, an empty list is
     * posted, so the empty-list path still resolves "fiscal_configuration_loaded".
     */
    private void parseFiscalConfiguration(){
        try {
            String fiscalXml = ConfigurationEntityFromSdtDaoOffline.jsonToSimpleArrayMap(getAppBundleHolder().getSdt().getSdtConfiguration()).get("fiscalconfig");
            mJobManager.addJobInBackground(new ParseFiscalConfigurationJob(fiscalXml,mEventBus,false));
        } catch (JSONException e) {
            e.printStackTrace();
            mEventBus.post(new FiscalConfigurationRetrievedEvent(new ArrayList<FiscalConfiguration>()));        }
    }

    /**
     * Queued only when the configuration limits the catalogue to configured categories. The result
     * arrives as CategoriesInCatalogueRetrievedEvent.
     */
    private void parseCategoriesInCatalogue(){
        if (getAppBundleHolder().getConfiguration().onlyShowCategoriesInCatalogue()){
            mJobManager.addJobInBackground(new GetCategoriesInCatalogueJob());
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Staying on the same tab is always allowed. Leaving tab 2 while the fill-before-leaving flag
     * is on requires every mandatory header field to be filled. For example, "Date" and "Customer"
     * give "Date,\nCustomer,\n", which is cut at the last comma to "Date,\nCustomer" and placed
     * after the warning text.
     */
    public boolean allowTabChange(int oldTab, int clickedTab) {
        if (oldTab == clickedTab) {
            return true;
        }

        boolean isHeaderTab = oldTab == 2;

        boolean allowFillHeaderBeforeLeave = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().fillHeaderBeforeLeavingTab();

        if (isHeaderTab && allowFillHeaderBeforeLeave) {

            ArrayList<String> nonFilledMandatoryFields = HeaderDataHelper.getInstance().getEmptyMandatoryFieldTitles(mOrder.getHeaderData());

            if (nonFilledMandatoryFields.isEmpty()) {

                return true;
            } else {
                String msg = "";
                for (int i = 0; i < nonFilledMandatoryFields.size(); i++) {
                    msg += nonFilledMandatoryFields.get(i) + ",\n";
                }
                msg = msg.substring(0, msg.lastIndexOf(','));

                msg = AppUtilities.getStringResource(R.string.fill_out_header_warning) + msg;

                SiebenOrderApplication.getInstance().getErrorManager().showWarningMessage(msg);

                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Wraps the save and the issuing of next documents in one transaction, committing only when
     * the save reports no error. Ids are recorded only after the commit, so a failure adds nothing
     * and SaveOrder skips the print prompt. endTransaction runs in finally on every path.
     */
    private void SaveProcess()
    {
        OfflineSqlLiteGateway dl = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = dl.getDbManager();
        dbm.openDBWritable();
        try {
            dl.beginTransaction();
            DbResult result = mOrder.saveOrder();
            if(!result.getErrorOccured()) {
                String masterId = String.valueOf(mOrder.getInvMasterID());
                String printoutId = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getPrintoutid();
                mOrder.issueNextDocuments();

                dl.commitTransaction();
                masterids.add(masterId);
                printoutids.add(printoutId);
                masterids.addAll(mOrder.getIssuedMasterIds());
                printoutids.addAll(mOrder.getIssuedPrintoutIds());
            } else {
                SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(result.getErrorMessage());
            }

        }
        catch(Exception ex){
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
        }
        finally {

            dl.endTransaction();
        }

    }

}
