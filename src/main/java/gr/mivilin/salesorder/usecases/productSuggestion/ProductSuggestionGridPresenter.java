/*
 * Drives the suggestion grid: it builds a product query from configuration, loads rows in a
 * background job and collects the user's selections for the basket. The constructor builds the
 * query and queues the first load. Each filter, sort or restore then queues a new
 * RetrieveProductSuggestionJob, whose cursor comes back as a ProductSuggestionRetrievedEvent and
 * becomes a fresh adapter. Bus events reach the presenter only between attachView and detachView,
 * which register and unregister it. Selected rows are kept by position with cell edits applied,
 * and an AddProductsToBasketEvent hands them to BasketManager according to the configured addition
 * mode. The state survives process death as a Parcelable.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.deltaChanges.DeltaChange;
import gr.mivilin.grid.mvpGridImp.GridPresenterImp;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.AdditionMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductSuggestionQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.CaseInsensitiveSimpleArrayMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.newGrid.ProductGridAdapter;

import java.util.ArrayList;

public class ProductSuggestionGridPresenter extends GridPresenterImp<GridView, ProductGridAdapter> {

    /**
     * Resolved once, when the class loads, from the application context's string resources.
     */
    private static final String MESSAGE_SUCCESSFUL_ADDITION = SiebenOrderApplication.getAppContext().getString(R.string.AddedToBasketSuccessfully);
    /**
     * Rebuilds a presenter from a parcel through the protected Parcel constructor.
     */
    public final static Parcelable.Creator<ProductSuggestionGridPresenter> CREATOR
            = new Parcelable.Creator<ProductSuggestionGridPresenter>() {
        @Override
        public ProductSuggestionGridPresenter createFromParcel(final Parcel source) {
            return new ProductSuggestionGridPresenter(source);
        }

        @Override
        public ProductSuggestionGridPresenter[] newArray(final int size) {
            return new ProductSuggestionGridPresenter[size];
        }
    };
    /**
     * Holds at most the single column edit passed to onSetValue and is cleared before that method
     * returns, so it is empty at all other times.
     */
    private CaseInsensitiveSimpleArrayMap<DeltaChange> mRowDeltaChanges = new CaseInsensitiveSimpleArrayMap<>();
    private final transient JobManager mJobManager = SiebenOrderApplication.getInstance().getJobManager();
    /**
     * Selected rows keyed by the grid's actual position; a value is rebuilt when a cell of that
     * row is edited while it is selected.
     */
    protected SparseArray<ProductItemRow> mSelectedProducts = new SparseArray<>();
    private final EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    /**
     * Maps column name to filter text; onFilter keeps only non-empty values.
     */
    private SimpleArrayMap<String, String> mFilters = new SimpleArrayMap<>();
    private String mSortedColumn = "";
    /**
     * Sort code passed to the query unchanged; 0 with an empty column is the starting state.
     */
    private int mSortType = 0;
    /**
     * Set after the first design so reattaching a view does not style the grid again; it is
     * parcelled with the rest of the state.
     */
    private boolean isDesigned = false;
    private GridStyle mGridStyle;
    /**
     * Decides both the cloned filter in buildQuery and which BasketManager call
     * addProductsToBasket makes.
     */
    @AdditionMode.AdditionModeEnum
    private int mAdditionMode;
    private ProductQuery mProductQuery;

    /**
     * Style and addition mode are read before buildQuery because buildQuery checks mAdditionMode.
     * No view is attached yet, so loadData only queues the job.
     */
    public ProductSuggestionGridPresenter() {
        mGridStyle = SiebenOrderApplication.getInstance().getAppBundleHolder().
                getProductSuggestionConfig().getGridStyle();

        mAdditionMode = SiebenOrderApplication.getInstance().getAppBundleHolder().
                getProductSuggestionConfig().getAdditionMode();

        buildQuery();
        loadData();
    }

    /**
     * Dims the grid and blocks editing while the job runs if a view is attached; the retrieved
     * event reverses both. The job receives the current query, filters and sort.
     */
    public void loadData() {
        if (isViewAttached()) {
            getView().hasCellsDisabled(true);
            getView().dim();
        }

        mJobManager.addJobInBackground(new RetrieveProductSuggestionJob(
                mProductQuery, mFilters, mSortedColumn, mSortType));
    }

    /**
     * Merges the general product model query with the suggestion query from configuration. Each
     * suggestion part is optional and extends the model part only when non-empty.
     */
    private void buildQuery() {
        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().
                getAppBundleHolder().getProductModelQuery();

        ProductSuggestionQuery productSuggestionQuery = SiebenOrderApplication.getInstance().
                getAppBundleHolder().getProductSuggestionConfig().getProductSuggestionQuery();

        CustomerEntity currentCustomer = SiebenOrderApplication.getInstance().
                getAppBundleHolder().getCustomer();

        ProductQuery.ProductQueryBuilder productQueryBuilder =
                new ProductQuery.ProductQueryBuilder(currentCustomer);

        // Sets the grouping, ordering, inventory master and not-in-basket clauses. The builder is
        // configured further below, and the query kept is the one built at the end.
        productQueryBuilder.groupBy(productSuggestionQuery.getGroupby())
                .orderBy(productSuggestionQuery.getOrderby())
                .invMasterId(SiebenOrderApplication.getInstance().
                        getAppBundleHolder().getInvmasterid())
                .inBasket(false)
                .build();

        //Select with suggestion query
        if (!TextUtils.isEmpty(productSuggestionQuery.getSelectSuggest())) {
            // For model select "a, b" and suggestion select "c", this gives "a, b , c".
            productQueryBuilder.select(productModelQuery.getSelect() + " , "
                    + productSuggestionQuery.getSelectSuggest());
        } else {
            productQueryBuilder.select(productModelQuery.getSelect());
        }

        //Where with suggestion query
        if (!TextUtils.isEmpty(productSuggestionQuery.getWhere())) {
            // Both conditions must hold: model where "x" and suggestion where "y" give "x AND y".
            productQueryBuilder.where(productModelQuery.getWhere() + " AND "
                    + productSuggestionQuery.getWhere());
        } else {
            productQueryBuilder.where(productModelQuery.getWhere());
        }

        //from with left and/or inner join and with mode query
        String from;

        String from2 = productModelQuery.getFrom();
        // With model from "T", inner join "J" and left join "L", the final clause is "T INNER JOIN
        // J LEFT JOIN L". Either join may be left out.
        if (!TextUtils.isEmpty(productSuggestionQuery.getInnerJoin())) {
            from = from2 + " INNER JOIN " + productSuggestionQuery.getInnerJoin();
        } else {
            from = from2;
        }

        if (!TextUtils.isEmpty(productSuggestionQuery.getLeftJoin())) {
            from = from + " LEFT JOIN " + productSuggestionQuery.getLeftJoin();
        }

        productQueryBuilder.from(from);


        // Only mode NEVER adds the cloned filter; other modes leave it unset.
        if (mAdditionMode == AdditionMode.NEVER) {
            //filter on cloned orders
            productQueryBuilder.filterByIsCloned(true);
        }

        // include hasSet items
        productQueryBuilder.filterByHasSet(true);

        // Every load job uses this query until the presenter is rebuilt.
        mProductQuery = productQueryBuilder.build();
    }

    @Override
    public void attachView(GridView view) {
        // Designs the grid only once per presenter state, then subscribes to the bus. The
        // isRegistered check matters because EventBus throws if the same subscriber registers
        // twice.
        super.attachView(view);
        if (!isDesigned) {
            view.design(mGridStyle);
            isDesigned = true;
        }
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // From here on no bus events reach this presenter, so results or basket requests posted
        // while it is detached are not handled by it.
        mEventBus.unregister(this);
    }


    @Override
    public void onFilter(final String columnName, final String filterValue) {
        super.onFilter(columnName, filterValue);
        // Empty or null text clears that column's filter: typing "abc" and then clearing it leaves
        // the map without the column. Either way the data is reloaded.
        if (StringUtilities.isNotEmptyOrNull(filterValue)) {
            mFilters.put(columnName, filterValue);
        } else {
            if (mFilters.containsKey(columnName)) {
                mFilters.remove(columnName);
            }
        }
        loadData();
    }

    @Override
    public void onSort(String columnName, int sortType) {
        super.onSort(columnName, sortType);
        // Replaces any earlier sort, so only one column is sorted at a time.
        mSortedColumn = columnName;
        mSortType = sortType;
        loadData();
    }

    @Override
    public void onSetValue(String columnName, int actualPosition, String newValue) {
        super.onSetValue(columnName, actualPosition, newValue);

        // Wraps the edit in a one-entry delta map so getProduct can build the row with the new
        // value.
        DeltaChange deltaChange = new DeltaChange();
        deltaChange.setValue(newValue);
        mRowDeltaChanges.put(columnName, deltaChange);

        // Shows the new value in the grid row at that position.
        getAdapter().setDeltaChange(columnName, actualPosition, newValue);

        // Only a row that is already selected is rebuilt, so the basket receives its edited value.
        if (mSelectedProducts.get(actualPosition) != null) {
            mSelectedProducts.remove(actualPosition);
            ProductItemRow productModel =
                    getAdapter().getProduct(actualPosition, mRowDeltaChanges);
            mSelectedProducts.put(actualPosition, productModel);
        }

        // Empties the map so later getProduct calls see no stale edit.
        mRowDeltaChanges.clear();
    }

    @Override
    public void onRestoreAfterKill() {
        // Reruns the query using the query, filters and sort restored from the parcel.
        loadData();
    }

    @Override
    public void onSelectRow(int actualPosition, int rowId) {
        super.onSelectRow(actualPosition, rowId);
        // The delta map is empty here, so getProduct applies no extra edit to the selected row.
        ProductItemRow productItemRow =
                getAdapter().getProduct(actualPosition, mRowDeltaChanges);
        mSelectedProducts.put(actualPosition, productItemRow);
    }

    @Override
    public void onDeselectRow(int actualPosition) {
        super.onDeselectRow(actualPosition);
        mSelectedProducts.remove(actualPosition);
    }

    @Override
    public boolean allowRowSelection(int actualPosition) {
        // Every row can be selected.
        return true;
    }

    /**
     * Called on the main thread with the job's cursor. It re-enables and brightens the grid, then
     * replaces the adapter with a new one sized to the cursor's full row count.
     */
    public void onEventMainThread(ProductSuggestionRetrievedEvent cursorWrapper) {
        Logger.log().debug("Product List Retrieved retrieved");

        if (isViewAttached()) {
            getView().hasCellsDisabled(false);
            getView().brighten();
        }

        Cursor cursor = cursorWrapper.getCursor();

        ProductGridAdapter adapter = new ProductGridAdapter(cursor, cursor.getCount());

        setAdapter(adapter);
    }

    public void onEventMainThread(AddProductsToBasketEvent event) {
        // With nothing selected nothing happens, so neither a snackbar nor a change event is
        // posted.
        if (mSelectedProducts.size() > 0) {
            addProductsToBasket();
        }
    }

    /**
     * Mode NEVER adds the selected products and ALWAYS duplicates them; neither call runs for
     * other modes. On any exception a friendly message is shown and the two events are not posted.
     */
    public void addProductsToBasket() {
        BasketManager basketManager = BasketManager.newInstance();

        basketManager.setQtyAChanged(true);

        try {
            if (mAdditionMode == AdditionMode.NEVER) {
                basketManager.addProducts(getSelectedProductsAsArraylist());
            } else if (mAdditionMode == AdditionMode.ALWAYS) {
                basketManager.duplicateProducts(getSelectedProductsAsArraylist());
            }

            // Posted only after the basket call returns without throwing.
            mEventBus.post(new ShowSnackBarEvent(MESSAGE_SUCCESSFUL_ADDITION));

            mEventBus.post(new ChangeOccurredEvent());
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().
                    showFriendlyErrorMessage(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * SparseArray keeps its keys in ascending order, so the list follows row position: rows
     * selected as 7 and then 2 give [row 2, row 7].
     */
    private ArrayList<ProductItemRow> getSelectedProductsAsArraylist() {
        ArrayList<ProductItemRow> selectedProducts = new ArrayList<>();

        for (int i = 0, nsize = mSelectedProducts.size(); i < nsize; i++) {
            int key = mSelectedProducts.keyAt(i);
            selectedProducts.add(mSelectedProducts.get(key));
        }
        return selectedProducts;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Subclass fields follow the base state in exactly the order the Parcel constructor reads
        // them; a change on one side needs the same change on the other.
        super.writeToParcel(dest, flags);
        ParcelableMapUtilities
                .writeSimpleArrayMap(mRowDeltaChanges, dest);
        dest.writeParcelable(mProductQuery, flags);
        dest.writeSparseArray((SparseArray) mSelectedProducts);
        dest.writeString(mSortedColumn);
        dest.writeByte((byte) (isDesigned ? 1 : 0));
        dest.writeParcelable(mGridStyle, flags);
        ParcelableMapUtilities
                .writeStringArrayMap(mFilters, dest);
        dest.writeInt(mAdditionMode);
        dest.writeInt(mSortType);

    }

    /**
     * Restores the fields in writeToParcel's order. The job manager and event bus are not
     * parcelled and come again from their field initializers. buildQuery and loadData do not run,
     * so the restored query is kept and loading starts in onRestoreAfterKill.
     */
    protected ProductSuggestionGridPresenter(final Parcel in) {
        mRowDeltaChanges = (CaseInsensitiveSimpleArrayMap<DeltaChange>)
                ParcelableMapUtilities.readSimpleArrayMap(in, DeltaChange.class);
        mProductQuery = in.readParcelable(ProductQuery.class.getClassLoader());
        mSelectedProducts = in.readSparseArray(ProductItemRow.class.getClassLoader());
        mSortedColumn = in.readString();
        isDesigned = in.readByte() != 0;
        mGridStyle = in.readParcelable(GridStyle.class.getClassLoader());
        mFilters = ParcelableMapUtilities.readStringArrayMap(in);
        mAdditionMode = in.readInt();
        mSortType = in.readInt();
    }
}
