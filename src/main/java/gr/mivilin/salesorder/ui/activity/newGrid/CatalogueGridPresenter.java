/*
 * Drives the catalogue grid. An offline product DAO holds the query state, and every filter, sort,
 * range or category change reloads through loadData, which locks the grid, saves cached changes
 * and queues a retrieval job. The resulting RetrieveProductListEvent rebuilds the stiid→row map,
 * installs a new ProductGridAdapter, restores selections and unlocks the grid.
 * CatalogueConfigRetrievedEvent supplies the grid style and extended filters once and triggers the
 * first load. Scans run as a chain of events: BarcodeReceivedCatalogueEvent moves to the cell,
 * ProcessScanEvent changes values, and PaintRowEvent saves the row and posts the completion event.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.extras.StringUtils;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.deltaChanges.DeltaChange;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.PaintRowEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.ProcessScanEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.ScanActions;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.ScanningProcedureCompletedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BarcodeReceivedCatalogueEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketBecameVisibleEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.CatalogueBecameVisibleEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshCatalogueEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.ExtendedFilter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.FilterCatalogueEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.CatalogueConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.RetrieveProductListEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.RetrieveProductListJob;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid presenter for the catalogue: every product of the order's product query, filtered by
 * column filters, category, customer range and extended filters. Typed quantities go to the
 * basket row by row; scanned barcodes fill the product's row the same way.
 */
public class CatalogueGridPresenter extends ProductInputGridPresenter
{
    /**
     * Header of the order; its invmasterid goes to the DAO, and it is written to and read from the
     * parcel.
     */
    private AbstractHeaderData mHeaderData;
    /**
     * Holds the query state (filters, sort, range, category) between loads; every retrieval job is
     * built on this same instance.
     */
    private ProductListDaoOffline mProductListDaoOffline;

    public CatalogueGridPresenter(AbstractHeaderData headerData)
    {
        super(headerData);
        mHeaderData = headerData;
        // The catalogue is the first page, so it counts as visible until another page is shown.
        isViewVisible = true;
        // Called after mHeaderData is set, because the DAO is built from the header's invmasterid.
        initializeDao();
    }

    private void initializeDao()
    {
        // The null check lets the parcel constructor call this too: a DAO restored from the parcel
        // is kept, and a new one is built only when none came back.
        if (mProductListDaoOffline == null)
        {
            AppBundleHolder holder = SiebenOrderApplication.getInstance().getAppBundleHolder();
            ProductModelQuery productModelQuery = holder.getProductModelQuery();
            // Built from the header's invmasterid and from the product query, customer and sdt
            // that the application's bundle holder holds at this moment.
            mProductListDaoOffline = new ProductListDaoOffline(
                    mHeaderData.getinvmasterid(),
                    productModelQuery,
                    holder.getCustomer(),
                    holder.getSdt());
        }
    }

    @Override
    public void attachView(GridView gridView)
    {
        super.attachView(gridView);
        // SQL values are set only after a grid style has been received.
        if (mGridStyle != null)
        {
            setSqlValues();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CatalogueConfigRetrievedEvent event)
    {
        // Only the first configuration is applied; a later one would reset the filters in use.
        if (mGridStyle != null)
        {
            return;
        }
        Logger.log().debug("Catalogue configuration retrieved");
        // The extended filter fields are turned into mExtendedFiltersArray and published to the
        // bundle holder before the style is stored.
        mExtendedFilterFields = event.getFields();
        prepareExtendedFilter();
        SiebenOrderApplication.getInstance().getAppBundleHolder().setExtendedFilters(mExtendedFiltersArray);
        // Setting mGridStyle here also marks the configuration as applied for the check above.
        mGridStyle = event.getCatalogueGridStyle();
        // The column index map is read from mGridStyle, so it is built only after the style is
        // set.
        buildColumnIndices();
        // Default filter values of the columns apply before the first load.
        for (ColumnStyle c : mGridStyle.getColumnStyles())
        {
            if (StringUtils.isNotEmpty(c.getDefaultFilterValue()))
            {
                // Defaults go straight into the DAO, so the first loadData below already returns
                // filtered rows.
                mProductListDaoOffline.filter(c.getDatamember(), c.getDefaultFilterValue());
            }
        }
        // Without an attached view the design is skipped here; attachView then sets the SQL values
        // on attach, because mGridStyle is now set.
        if (isViewAttached())
        {
            getView().design(mGridStyle);
            setSqlValues();
        }
        // The stack trace of the calling thread is handed to the retrieval job together with the
        // DAO.
        loadData(Thread.currentThread().getStackTrace());
    }

    /**
     * Maps each column's data member, lower-cased, to its position in the grid style. Barcode
     * scanning uses it to tell catalogue attributes from others.
     */
    private void buildColumnIndices()
    {
        SimpleArrayMap<String, Integer> indices = new SimpleArrayMap<>();
        List<ColumnStyle> columnStyles = mGridStyle.getColumnStyles();
        for (int i = 0, size = columnStyles.size(); i < size; i++)
        {
            String datamember = columnStyles.get(i).getDatamember();
            // A column without a data member keeps its position but gets no entry, e.g. columns
            // [Code, Qty, null] give {code→0, qty→1}.
            if (datamember != null)
            {
                indices.put(datamember.toLowerCase(), i);
            }
        }
        // Shared through the bundle holder rather than kept in this presenter, so other code can
        // read it.
        SiebenOrderApplication.getInstance().getAppBundleHolder().setCatalogueColumnIndices(indices);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RetrieveProductListEvent event)
    {
        Logger.log().debug("Catalogue product list retrieved");
        // Removed so a later subscriber does not receive the same list again.
        mEventBus.removeStickyEvent(event);

        // Deltas and selections of the old adapter are dropped before the new cursor is installed;
        // restoreSelectedProducts below puts the selected products back on the new rows.
        clearDeltaChanges();
        clearSelectedProducts();

        // The row map is built before the adapter takes the cursor, because building it walks the
        // cursor and then rewinds it.
        buildCatalogueIndices(event.getCursor());

        // Each retrieval gets a new adapter, so deltas recorded on the previous adapter do not
        // carry over.
        ProductGridAdapter adapter = new ProductGridAdapter(event.getCursor(), event.getSize());
        setAdapter(adapter);

        restoreSelectedProducts();

        // Posted after every retrieval, whether or not a view is attached.
        mEventBus.post(new RemoveNotificationEvent());

        if (isViewAttached())
        {
            // Matches the lockGrid in loadData; without a view the unlock comes when
            // CatalogueBecameVisibleEvent arrives.
            unlockGrid();
        }
    }

    /**
     * Maps each row's stiid to its cursor position, e.g. stiids 42 and 7 in rows 0 and 1 give
     * {42→0, 7→1}. Barcode scanning and the stock messages find a product's row through it.
     */
    private void buildCatalogueIndices(Cursor cursor)
    {
        SimpleArrayMap<Integer, Integer> indices = new SimpleArrayMap<>();
        // A cursor without an stiid column leaves the map empty, so getCatalogueRow finds no row
        // and scans are ignored.
        int stiidIndex = cursor.getColumnIndex("stiid");
        if (stiidIndex > -1)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                indices.put(cursor.getInt(stiidIndex), cursor.getPosition());
            }
            // Rewinds the cursor that the adapter is about to use.
            cursor.moveToFirst();
        }
        SiebenOrderApplication.getInstance().getAppBundleHolder().setCatalougeRowIndices(indices);
    }

    @Override
    public void loadData(StackTraceElement[] stackTrace)
    {
        // The grid is locked only when a view is attached; the matching unlock comes with the
        // retrieved list.
        if (isViewAttached())
        {
            lockGrid();
        }

        // Cached changes are saved before the retrieval job is queued.
        saveCachedChanges();

        // A new job for every load, each carrying the same DAO with its current settings.
        RetrieveProductListJob job = new RetrieveProductListJob(mProductListDaoOffline, mEventBus, stackTrace);
        queueProductListJob(job);
    }

    /**
     * The basket queues the read behind its own pending writes, so the catalogue shows the lines
     * just added. Until the basket grid has set up the basket manager there are no such writes,
     * and the job goes straight to the job manager.
     */
    private void queueProductListJob(ProductListJob job)
    {
        try
        {
            BasketManager.newInstance().getProducts(job);
        } catch (NullPointerException basketNotSetUp)
        {
            // The job is added asynchronously, and its result comes back as a
            // RetrieveProductListEvent.
            mJobManager.addJobInBackground(job);
        }
    }

    @Override
    public void onFilter(String dataMember, String filterValue)
    {
        // The filter state lives in the DAO, so the reload applies it together with the current
        // sort, range and category.
        mProductListDaoOffline.filter(dataMember, filterValue);
        loadData(Thread.currentThread().getStackTrace());
    }

    @Override
    public void onSort(String dataMember, int direction)
    {
        mProductListDaoOffline.sort(dataMember, direction);
        loadData(Thread.currentThread().getStackTrace());
    }

    /**
     * Shows only the products of the customer's range, or all of them.
     */
    @Override
    public void applyRange(boolean isChecked)
    {
        mProductListDaoOffline.inRange(isChecked);
        loadData(Thread.currentThread().getStackTrace());
    }

    @Override
    public void categorize(String outline)
    {
        mProductListDaoOffline.setSelectedCategory(outline);
        loadData(Thread.currentThread().getStackTrace());
    }

    @Override
    public void clearCategory()
    {
        // An empty outline clears the category through the same path as choosing one, so it also
        // reloads.
        categorize("");
    }

    @Override
    public void onChangeRow(int rowIndex)
    {
        // Totals are recalculated after the base class has handled the row change.
        super.onChangeRow(rowIndex);
        calculateSums();
    }

    /**
     * The extended filters dialog changed the filter values in place: their tokens get the new
     * values and the catalogue is loaded again.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FilterCatalogueEvent event)
    {
        ArrayList<ExtendedFilter> filters = event.getFilters();
        if (filters != null)
        {
            // A null list keeps the current filters, whose values the dialog may have changed in
            // place, and the array is still rebuilt from them.
            mExtendedFilters = filters;
        }
        // Each filter becomes a [token, value] pair, e.g. two filters give [[t1, v1], [t2, v2]].
        mExtendedFiltersArray = new String[mExtendedFilters.size()][2];
        for (int n = 0; n < mExtendedFilters.size(); n++)
        {
            mExtendedFiltersArray[n][0] = mExtendedFilters.get(n).getToken();
            mExtendedFiltersArray[n][1] = mExtendedFilters.get(n).getValue();
        }
        SiebenOrderApplication.getInstance().getAppBundleHolder().setExtendedFilters(mExtendedFiltersArray);
        loadData(Thread.currentThread().getStackTrace());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshCatalogueEvent event)
    {
        forcedRefresh();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CatalogueBecameVisibleEvent event)
    {
        // With a pending change the grid stays locked until the reloaded rows arrive.
        if (isViewAttached() && changeOccurred)
        {
            lockGrid();
            isRefreshedOnBecomeVisible = false;
        }

        isViewVisible = true;
        refreshDataOnBecomeVisible();
        unlockGrid();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BasketBecameVisibleEvent event)
    {
        // Only the basket page clears the flag here; CatalogueBecameVisibleEvent sets it again.
        isViewVisible = false;
    }

    /**
     * A scanned product: moves to the cell the scan configuration focuses.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BarcodeReceivedCatalogueEvent event)
    {
        // The stiid is looked up in the map built by buildCatalogueIndices; an unknown stiid or a
        // missing map gives null, and the scan is ignored here.
        Integer rowIndex = getCatalogueRow(event.getStiid());
        if (rowIndex == null || !isViewAttached())
        {
            return;
        }
        getView().moveToCell(event.getDatamember(), rowIndex);
    }

    /**
     * One mapping of a scanned barcode: adds to, appends to or replaces the value of the row's
     * attribute, e.g. ADD of 1 to a quantity of 2 gives 3.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ProcessScanEvent event)
    {
        // There is nothing to change before the first list has arrived, or when the mapping has no
        // column.
        if (getAdapter() == null || event.getColumnName() == null)
        {
            return;
        }
        int rowIndex = event.getRowIndex();
        String columnName = event.getColumnName();
        // Read through getCellValue, so a value changed earlier wins over the cursor's value.
        String current = getAdapter().getCellValue(columnName, rowIndex);
        String value = event.getValueForAction();
        String newValue;
        switch (event.getAction())
        {
            case ScanActions.ADD:
                newValue = addValues(current, value);
                break;
            case ScanActions.APPEND:
                // A null on either side counts as empty, e.g. "AB" and "C" give "ABC".
                newValue = (current == null ? "" : current) + (value == null ? "" : value);
                break;
            case ScanActions.REPLACE:
                // REPLACE takes the scanned value as it is, null included.
                newValue = value;
                break;
            case ScanActions.NO_ACTION:
            default:
                // NO_ACTION and unknown actions leave the cell untouched.
                return;
        }
        if (isViewAttached())
        {
            // With a view attached, the base class writes the value through the grid.
            setValueToGrid(rowIndex, columnName, newValue);
        } else
        {
            // Without a view the change is recorded here: the quantity type, the row's pending
            // delta and the adapter's delta, so both the later save and getCellValue see the new
            // value.
            setLastQuantityType(columnName);
            DeltaChange change = new DeltaChange();
            change.setValue(newValue);
            mRowDeltaChanges.put(columnName, change);
            getAdapter().setDeltaChange(columnName, rowIndex, newValue);
        }
    }

    /**
     * Numeric sum of the two values; a blank side counts as zero. Values that are not numbers are
     * appended instead.
     */
    private String addValues(String current, String value)
    {
        try
        {
            BigDecimal a = StringUtils.isBlank(current) ? BigDecimal.ZERO : new BigDecimal(current.trim());
            BigDecimal b = StringUtils.isBlank(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
            // Blanks count as zero, e.g. "2" and " 1 " give "3"; toPlainString avoids exponent
            // notation such as 1E+3.
            return a.add(b).toPlainString();
        } catch (NumberFormatException e)
        {
            // e.g. "2" and "x" give "2x".
            return (current == null ? "" : current) + (value == null ? "" : value);
        }
    }

    /**
     * The last event of a scan: the scanned row is highlighted and its values go to the basket.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PaintRowEvent event)
    {
        Integer rowIndex = event.getStiid();
        if (rowIndex == null)
        {
            return;
        }
        if (isViewAttached())
        {
            getView().highlightRow(rowIndex);
        }
        // The focus column comes from the scan configuration when one is set and is passed on with
        // the completion event.
        String focusDatamember = null;
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getBarcodeScanConfig() != null)
        {
            focusDatamember = SiebenOrderApplication.getInstance().getAppBundleHolder().getBarcodeScanConfig().getFocusdatamember();
        }
        // The product id is read from the row's stiid cell; it stays null without an adapter or
        // when the cell is empty.
        Integer stiid = null;
        if (getAdapter() != null)
        {
            String stiidValue = getAdapter().getCellValue("stiid", rowIndex);
            if (StringUtils.isNotEmpty(stiidValue))
            {
                stiid = Integer.valueOf(stiidValue.trim());
            }
        }
        // Only this row's cached changes are saved.
        saveCachedChanges(rowIndex);
        // Sticky, so a subscriber that registers after the post still receives it.
        mEventBus.postSticky(new ScanningProcedureCompletedEvent(stiid, focusDatamember));
    }

    private Integer getCatalogueRow(Integer stiid)
    {
        SimpleArrayMap<Integer, Integer> indices = SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalougeRowIndices();
        // The map is null until the first list has been indexed.
        if (indices == null || stiid == null)
        {
            return null;
        }
        return indices.get(stiid);
    }

    /**
     * Rebuilds the presenter through the protected parcel constructor.
     */
    public static final Parcelable.Creator<CatalogueGridPresenter> CREATOR
            = new Parcelable.Creator<CatalogueGridPresenter>()
    {

        @Override
        public CatalogueGridPresenter createFromParcel(Parcel parcel)
        {
            return new CatalogueGridPresenter(parcel);
        }

        @Override
        public CatalogueGridPresenter[] newArray(int size)
        {
            return new CatalogueGridPresenter[size];
        }
    };

    /**
     * Reads in the order of writeToParcel: base state, header data, then the DAO.
     */
    protected CatalogueGridPresenter(Parcel in)
    {
        super(in);
        mHeaderData = in.readParcelable(AbstractHeaderData.class.getClassLoader());
        mProductListDaoOffline = in.readParcelable(ProductListDaoOffline.class.getClassLoader());
        // The extended filter lists are not in the parcel, so a restored presenter starts with
        // empty ones.
        mExtendedFilterFields = new ArrayList<>();
        mExtendedFilters = new ArrayList<>();
        // Builds a DAO only if none was restored from the parcel.
        initializeDao();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(mHeaderData, i);
        parcel.writeParcelable(mProductListDaoOffline, i);
    }
}
