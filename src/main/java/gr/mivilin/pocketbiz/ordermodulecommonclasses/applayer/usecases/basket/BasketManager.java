/*
 * Keeps one shared basket manager that adds, updates, duplicates and deletes invoice detail rows
 * for the current invoice header, and keeps their stock records in step. newInstance creates the
 * singleton, and init must run before the row operations, because it builds the id and line number
 * managers, the stock manager, validation and the data access layer. Added rows are validated and
 * their quantities are recomputed. They are then split into inserts and updates, and new rows get
 * ids, line numbers and a zero hasAffectedStock before an async insert. Changes are announced on
 * the event bus. Header data stays current through HeaderDataChangeEvent until destroyInstance
 * unregisters and drops the instance.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.CopyProductsJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data.BasketAsyncDataAccessLayer;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data.IBasketDataAccessLayer;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stateManagement.ProductStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.IStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.StockManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.DetailStockAvailability;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline.CalculateInvoiceValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDataChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.DetailIdManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.DetailIdManagerImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.SrPdaRange;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.srPDARangeDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class manages the operations for the basket and stores the single
 * instance of the current assigned basket
 */
public class BasketManager {

    /**
     * Keeps BasketHasChangedEvent to a single post per instance lifetime; only clearAll sets it
     * back to false.
     */
    private boolean hasChanged = false;
    /**
     * Shared instance: newInstance creates it lazily and destroyInstance sets it back to null.
     */
    private static BasketManager sBasketManager = null;
    /**
     * Set true at the end of init and false in clearAll.
     */
    private boolean isInitialized = false;
    /**
     * Supplies the invoice master id and the trader and payment discount percentages; each
     * HeaderDataChangeEvent replaces it.
     */
    private AbstractHeaderData mHeaderData;
    private IBasketDataAccessLayer mBasketDataAccessLayer;
    private IStockManager mStockManager;
    private DetailIdManager mDetailIdManager;
    private LineNumberManager mLineNumberManager;
    /**
     * Created with the instance; addProducts uses it to split prepared rows into rows to insert
     * and rows to update.
     */
    private ProductStateManager mProductStateManager = new ProductStateManager();
    /**
     * Starts true, and init overwrites it from the configuration; when false, validation rejects
     * any row whose quantity A is zero.
     */
    private boolean allowZeroQty = true;
    private IProductValidation mValidationProcess;
    /**
     * When null, updateProductProperties leaves quantities untouched; true or false is passed to
     * the helper to say whether quantity A or quantity B was edited, matching the result of
     * isQuantityAField.
     */
    private Boolean qtyAChanged;
    /**
     * Passed to the stock manager on every cancelProducts call made by deleteProductsSync.
     */
    private boolean userHasDiscardedOrder = false;
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    private BasketStateManager mBasketStateManager;

    /**
     * The state manager is created here; init recreates it only if it is null.
     */
    private BasketManager() {
        mBasketStateManager = new BasketStateManager();
    }

    public void setQtyAChanged(Boolean qtyAChanged) {
        this.qtyAChanged = qtyAChanged;
    }

    /**
     * Returns the existing instance, and creates a new one only when none exists yet or after
     * destroyInstance.
     */
    public static BasketManager newInstance() {
        if (sBasketManager == null) {
            sBasketManager = new BasketManager();
        }
        return sBasketManager;
    }

    /**
     * Reports only whether the singleton object exists, not whether init has run on it.
     */
    public static boolean isInitialized() {
        return sBasketManager != null;
    }

    /**
     * Must run before adding, updating or deleting rows, since those methods use the managers and
     * data access layer created here; calling it again rebuilds them for the given header and
     * query.
     */
    public void init(AbstractHeaderData headerData, ProductModelQuery query) {
        this.mHeaderData = headerData;

        // Sticky registration delivers the last posted HeaderDataChangeEvent at once; the guard
        // matters because EventBus throws if the same subscriber is registered twice.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.registerSticky(this);
        }

        AppBundleHolder appBundleHolder = SiebenOrderApplication.getInstance().getAppBundleHolder();


        // Reads the stored key range for detail rows. If this read or either manager's
        // construction throws, the message is shown to the user and init carries on; on a first
        // init the id and line number managers then stay unset.
        srPDARangeDaoOffline daoOffline = new DetailIdRangeDao();
        try {
            SrPdaRange srPdaRange = daoOffline.retrieveAll();
            mDetailIdManager = new DetailIdManagerImp(srPdaRange);
            mLineNumberManager = new LineNumberManagerImp(this.mHeaderData.getinvmasterid());
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
        }
        // Order module, update-quantity setting, salesman id and warehouse together select the
        // stock manager implementation from the factory.
        int orderModule = appBundleHolder.getOrdermodule();
        int updateQtyA = appBundleHolder.getSdt().getSdtupdqty();
        String wrhid = appBundleHolder.getSlm().getWrhid();

        mStockManager = StockManagerFactory.create(orderModule, updateQtyA, appBundleHolder.getSlm().getSlmID(), wrhid);
        allowZeroQty = appBundleHolder.getConfiguration().getAllowZeroQty();
        mValidationProcess = new ValidationProcess();
        if (mBasketStateManager == null) {
            mBasketStateManager = new BasketStateManager();
        }
        isInitialized = true;
        // Built last, so it receives the stock manager and state manager created above, bound to
        // the current invoice master id.
        mBasketDataAccessLayer = new BasketAsyncDataAccessLayer(this.mHeaderData.getinvmasterid(), query, mStockManager, mBasketStateManager);
    }

    /**
     * Add one product to the basket
     *
     * @param productItemRow the product to add
     */
    public void addProduct(ProductItemRow productItemRow) throws Exception {
        ArrayList<ProductItemRow> list = new ArrayList<>();
        list.add(productItemRow);
        addProducts(list);
    }

    /**
     * Add a list of products
     *
     * @param productItemRows the list of products to add
     */
    public void addProducts(ArrayList<ProductItemRow> productItemRows) throws Exception {

        // An empty list is a no-op: no validation, no storage call and no events.
        if (productItemRows.size() == 0) {
            return;
        }

        //check if products are valid
        boolean areValid = mValidationProcess.areValid(productItemRows);

        // A single invalid row rejects the whole batch; validation has already shown one message
        // per failing row.
        if (!areValid) {
            return;
        }

        // Quantities are recomputed in place before the split, so both inserted and updated rows
        // carry the recomputed values.
        ArrayList<ProductItemRow> productsWithBasketAttributes = prepareProducts(productItemRows);
        ArrayList<ProductItemRow> itemsToInsert = mProductStateManager.extractItemsToInsert(productsWithBasketAttributes);

        // The order is ids, then line numbers, then the stock flag, and all of them are set before
        // the async insert stores the rows.
        if (itemsToInsert.size() > 0) {
            itemsToInsert = giveIds(itemsToInsert);
            itemsToInsert = giveLineNumbers(itemsToInsert);
            itemsToInsert = setHasAffectedStock(itemsToInsert);
            mBasketDataAccessLayer.insertAsync(itemsToInsert);
        }
        // The update path goes through updateProducts, which stores the rows asynchronously.
        ArrayList<ProductItemRow> itemsToUpdate = mProductStateManager.extractItemsToUpdate(productsWithBasketAttributes);
        if (itemsToUpdate.size() > 0) {
            updateProducts(itemsToUpdate);
        }
        informForChanges();
    }

    /**
     * Updates the quantities of the basket products
     *
     * @param productItemRows
     */
    private ArrayList<ProductItemRow> prepareProducts(ArrayList<ProductItemRow> productItemRows) throws Exception {
        productItemRows = updateProductProperties(productItemRows);
        return productItemRows;
    }

    /**
     * Gives primary keys and other basic values to products
     *
     * @param productItemRows
     * @return
     */
    private ArrayList<ProductItemRow> giveIds(ArrayList<ProductItemRow> productItemRows) throws Exception {
        String wrhid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();
        Integer updQtyA = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdqty();
        for (int i = 0, size = productItemRows.size(); i < size; i++) {
            Integer detailId = (int) mDetailIdManager.getId();
            ProductItemRow row = productItemRows.get(i);
            row.setInvDetailId(detailId);
            row.setInvMasterId(mHeaderData.getinvmasterid());
            row.setUpdQtyA(updQtyA);
            row.setWrhid(wrhid);
        }
        return productItemRows;
    }

    /**
     * Gives line numbers to products
     *
     * @param productItemRows
     * @return
     */
    private ArrayList<ProductItemRow> giveLineNumbers(ArrayList<ProductItemRow> productItemRows) {
        for (ProductItemRow productItemRow : productItemRows) {
            productItemRow.setLineNumber(mLineNumberManager.getLineNumber());
        }

        return productItemRows;
    }

    /**
     * Sets hasAffectedStock for a list of basket productItemRows
     *
     * @param productItemRows
     * @return
     */
    private ArrayList<ProductItemRow> setHasAffectedStock(ArrayList<ProductItemRow> productItemRows) {
        for (ProductItemRow productItemRow : productItemRows) {
            productItemRow.setHasAffectedStock(0);
        }
        return productItemRows;
    }

    /**
     * Cancels stock quantities for the products
     */
    public void cancelStock() throws Exception {
        ArrayList<ProductItemRow> productsInBasket = getBasketProducts();
        String wrhid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();
        for (int i = 0, size = productsInBasket.size(); i < size; i++) {
            ProductItemRow productItemRow = productsInBasket.get(i);

            DetailStockAvailability stockAvailability = mStockManager.getStockAvailability(productItemRow, wrhid);
            productsInBasket.get(i).setDetailStockAvailability(stockAvailability);
        }
        mStockManager.cancelProducts(productsInBasket);
    }

    /**
     * Records the stock quantities for the products
     */
    public void recordStock() throws Exception {
        ArrayList<ProductItemRow> productsInBasket = getBasketProducts();
        String wrhid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();
        for (int i = 0, size = productsInBasket.size(); i < size; i++) {
            ProductItemRow productItemRow = productsInBasket.get(i);

            DetailStockAvailability stockAvailability = mStockManager.getStockAvailability(productItemRow, wrhid);
            productsInBasket.get(i).setDetailStockAvailability(stockAvailability);
        }
        mStockManager.recordProducts(productsInBasket);
    }

    /**
     * Updates one row in the basket
     *
     * @param productItemRow the product row to update
     */
    public void updateProduct(ProductItemRow productItemRow) throws Exception {
        ArrayList<ProductItemRow> productItemRowList = new ArrayList<ProductItemRow>();
        productItemRowList.add(productItemRow);
        updateProducts(productItemRowList);
    }

    /**
     * Updates a list of product rows in the basket
     *
     * @param productItemRows the product rows to update
     */
    public void updateProducts(ArrayList<ProductItemRow> productItemRows) throws Exception {
        if (productItemRows.size() == 0) {
            return;
        }
        mBasketDataAccessLayer.updateAsync(productItemRows);
        informForChanges();
    }

    /**
     * Updates a list of products without informing for changes
     *
     * @param productItemRows
     * @throws Exception
     */
    public void updateProductsSilent(ArrayList<ProductItemRow> productItemRows) throws Exception {
        if (productItemRows.size() == 0) {
            return;
        }
        mBasketDataAccessLayer.updateAsync(productItemRows);
    }

    /**
     * Deletes one product row in the basket
     *
     * @param productItemRow the product row to delete
     */
    public void deleteProductAsync(ProductItemRow productItemRow) throws Exception {
        ArrayList<ProductItemRow> productItemRowList = new ArrayList<ProductItemRow>();
        productItemRowList.add(productItemRow);
        deleteProductsAsync(productItemRowList);
    }

    /**
     * Sets user has discarded the order and has decided to delete it
     *
     * @param userHasDiscardedOrder
     */
    public void setUserHasDiscardedOrder(boolean userHasDiscardedOrder) {
        this.userHasDiscardedOrder = userHasDiscardedOrder;
    }

    /**
     * Deletes a list of products in the basket
     *
     * @param productItemRows the product rows to delete
     */
    public void deleteProductsSync(ArrayList<ProductItemRow> productItemRows) throws Exception {

        if (productItemRows.size() == 0) {
            return;
        }

        String wrhid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();

        // Rows with no detail id were never stored, so they are dropped from the caller's list.
        // Stored rows get the looked-up availability.
        for (Iterator<ProductItemRow> iterator = productItemRows.iterator(); iterator.hasNext(); ) {
            ProductItemRow productItemRow = iterator.next();
            if (productItemRow.getInvDetailId() != null) {
                DetailStockAvailability stockAvailability = mStockManager.getStockAvailability(productItemRow, wrhid);
                productItemRow.setDetailStockAvailability(stockAvailability);
            } else {
                iterator.remove();
            }
        }
        // A row is soft-deleted (isDeleted set to 1 and later updated) when it is synced or has a
        // replid; otherwise it stays in the list for physical deletion. Example: a row with
        // isSynced 0 and replid null is physically deleted, while one with isSynced 1 is flagged.
        ArrayList<ProductItemRow> toBeUpdated = new ArrayList<>();
        for (Iterator<ProductItemRow> iterator = productItemRows.iterator(); iterator.hasNext(); ) {
            ProductItemRow productItemRow = iterator.next();
            if (productItemRow.getIsSynced() != 1 && productItemRow.getReplid() == null) {
                continue;
            }
            productItemRow.setIsDeleted(1);
            toBeUpdated.add(productItemRow);
            iterator.remove();
        }

        // Each group is written before its stock is cancelled; hard-deleted rows are handled
        // first, then flagged rows.
        mBasketDataAccessLayer.delete(productItemRows);
        mStockManager.cancelProducts(productItemRows, userHasDiscardedOrder);

        mBasketDataAccessLayer.update(toBeUpdated);
        mStockManager.cancelProducts(toBeUpdated, userHasDiscardedOrder);

        informForChanges();
    }

    /**
     * Deletes a list of products in the basket
     *
     * @param productItemRows the product rows to delete
     */
    public void deleteProductsAsync(ArrayList<ProductItemRow> productItemRows) throws Exception {
        if (productItemRows.size() == 0) {
            return;
        }

        ArrayList<ProductItemRow> toBeUpdated = new ArrayList<>();
        for (Iterator<ProductItemRow> iterator = productItemRows.iterator(); iterator.hasNext(); ) {
            ProductItemRow productItemRow = iterator.next();
            if (productItemRow.getIsSynced() != 1 && productItemRow.getReplid() == null) {
                continue;
            }
            productItemRow.setIsDeleted(1);
            toBeUpdated.add(productItemRow);
            iterator.remove();
        }
        // Each async call runs only for a non-empty group, while events are posted whenever the
        // input was non-empty.
        if (toBeUpdated.size() > 0) {
            mBasketDataAccessLayer.updateAsync(toBeUpdated);
        }
        if (productItemRows.size() > 0) {
            mBasketDataAccessLayer.deleteAsync(productItemRows);
        }
        informForChanges();
    }

    /**
     * Duplicates a list of products in the basket
     *
     * @param productItemRows the products to be duplicated
     */
    public void duplicateProducts(ArrayList<ProductItemRow> productItemRows) throws Exception {
        if (productItemRows.size() == 0) {
            return;
        }

        for (int i = 0, size = productItemRows.size(); i < size; i++) {
            ProductItemRow row = productItemRows.get(i);
            row.setReplid(null);
            row.setIsSynced(0);
            row.setInvDetailId(null);
            row.setIsClone(1);
        }
        productItemRows = prepareProducts(productItemRows);
        productItemRows = giveIds(productItemRows);
        productItemRows = giveLineNumbers(productItemRows);
        productItemRows = setHasAffectedStock(productItemRows);
        mBasketDataAccessLayer.insertAsync(productItemRows);
    }

    /**
     * Add a list of products with same set id
     *
     * @param productItemRows the list of products to add
     */
    public void addSet(ArrayList<ProductItemRow> productItemRows) throws Exception {
        if (productItemRows.isEmpty()) {
            return;
        }
        Integer setId = productItemRows.get(0).getSetId();
        for (ProductItemRow row : productItemRows) {
            Integer itemSetId = row.getSetId();
            if (!itemSetId.equals(setId)) {
                throw new Exception("Not all products are from the same set.");
            }
        }
        productItemRows = prepareProducts(productItemRows);
        productItemRows = giveIds(productItemRows);
        productItemRows = giveLineNumbers(productItemRows);
        productItemRows = setHasAffectedStock(productItemRows);
        mBasketDataAccessLayer.insertAsync(productItemRows);
    }

    /**
     * Updates a set of products to the basket
     *
     * @param productItemRows the set of productItemRows to update
     */
    public void updateSet(ArrayList<ProductItemRow> productItemRows) throws Exception {

        if (productItemRows.isEmpty()) {
            return;
        }

        Integer setId = productItemRows.get(0).getSetId();
        for (ProductItemRow row : productItemRows) {
            Integer itemSetId = row.getSetId();
            if (!itemSetId.equals(setId)) {
                throw new Exception("Not all products are from the same set.");
            }
        }
        productItemRows = prepareProducts(productItemRows);
        mBasketDataAccessLayer.updateAsync(productItemRows);
    }

    /**
     * Runs the line calculation on each row in place.
     */
    private void calculateValues(ArrayList<ProductItemRow> productItemRows) throws Exception {
        CalculateInvoiceValues calculate = new CalculateInvoiceValues();
        for (int i = 0, size = productItemRows.size(); i < size; i++) {
            calculate.calculateLineValues(productItemRows.get(i));
        }
    }

    /**
     * Applies the header discounts and asynchronously calculates the basket sums
     */
    public void calculateSumValues() {

        mBasketDataAccessLayer.applyDiscounts(mHeaderData.gettdotraderdiscpcnt(), mHeaderData.gettdopaymentdiscpcnt());
        mBasketDataAccessLayer.calculateSumsAsync(mHeaderData);
    }

    /**
     * EventBus calls this on the main thread, and also once at sticky registration if such an
     * event was posted earlier, so later header edits reach discounts, ids and copies.
     */
    public void onEventMainThread(HeaderDataChangeEvent headerDataChangeEvent) {
        mHeaderData = headerDataChangeEvent.getHeaderData();
    }

    /**
     * Reads allowZeroQty from the enclosing manager at validation time, so the rule follows the
     * current configuration.
     */
    private class ValidationProcess implements IProductValidation {

        @Override
        public boolean isValid(ProductItemRow productItemRow) {
            ArrayList<ProductItemRow> list = new ArrayList<>();
            list.add(productItemRow);
            return areValid(list);
        }

        @Override
        public boolean areValid(ArrayList<ProductItemRow> productItemRows) {

            // The loop does not stop at the first failure, so every invalid row shows its own
            // message.
            boolean isFailed = false;
            for (int i = 0, size = productItemRows.size(); i < size; i++) {
                ProductItemRow row = productItemRows.get(i);
                boolean isValid = checkValidationConditions(row);
                if (!isValid) {
                    isFailed = true;
                }
            }
            return !isFailed;
        }

        private boolean checkValidationConditions(ProductItemRow productItemRow) {
            ArrayList<String> failedValidations = new ArrayList<String>();
            // Compares with compareTo rather than equals, so any scale of zero fails; for example,
            // a quantity A of 0.000 gives compareTo 0 and is rejected.
            if (!allowZeroQty && productItemRow.getQuantityA().compareTo(BigDecimal.ZERO) == 0) {
                failedValidations.add(failedValidations.size(), AppUtilities.getStringResource(R.string.NotAllowedZeroQtyA) + "\n");
            }

            if (failedValidations.size() != 0) {
                informForErrorsInValidation(failedValidations, productItemRow);
                return false;

            } else {
                return true;
            }

        }

        /**
         * The message starts with the row's stiid and then lists each failure text, each ending
         * with a newline.
         */
        private void informForErrorsInValidation(ArrayList<String> stringList, ProductItemRow productItemRow) {
            if (stringList.size() != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Product with stiid " + productItemRow.getStiid());
                for (String string : stringList) {
                    stringBuilder.append(string);
                }
                SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(stringBuilder.toString());
            }
        }
    }

    public interface IProductValidation {
        public boolean isValid(ProductItemRow productItemRow);

        public boolean areValid(ArrayList<ProductItemRow> productItemRows);
    }

    /**
     * Computes the quantity of each product passed in the list according to whether it was
     * quantity A or quantity B that was changed
     *
     * @param productItemRows
     * @return
     */
    private ArrayList<ProductItemRow> updateProductProperties(ArrayList<ProductItemRow> productItemRows) throws Exception {
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
        AppBundleHolder appBundleHolder = SiebenOrderApplication.getInstance().getAppBundleHolder();
        int updQtyA = appBundleHolder.getSdt().getSdtupdqty();
        boolean isReturn = updQtyA == 1;
        for (int i = 0, size = productItemRows.size(); i < size; i++) {
            ProductItemRow productItemRow = productItemRows.get(i);
            if (qtyAChanged != null) {
                if (isReturn) {
                    productItemHelper.updateReturnQuantities(productItemRow, qtyAChanged);
                } else {
                    productItemHelper.updateQuantitiesUsingPackagingQty(productItemRow, qtyAChanged);
                }
            }
        }
        return productItemRows;
    }

    /**
     * Blocks until the data access layer returns the stored basket rows.
     */
    public ArrayList<ProductItemRow> getBasketProducts() throws Exception {
        return mBasketDataAccessLayer.getProductsInBasketSynchronized();
    }

    /**
     * After a change in the basket, informs through event bus the changes are done
     */
    public void informForChanges() throws Exception {
        if (!hasChanged) {
            mEventBus.post(new BasketHasChangedEvent());
            hasChanged = true;
        }
        mEventBus.post(new OpenRowOptionsIfRequestedEvent());
    }


    /**
     * After this, newInstance builds a fresh manager, which needs init before use.
     */
    public static void destroyInstance() {
        if (sBasketManager != null) {
            sBasketManager.clearAll();
        }
        sBasketManager = null;
    }

    /**
     * Unregistering stops header events from reaching the discarded instance.
     */
    private void clearAll() {
        hasChanged = false;
        mProductStateManager = null;
        mBasketDataAccessLayer = null;
        mHeaderData = null;
        isInitialized = false;
        mStockManager = null;
        mEventBus.unregister(this);
    }

    /**
     * Runs in the background, copying rows of the source invoice into the current invoice master
     * id and sharing this manager's basket state manager.
     */
    public void copyProducts(Integer invMasterIdSource) {
        CopyProductsJob job = new CopyProductsJob(mHeaderData.getinvmasterid(), invMasterIdSource, getBasketStateManager());
        SiebenOrderApplication.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Checks if the given field name is a field of quantityA or quantityB
     *
     * @param field The field name
     * @return True for quantity A, false for quantity B, null for none of these
     */
    public static Boolean isQuantityAField(String field) {
        if (field.equalsIgnoreCase("stdqtya")) {
            return true;
        } else if (field.equalsIgnoreCase("stdqtyb")) {
            return false;
        }
        if (field.equalsIgnoreCase("expiredqty")) {
            return true;
        } else if (field.equalsIgnoreCase("expiredqtyb")) {
            return false;
        }
        if (field.equalsIgnoreCase("freshqty")) {
            return true;
        } else if (field.equalsIgnoreCase("freshqtyb")) {
            return false;
        }
        return null;
    }

    public BasketStateManager getBasketStateManager() {
        return mBasketStateManager;
    }

    /**
     * Hands the job to the data access layer, which fetches the products for it.
     */
    public void getProducts(ProductListJob job) {
        mBasketDataAccessLayer.getProducts(job);
    }
}
