/*
 * Presenter for an editable product grid that holds a user's pending cell edits as per-column
 * delta changes and commits them to the basket whenever the row changes or an event forces a save.
 * Grid callbacks add to the pending edits and the selection, and each edited cell runs a grid
 * script. Bus events then drive commits, refreshes and the nested grid lock. Set rows, meaning a
 * non-null, non-zero set id, can be neither edited nor selected. Subclasses supply the data
 * loading, filtering and categorising, and the state is written to and read back from a Parcel in
 * a fixed field order.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.extras.StringUtils;
import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.deltaChanges.DeltaChange;
import gr.mivilin.grid.mvpGridImp.GridPresenterImp;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IExtraModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketModifiedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.ForceGridToPostChangesBeforeExitEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.LockGridEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.NotifyEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.SaveCachedRowsEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.UnlockGridEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.ExtendedFilter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveScripts.ScriptDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.CaseInsensitiveSimpleArrayMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.ProductInfo.ProductInfoActivity;
import gr.mivilin.scripting.ScriptingDefinitionArgs;
import gr.mivilin.scripting.ScriptingDefinitionCreator;
import gr.mivilin.scripting.ScriptingPoint;
import gr.mivilin.scripting.events.ScriptingEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class ProductInputGridPresenter extends GridPresenterImp<GridView, ProductGridAdapter> {

    /**
     * Selected products keyed by their grid row index, each built with the pending deltas applied
     * at the time it was selected or restored.
     */
    protected ArrayMap<Integer, ProductItemRow> mSelectedProducts = new ArrayMap<>();
    /**
     * The number of locks.
     */
    protected int numberOfLocks = 0;
    /**
     * Boolean flag that is set when the last edited quantity field is the A one.
     */
    private Boolean isQtyAChanged = null;
    /* the deltachanges are associated between the mRowFields.keyAt(index) and the actual cell value.
    Also the DeltaChange.value is associated with the display of the cell
    */
    protected CaseInsensitiveSimpleArrayMap<DeltaChange> mRowDeltaChanges = new CaseInsensitiveSimpleArrayMap<>();
    /**
     * Flag that indicated that changes occurred on the basket. <br>
     * It can also be set when the grid is refreshed and the changes from other tables where reflected in the
     * grid data.
     */
    public boolean changeOccurred = false;
    /**
     * Flag indicating that the view is visible to the user. <br>
     * Generally it indicates that the presenter is treated as {@link EventBus} observable.
     */
    protected boolean isViewVisible = false;
    /**
     * Cached constant message
     */
    private static final String mRefreshingMessage = SiebenOrderApplication.getAppContext().getString(R.string.BasketRefreshing);
    /**
     * If true, products selection occurs to get product options. Ignore various functionalities
     */
    private boolean blockSelectionClearance = false;
    /**
     * Flag indicating that the first time the grid is not refreshed on become visible.
     */
    protected boolean isRefreshedOnBecomeVisible = true;
    /**
     * Token/value pairs of the extended filters.
     */
    public String[][] mExtendedFiltersArray;
    /**
     * Transient {@link SimpleArrayMap} instance, indicating the fields that are applicable on this type of Grid.
     */
    private transient SimpleArrayMap<String, Field> mRowFields = new SimpleArrayMap<>();
    /**
     * Supplies the column styles that setSqlValues walks, and is carried across the Parcel round
     * trip.
     */
    protected GridStyle mGridStyle;
    /**
     * The {@link ScriptingPoint} instance for this presenter.
     */
    protected ScriptingPoint mScriptingPoint;

    /**
     * Flag that indicates that there has been a pause.
     */
    private boolean fromPause = false;

    protected final transient JobManager mJobManager = SiebenOrderApplication.getInstance().getJobManager();

    protected final transient EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();

    /**
     * Flag indicating that this view instance is used only for viewing purposes, meaning that no editing could exist.
     */
    protected final boolean mViewDisabled;
    /**
     * Model fields from which prepareExtendedFilter builds filters; only entries with useinsearch
     * set produce one.
     */
    protected List<ProductModelField> mExtendedFilterFields;
    protected ArrayList<ExtendedFilter> mExtendedFilters;

    /**
     * Restores the flags, the pending deltas and the style in exactly the order writeToParcel
     * writes this class's fields, so the two methods must change together. The scripting point and
     * the row field map are not parcelled and are rebuilt here the same way as in the other
     * constructor.
     */
    protected ProductInputGridPresenter(Parcel in) {
        isQtyAChanged = (Boolean) in.readSerializable();
        mRowDeltaChanges = (CaseInsensitiveSimpleArrayMap<DeltaChange>) ParcelableMapUtilities.readSimpleArrayMap(in, DeltaChange.class);
        changeOccurred = in.readByte() != 0;
        isViewVisible = in.readByte() != 0;
        isRefreshedOnBecomeVisible = in.readByte() != 0;
        blockSelectionClearance = in.readByte() != 0;
        mViewDisabled = in.readByte() != 0;
        mGridStyle = in.readParcelable(GridStyle.class.getClassLoader());
        mScriptingPoint = new ScriptingPoint(SiebenOrderApplication.getInstance(), 1, new ScriptDaoOffline());
        mScriptingPoint.attachEventSource(this);

        ScriptingDefinitionArgs args = new ScriptingDefinitionArgs();
        // The document type id is passed to the script definition only when the tblCodeUnits table
        // has a DocumentTypeID column.
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getAppContext(), "tblCodeUnits", "DocumentTypeID")) {
            args.setDocumentTypeID(SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getSdtid());
        }
        mScriptingPoint.prepareScript(ScriptingDefinitionCreator.createGridScriptingDefinition(args), false);
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
        // The three annotated field maps are merged in order, so a key repeated in a later map
        // replaces the earlier entry. storeDeltaChangesOnAdapter later writes back one cell per
        // key in this map.
        mRowFields.putAll(new SimpleArrayMap<>(productItemHelper.getAnnotatedFields()));
        mRowFields.putAll(new SimpleArrayMap<>(productItemHelper.getDiscountsAnnotatedFields()));
        mRowFields.putAll(new SimpleArrayMap<>(productItemHelper.getSpecialDiscountsAnnotatedFields()));
    }

    public ArrayList<ExtendedFilter> getExtendedFilters() {
        return mExtendedFilters;
    }

    @Keep
    public void protect() {
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("This functionality is not implemented in this scripting point ");
    }

    /**
     * Instantiates a new product input grid presenter.
     */
    public ProductInputGridPresenter(AbstractHeaderData preheader) {
        String invMasterId = Integer.toString(preheader.getinvmasterid().intValue());
        // order mode 5: view only
        mViewDisabled = SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode(invMasterId).equals(5);
        mScriptingPoint = new ScriptingPoint(SiebenOrderApplication.getInstance(), 1, new ScriptDaoOffline());
        mScriptingPoint.attachEventSource(this);
        ScriptingDefinitionArgs args = new ScriptingDefinitionArgs();
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getAppContext(), "tblCodeUnits", "DocumentTypeID")) {
            args.setDocumentTypeID(SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getSdtid());
        }
        mScriptingPoint.prepareScript(ScriptingDefinitionCreator.createGridScriptingDefinition(args), false);
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
        mRowFields.putAll(new SimpleArrayMap<>(productItemHelper.getAnnotatedFields()));
        mRowFields.putAll(new SimpleArrayMap<>(productItemHelper.getDiscountsAnnotatedFields()));
        mRowFields.putAll(new SimpleArrayMap<>(productItemHelper.getSpecialDiscountsAnnotatedFields()));
        mExtendedFilterFields = new ArrayList<>();
        mExtendedFilters = new ArrayList<>();
    }

    @Override
    public void attachView(GridView view) {
        super.attachView(view);
        // registerSticky delivers sticky events that were posted while the view was detached, such
        // as ChangeOccurredEvent. The isRegistered guard stops a second attach from registering
        // the same subscriber twice, which the library rejects with an exception.
        if (!mEventBus.isRegistered(this))
            mEventBus.registerSticky(this);
    }

    @Override
    public void onRestoreAfterKill() {
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mEventBus.unregister(this);
    }

    @Override
    public void onSetValue(String columnName, int rowIndex, String value) {
        // The set check reads the row without the pending deltas, so it reflects the stored row,
        // not the user's unsaved edits.
        ProductItemRow product = getProductWithoutChanges(rowIndex);
        boolean isProductSet = product.getSetId() != null && product.getSetId() != 0;
        if(isProductSet){
            //return early, to not save deltaChanges when a set row is tried to be edited
            String errorMessage = SiebenOrderApplication.getInstance().getString(R.string.set_cannot_be_edited);
            mEventBus.postSticky(new ShowSnackBarEvent(errorMessage));
            return;
        }
        // Past this point the edit is kept in two places: the presenter's pending map, which
        // onChangeRow commits, and the adapter, which shows the new value at once. The script then
        // runs against a product built with all pending deltas, including this one.
        super.onSetValue(columnName, rowIndex, value);
        try {
            setLastQuantityType(columnName);
            DeltaChange change = new DeltaChange();
            change.setValue(value);
            mRowDeltaChanges.put(columnName, change);
            getAdapter().setDeltaChange(columnName, rowIndex, value);
            ProductItemRow updatedProduct = getAdapter().getProduct(rowIndex, mRowDeltaChanges);
            mScriptingPoint.execute(ScriptingEvent.cellValueChanged, rowIndex, updatedProduct, columnName);
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
        }
    }

    @Override
    public void onChangeRow(int rowIndex) {
        super.onChangeRow(rowIndex);
        getView().removeHighlightRow(rowIndex);
        // With no pending edits, leaving a row commits nothing to the basket.
        if (mRowDeltaChanges.size() == 0)
            return;
        BasketManager manager = BasketManager.newInstance();
        manager.setQtyAChanged(isQtyAChanged);
        try {
            // The product is rebuilt from the adapter with the pending deltas and added to the
            // basket, and its store values are then copied back into the adapter cells. On failure
            // the pending deltas are still dropped, but isQtyAChanged keeps its value.
            ProductItemRow product = getAdapter().getProduct(rowIndex, mRowDeltaChanges);
            manager.addProduct(product);
            storeDeltaChangesOnAdapter(product, rowIndex);
            mRowDeltaChanges.clear();
            isQtyAChanged = null;
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
            mRowDeltaChanges.clear();
        }
    }

    /**
     * Writes one adapter delta per row field and one per extra field template entry, using the
     * product's store value for that key, so the whole row shows what the committed product holds.
     */
    private void storeDeltaChangesOnAdapter(ProductItemRow p, int rowIndex) {
        String key;
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
        for (int index = 0, size = mRowFields.size(); index < size; index++) {
            key = mRowFields.keyAt(index);
            String value = productItemHelper.getStoreValue(key, p);
            getAdapter().setDeltaChange(key, rowIndex, value);
        }
        SimpleArrayMap<String, IExtraModelField> extraFieldsTemplate = productItemHelper.getExtraFieldsTemplate();
        IModelField extraModelField;
        for (int index = 0, size = extraFieldsTemplate.size(); index < size; index++) {
            key = extraFieldsTemplate.keyAt(index);
            String value = productItemHelper.getStoreValue(key, p);
            extraModelField = (IModelField) extraFieldsTemplate.get(key);
            // Blank values of sql-typed extra fields are stored as null rather than as an empty or
            // whitespace string.
            if (extraModelField.getPocketbizType().equals("sql") && StringUtils.isBlank(value))
                value = null;
            getAdapter().setDeltaChange(key, rowIndex, value);
        }
    }

    protected void setLastQuantityType(String columnName) {
        // A null from isQuantityAField means the column is not a quantity column, and the last
        // known quantity type is kept. For example, editing the A quantity and then a price column
        // leaves the flag true.
        Boolean isAField = BasketManager.isQuantityAField(columnName);

        if (isAField != null)
            isQtyAChanged = isAField;
    }

    /**
     * For each grid column that has SQL-backed values, this builds a map from store value to
     * display value plus a priority equal to the value's position in the list. For example, the
     * list [(1,"Box"),(2,"Piece")] gives 1→("Box",0) and 2→("Piece",1). If two entries share a
     * store value, the later one replaces the earlier.
     */
    protected void setSqlValues() {
        List<ColumnStyle> columnStyles = mGridStyle.getColumnStyles();
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
        for (int index = 0, size = columnStyles.size(); index < size; index++) {
            String columnDatamember = columnStyles.get(index).getDatamember();
            List<ExtraFieldValues> values = productItemHelper.getSqlValues(columnDatamember);
            if (values == null)
                continue;
            SimpleArrayMap<String, StoreValuePriority> storeValues = new SimpleArrayMap<>();
            for (int y = 0, s = values.size(); y < s; y++) {
                ExtraFieldValues extraFieldValues = values.get(y);
                StoreValuePriority storeValuePriority = new StoreValuePriority(extraFieldValues.getDisplayValue(), y);
                storeValues.put(extraFieldValues.getStoreValue(), storeValuePriority);
            }
            getView().setListValues(columnDatamember, storeValues);
        }

    }

    /**
     * Passes an empty delta map, so the product reflects only the adapter's stored data.
     */
    private ProductItemRow getProductWithoutChanges(int rowIndex) {
        SimpleArrayMap<String, DeltaChange> noDeltas = new SimpleArrayMap<>();
        ProductItemRow product = getAdapter().getProduct(rowIndex, noDeltas);
        return product;
    }

    @Override
    public void onClickInfo(int rowIndex, Context con) {
        super.onClickInfo(rowIndex, con);
        try {
            // The stiid cell is parsed as an integer and passed to ProductInfoActivity. A
            // non-numeric value raises NumberFormatException, which is reported through the error
            // manager, and no activity is started.
            String cell = getAdapter().getCellValue("stiid", rowIndex);
            Integer stiid = Integer.parseInt(cell);
            Intent edit = new Intent(con, ProductInfoActivity.class);
            edit.putExtra("stiid", stiid);
            con.startActivity(edit);

        } catch (NumberFormatException e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        }

    }

    @Override
    public void onSelectRow(int rowIndex, int columnIndex) {
        super.onSelectRow(rowIndex, columnIndex);
        // A selection in any column other than index 2 replaces the current selection. A selection
        // in column index 2 adds the row to it.
        if (columnIndex != 2) {
            mSelectedProducts.clear();
        }

        ProductItemRow product = getAdapter().getProduct(rowIndex, mRowDeltaChanges);
        mSelectedProducts.put(rowIndex, product);
    }


    @Override
    public void onDeselectRow(int rowIndex) {
        super.onDeselectRow(rowIndex);
        // The row index is boxed so that it matches the Integer keys of the map.
        mSelectedProducts.remove(Integer.valueOf(rowIndex));
    }

    @Override
    public boolean allowRowSelection(int rowIndex) {
        ProductItemRow product = getProductWithoutChanges(rowIndex);
        boolean isProductSet = product.getSetId() != null && product.getSetId() != 0;
        if(isProductSet){
            String errorMessage = SiebenOrderApplication.getInstance().getString(R.string.set_cannot_be_selected);
            mEventBus.postSticky(new ShowSnackBarEvent(errorMessage));
            return false;
        }
        return  true;
    }

    /**
     * Runs only after prepareForProductOptions has set blockSelectionClearance. It rebuilds every
     * selected product from the adapter's current data under the same row index, clears the flag,
     * and posts ProductOptionsAreReady. Replacing the value of an existing key does not change the
     * map's size or key order, so the loop bounds stay valid.
     */
    public void restoreSelectedProducts() {
        if (!blockSelectionClearance)
            return;
        for (int key = 0, length = mSelectedProducts.size(); key < length; key++) {
            int rowIndex = mSelectedProducts.keyAt(key);
            ProductItemRow product = getAdapter().getProduct(rowIndex, mRowDeltaChanges);
            mSelectedProducts.put(rowIndex, product);
        }
        blockSelectionClearance = false;
        mEventBus.post(new ProductOptionsAreReady());
    }

    public void clearSelectedProducts() {
        // Both clearing the selection and selecting all are ignored while the selection is being
        // kept for product options.
        if (blockSelectionClearance)
            return;
        if (isViewAttached())
            getView().clearSelections();
        mSelectedProducts.clear();
    }

    public void selectAll() {
        if (blockSelectionClearance)
            return;
        if (isViewAttached())
            getView().selectAllRows();
    }

    public ArrayMap<Integer, ProductItemRow> getSelectedProducts() {
        return mSelectedProducts;
    }

    /**
     * Clear delta changes.
     */
    public void clearDeltaChanges() {
        mRowDeltaChanges.clear();
    }

    /**
     * Handler of the received event on change occurred.
     *
     * @param event the event
     */
    public void onEventMainThread(ChangeOccurredEvent event) {
        // The sticky event is removed so that it is not delivered again when the presenter next
        // registers.
        mEventBus.removeStickyEvent(event);
        changeOccurred = true;
        refreshDataOnBecomeVisible();
    }

    /**
     * Flag that indicates if there are cached changes done by user but they are not yet committed.
     *
     * @return the boolean
     */
    public boolean hasCachedChanges() {
        return mRowDeltaChanges.size() > 0;
    }

    /**
     * Saves current cached changes (user changes that are not yet commited) firing {@link #onChangeRow}.
     */
    public void saveCachedChanges() {
        if (mRowDeltaChanges.size() > 0) {
            // The pending edits belong to the row the view reports as current, so the view must be
            // attached when this runs.
            int currentRow = getView().getCurrentRow();
            onChangeRow(currentRow);
            clearDeltaChanges();
        }
    }

    /**
     * Custom saving of deltas (not user driven)
     *
     * @param rowIndex the row whose cached changes are saved
     */
    public void saveCachedChanges(int rowIndex) {
        if (mRowDeltaChanges.size() > 0) {
            onChangeRow(rowIndex);
            clearDeltaChanges();
        }
    }

    /**
     * Sets the flag before the reload, so that selection clears triggered during loadData are
     * ignored and restoreSelectedProducts is allowed to refresh the kept selection.
     */
    public void prepareForProductOptions() {
        blockSelectionClearance = true;
        loadData(Thread.currentThread().getStackTrace());
    }

    /**
     * Refreshes data when the view becomes visible to the user. <br>
     */
    protected void refreshDataOnBecomeVisible() {
        // A pending pause always forces one refresh. A second refresh follows only when the view
        // is visible, a change occurred and no refresh on becoming visible has been done yet.
        // Because forcedRefresh keeps changeOccurred true while fromPause is set, a pause refresh
        // can be followed by the second one in the same call.
        if (fromPause) {
            forcedRefresh();
            fromPause = false;
        }
        if (isViewVisible && changeOccurred && !isRefreshedOnBecomeVisible) {
            forcedRefresh();
            isRefreshedOnBecomeVisible = true;
        }
    }

    protected void forcedRefresh() {
        // The order matters: pending edits are committed to the basket first, then the sums are
        // recalculated, and only then is the grid reloaded, so the reload shows the committed
        // values.
        mEventBus.post(new NotifyEvent(mRefreshingMessage));
        saveCachedChanges();
        calculateSums();
        loadData(Thread.currentThread().getStackTrace());
        // After a pause the change flag is left set, so the refresh on becoming visible can still
        // run.
        if (fromPause == false) {
            changeOccurred = false;
        }
    }


    /**
     * The view is disabled and dimmed only by the first lock. For example, two LockGridEvents
     * followed by one UnlockGridEvent leave the grid locked with a count of 1.
     */
    protected void lockGrid() {
        if (numberOfLocks == 0) {
            getView().hasCellsDisabled(true);
            getView().disableScroll(true);
            getView().dim();
        }

        synchronized (this) {
            numberOfLocks++;
        }
    }

    protected void unlockGrid() {
        if (numberOfLocks == 1) {
            // The cells go back to the view-only setting instead of always becoming editable, so a
            // view-only grid stays non-editable after it is unlocked.
            getView().hasCellsDisabled(mViewDisabled);
            getView().disableScroll(false);
            getView().brighten();
        }
        // Extra unlock calls never drive the count below zero.
        if (numberOfLocks > 0) {
            synchronized (this) {
                numberOfLocks--;
            }
        }
    }

    public abstract void loadData(StackTraceElement[] stElements);

    /**
     * This is a programmatic edit. It records the delta like onSetValue does, but it skips the set
     * check and the cell script, and it redraws the row.
     */
    public void setValueToGrid(int rowIndex, String columnName, String value) {
        setLastQuantityType(columnName);
        DeltaChange change = new DeltaChange();
        change.setValue(value);
        mRowDeltaChanges.put(columnName, change);
        getAdapter().setDeltaChange(columnName, rowIndex, value);
        getView().refreshRow(rowIndex);
    }

    /**
     * Refreshes the grid when the basket has been modified.
     */
    public void onEventMainThread(BasketModifiedEvent event) {
        // When the view is not visible, the grid is not reloaded here.
        if (isViewVisible)
            forcedRefresh();
    }

    public void onEventMainThread(ForceGridToPostChangesBeforeExitEvent event) {
        // Commits only when there is something pending, and recalculates the sums afterwards so
        // the totals include the committed row.
        if (isViewVisible && hasCachedChanges()) {
            saveCachedChanges();
            calculateSums();
        }
    }

    /**
     * On pause.
     */
    public void onEventMainThread(SaveCachedRowsEvent event) {
        // Remembers whether this is a pause, which the next refreshDataOnBecomeVisible turns into
        // a forced refresh. It also saves even when the view is hidden if a pause is under way.
        fromPause = event.getPause();
        if (isViewVisible || fromPause)
            saveCachedChanges();
    }

    /**
     * Lock grid.
     */
    public void onEventMainThread(LockGridEvent event) {
        lockGrid();
    }

    /**
     * Unlock grid.
     */
    public void onEventMainThread(UnlockGridEvent event) {
        unlockGrid();
    }

    protected void calculateSums() {
        // Any failure in the sum calculation is shown as a friendly message and is not rethrown.
        BasketManager manager = BasketManager.newInstance();
        try {
            manager.calculateSumValues();
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
        }
    }

    public abstract void applyRange(boolean isChecked);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order of these writes must match the reads in the Parcel constructor.
        dest.writeSerializable(isQtyAChanged);
        ParcelableMapUtilities.writeSimpleArrayMap(mRowDeltaChanges, dest);
        dest.writeByte((byte) (changeOccurred ? 1 : 0));
        dest.writeByte((byte) (isViewVisible ? 1 : 0));
        dest.writeByte((byte) (isRefreshedOnBecomeVisible ? 1 : 0));
        dest.writeByte((byte) (blockSelectionClearance ? 1 : 0));
        dest.writeByte((byte) (mViewDisabled ? 1 : 0));
        dest.writeParcelable(mGridStyle, flags);
    }

    public abstract void categorize(String tableName);

    public abstract void clearCategory();

    public ArrayList<ProductItemRow> getFilteredProducts() {

        return getAdapter().getFilteredProducts();
    }

    public void prepareExtendedFilter() {

        // Only fields with useinsearch set become filters. Each filter carries the field's
        // datamember, replace token, title, type and sql.
        for (ProductModelField modelField : mExtendedFilterFields) {
            if ((modelField.useinsearch)) {
                ExtendedFilter filter = new ExtendedFilter(modelField.datamember, modelField.replacetoken, modelField.filtertitle, modelField.pocketbiztype, modelField.sql);
                mExtendedFilters.add(filter);
            }
        }

        // Builds one token and value pair per filter. For example, 3 model fields of which 2 are
        // flagged give a 2 by 2 array whose column 0 holds the tokens and column 1 holds the
        // values.
        mExtendedFiltersArray = new String[mExtendedFilters.size()][2];

        for (int n = 0; n < mExtendedFilters.size(); n++) {
            mExtendedFiltersArray[n][0] = mExtendedFilters.get(n).getToken();
            mExtendedFiltersArray[n][1] = mExtendedFilters.get(n).getValue();

        }
    }
}
