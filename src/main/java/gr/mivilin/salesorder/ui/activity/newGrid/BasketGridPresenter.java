/*
 * Drives the basket grid. Data is read through an offline details DAO keyed by the invoice master
 * id. Filtering, sorting and category changes update the DAO and then call loadData. loadData
 * locks the grid and hands a retrieval job to BasketManager. The result comes back as a
 * BasketRetrieveProductListEvent on the main thread, which rebuilds a stiid-to-row map in the
 * application bundle holder, swaps the adapter and unlocks the grid. Other events react to the
 * grid configuration, refresh requests, tab visibility and barcode focus. State survives through
 * Parcelable, except the selected rows, which go through the storage manager.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao;
import gr.mivilin.extras.StringUtils;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.FocusCellEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketBecameVisibleEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.CatalogueBecameVisibleEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshBasketEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.BasketConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.BasketRetrieveProductListEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.BasketRetrieveProductListJob;

public class BasketGridPresenter extends ProductInputGridPresenter
{
    /**
     * Order header whose invmasterid keys the DAO. It is also passed to BasketManager and written
     * to the parcel.
     */
    private AbstractHeaderData mHeaderData;
    /**
     * Holds the basket's filter, sort and category state and serves as the retrieval source for
     * every load job.
     */
    private DetailsDaoOffline mDetailsDaoOffline;

    public BasketGridPresenter(AbstractHeaderData headerData)
    {
        super(headerData);

        mHeaderData = headerData;

        initBasketManager();
        initializeDao();

    }

    /**
     * Both constructors call this, so the manager is initialized before any load. The parcel
     * constructor calls it only after mHeaderData has been read.
     */
    private void initBasketManager()
    {
        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
        BasketManager.newInstance().init(mHeaderData, productModelQuery);
    }

    /**
     * The filter is kept on the DAO, so it also applies to later reloads. The caller's stack trace
     * is passed on to the load job.
     */
    @Override
    public void onFilter(String dataMember, String filterValue)
    {
        mDetailsDaoOffline.filter(dataMember, filterValue);
        loadData(Thread.currentThread().getStackTrace());
    }

    @Override
    public void onSort(String dataMember, int direction)
    {
        mDetailsDaoOffline.sort(dataMember, direction);
        loadData(Thread.currentThread().getStackTrace());
    }

    /**
     * Ranges are not supported for the basket, so this override does nothing.
     */
    @Override
    public void applyRange(boolean clearFilter)
    {

    }


    /**
     * If the grid style was already received before this view attached, the SQL values are applied
     * now instead of waiting for a new config event.
     */
    @Override
    public void attachView(GridView gridView)
    {
        super.attachView(gridView);
        if (mGridStyle != null)
        {
            setSqlValues();
        }
    }

    /**
     * Only the first configuration is applied, because later events return once mGridStyle is set.
     * Each column's default filter value is pushed into the DAO before the first load, so the
     * initial data is already filtered. The grid is designed only if a view is attached.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BasketConfigRetrievedEvent event)
    {
        if (mGridStyle != null)
        {
            return;
        }
        Logger.log().debug("Catalogue configuration retrieved");
        mExtendedFilterFields = event.getFields();
        prepareExtendedFilter();
        SiebenOrderApplication.getInstance().getAppBundleHolder().setExtendedFilters(mExtendedFiltersArray);
        mGridStyle = event.getBasketGridStyle();
        for (ColumnStyle c : mGridStyle.getColumnStyles())
        {
            if (StringUtils.isNotEmpty(c.getDefaultFilterValue()))
            {
                mDetailsDaoOffline
                        .filter(c.getDatamember(), c.getDefaultFilterValue());
            }
        }
        if (isViewAttached())
        {
            getView().design(mGridStyle);
        }
        loadData(Thread.currentThread().getStackTrace());
    }

    /**
     * The DAO is created only when absent. It is built from the header's invmasterid, the product
     * model query and the current customer.
     */
    private void initializeDao()
    {
        if (mDetailsDaoOffline == null)
        {
            ProductModelQuery productModelQuery =
                    SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
            CustomerEntity customer = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
            mDetailsDaoOffline = new DetailsDaoOffline(
                    mHeaderData.getinvmasterid(),
                    productModelQuery,
                    customer);
        }
    }

    /**
     * Handles a finished basket query. The sticky event is removed so it is not delivered again.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BasketRetrieveProductListEvent event)
    {
        Logger.log().debug("Product List Retrieved retrieved");
        mEventBus.removeStickyEvent(event);

        clearDeltaChanges();
        clearSelectedProducts();

        // The old row map is read before buildBasketIndices replaces it. Highlights are cleared
        // whenever an old map existed and the new one is null or differs. For example, old {10:0,
        // 12:1} against new {12:0} clears them, while an identical map keeps them.
        SimpleArrayMap<Integer, Integer> previousIndices = null;
        previousIndices = SiebenOrderApplication.getInstance().getAppBundleHolder().getBasketRowIndices();
        buildBasketIndices(event.getCursor());
        SimpleArrayMap<Integer, Integer> currentIndices = SiebenOrderApplication.getInstance().getAppBundleHolder().getBasketRowIndices();
        if (previousIndices != null)
        {
            if (currentIndices == null)
            {
                getView().clearHighlightedSelections();
            } else
            {
                if (previousIndices.size() != currentIndices.size())
                    getView().clearHighlightedSelections();

                if (!previousIndices.equals(currentIndices))
                {
                    if (previousIndices.size() == currentIndices.size())
                    {
                        getView().clearHighlightedSelections();

                    }
                }
            }
        }


        // Selections are restored only after the new adapter is set, because clearSelectedProducts
        // emptied them above.
        ProductGridAdapter adapter = new ProductGridAdapter(event.getCursor(), event.getSize());
        setAdapter(adapter);

        restoreSelectedProducts();

        mEventBus.post(new RemoveNotificationEvent());

        // The grid is unlocked only when a view is attached, matching the conditional lock in
        // loadData.
        if (isViewAttached())
        {
            unlockGrid();
        }
    }

    /**
     * Maps each row's stiid to its cursor position. For example, rows with stiid 42 then 17 give
     * {42:0, 17:1}. An empty cursor stores null rather than an empty map, and the comparison and
     * focus handlers treat null as no rows. The cursor is moved back to the first row after the
     * loop.
     */
    private void buildBasketIndices(Cursor cursor)
    {
        if (cursor.getCount() == 0)
        {
            SiebenOrderApplication.getInstance().getAppBundleHolder().setBasketRowIndices(null);
            return;
        }
        SimpleArrayMap<Integer, Integer> indices = new SimpleArrayMap<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            indices.put(cursor.getInt(cursor.getColumnIndex("stiid")), cursor.getPosition());
        }
        cursor.moveToFirst();
        SiebenOrderApplication.getInstance().getAppBundleHolder().setBasketRowIndices(indices);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshBasketEvent event)
    {
        forcedRefresh();
    }

    /**
     * Clearing isRefreshedOnBecomeVisible before refreshDataOnBecomeVisible runs marks the basket
     * as not yet refreshed for this showing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BasketBecameVisibleEvent event)
    {
        // The flag changeOccurred will determine whether the grid should lock till the cursor retrieves the undoed basket changes.
        if (isViewAttached() && changeOccurred)
        {
            lockGrid();
            isRefreshedOnBecomeVisible = false;
        }

        isViewVisible = true;
        refreshDataOnBecomeVisible();
        unlockGrid();
    }


    /**
     * Switching to the catalogue marks the basket grid as not visible.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CatalogueBecameVisibleEvent event)
    {
        isViewVisible = false;
    }

    /**
     * Looks up the scanned product's row. With no map or an unknown stiid, the event is ignored.
     * Otherwise the row is highlighted and scrolled to.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FocusCellEvent event)
    {
        SimpleArrayMap<Integer, Integer> indices = SiebenOrderApplication.getInstance().getAppBundleHolder().getBasketRowIndices();
        Integer rowIndex = indices == null ? null : indices.get(event.getStiid());
        if (rowIndex == null)
        {
            return;
        }
        getView().highlightRow(rowIndex);
        getView().moveToCell(null, rowIndex);
    }

    /**
     * Cached changes are saved before the job is queued. The job posts its result on mEventBus,
     * which the BasketRetrieveProductListEvent handler receives.
     */
    @Override
    public void loadData(StackTraceElement[] stackTrace)
    {
        if (isViewAttached())
        {
            lockGrid();
        }

        saveCachedChanges();

        BasketRetrieveProductListJob job = new BasketRetrieveProductListJob(
                (IRetrieveDao) mDetailsDaoOffline,
                mEventBus,
                stackTrace);
        BasketManager.newInstance().getProducts(job);
    }

    /**
     * The category is stored on the DAO and the grid reloads. clearCategory passes an empty id.
     */
    @Override
    public void categorize(String id)
    {
        mDetailsDaoOffline.setSelectedCategory(id);
        loadData(Thread.currentThread().getStackTrace());
    }

    /**
     * Every row change also recomputes the basket totals.
     */
    @Override
    public void onChangeRow(int stiid)
    {
        super.onChangeRow(stiid);
        calculateSums();
    }

    @Override
    public void clearCategory()
    {
        categorize("");
    }

    public static final Parcelable.Creator<BasketGridPresenter> CREATOR
            = new Parcelable.Creator<BasketGridPresenter>()
    {

        @Override
        public BasketGridPresenter createFromParcel(Parcel parcel)
        {
            return new BasketGridPresenter(parcel);
        }

        @Override
        public BasketGridPresenter[] newArray(int size)
        {
            return new BasketGridPresenter[size];
        }
    };

    /**
     * Fields must be read in the order writeToParcel writes them: superclass state, header, then
     * DAO. Selected rows come from the storage manager, not the parcel.
     */
    protected BasketGridPresenter(Parcel in)
    {
        super(in);
        mHeaderData = in.readParcelable(AbstractHeaderData.class.getClassLoader());
        initBasketManager();
        mDetailsDaoOffline = in.readParcelable(DetailsDaoOffline.class.getClassLoader());
        mSelectedProducts = SiebenOrderApplication.getInstance().getStorageManager().getBasketSelectedGridRows();
    }

    /**
     * Selected rows are put in the storage manager only when at least one exists, so an empty
     * selection writes nothing there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);

        if (mSelectedProducts.size() > 0)
            SiebenOrderApplication.getInstance().getStorageManager().putBasketSelectedGridRows(mSelectedProducts);

        parcel.writeParcelable(mHeaderData, i);
        parcel.writeParcelable(mDetailsDaoOffline, i);
    }
}
