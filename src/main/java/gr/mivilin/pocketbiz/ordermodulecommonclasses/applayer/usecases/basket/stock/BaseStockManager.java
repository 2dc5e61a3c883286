/*
 * Keeps an offline stock table in line with basket product rows by recording them, cancelling them
 * and reading availability. Each write path formats the current time as yyyy-MM-dd HH:mm:ss and
 * merges rows that share a stiid through distinguishProducts. It then loads the current stock rows
 * keyed by stiid from the DAO that setStockDao supplies. A subclass hook shapes each stock row,
 * and the batch goes to the DAO with wrhid and slmid. Only the recording path checks products
 * against available stock.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock;

import android.util.SparseArray;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.StockExceedanceException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.DetailStockAvailability;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.StockDao;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

public abstract class BaseStockManager<T> implements IStockManager {
    /**
     * When true, checkAvailableStock throws on exceedance; when false, recording writes rows
     * without that check.
     */
    protected boolean informStockExceedance=true;
    /**
     * This class must have an accessible no-argument constructor, because insertStockRows creates
     * each new stock row with newInstance, which throws otherwise.
     */
    private final Class<T> mStockRowClass;
    private final String slmid;
    private final String wrhid;
    private final StockDao<SparseArray<T>> mStockDaoOffline;

    public BaseStockManager(String slmid, String wrhid, Class<T> stockRowClass) {
        this.slmid = slmid;
        this.wrhid = wrhid;
        this.mStockRowClass = stockRowClass;
        // setStockDao runs inside this constructor, before any subclass field initializer or
        // constructor body, so an implementation must not depend on its own instance fields. A
        // null result makes getStockAvailability return null, and the write paths then throw at
        // retrieveProductsInStock.
        mStockDaoOffline = setStockDao();
    }

    private SparseArray<T> retrieveProductsInStock() throws Exception {
        return mStockDaoOffline.retrieve();
    }

    /**
     * Keeps the rows whose stiid has no entry in the stock map. The method below keeps the rest,
     * so together they place each row in exactly one list.
     */
    private ArrayList<ProductItemRow> separateProductsToInsert(ArrayList<ProductItemRow> productItemRows, SparseArray<T> productsInStock) throws Exception {
        ArrayList<ProductItemRow> productsToInsert = new ArrayList<>();
        ProductItemRow productItemRow;
        for (int i = 0, n = productItemRows.size(); i < n; i++) {
            productItemRow = productItemRows.get(i);
            if (productsInStock.get(productItemRow.getStiid()) == null) {
                productsToInsert.add(productItemRow);
            }
        }
        return productsToInsert;
    }

    private ArrayList<ProductItemRow> separateProductsToUpdate(ArrayList<ProductItemRow> productItemRows, SparseArray<T> productsInStock) throws Exception {
        ArrayList<ProductItemRow> productsToUpdate = new ArrayList<>();
        ProductItemRow productItemRow;
        for (int i = 0, n = productItemRows.size(); i < n; i++) {
            productItemRow = productItemRows.get(i);
            if (productsInStock.get(productItemRow.getStiid()) != null) {
                productsToUpdate.add(productItemRow);
            }
        }
        return productsToUpdate;
    }

    /**
     * Merges rows that share a stiid into the first one seen. It sums that row's six quantity
     * fields and, when the later row carries a DetailStockAvailability, its three previous
     * quantities, then removes the later row. The caller's list is changed in place and returned,
     * and so is the first row. Example: stiid 7 with quantityA 2, stiid 9 with 1, then stiid 7
     * with 3 leaves stiid 7 with 5 and stiid 9 with 1.
     */
    private ArrayList<ProductItemRow> distinguishProducts(ArrayList<ProductItemRow> productItemRows) {
        SparseArray<ProductItemRow> uniqueRows = new SparseArray<>();
        for (Iterator<ProductItemRow> iterator = productItemRows.iterator(); iterator.hasNext(); ) {
            ProductItemRow currentRow = iterator.next();
            Integer stiid = currentRow.getStiid();
            // A null stiid throws here when it is unboxed into the SparseArray key.
            ProductItemRow record = uniqueRows.get(stiid);
            //Check If the current item is unique
            if (record == null) {
                uniqueRows.put(stiid, currentRow);
            } else {
                record.setQuantityA(record.getQuantityA().add(currentRow.getQuantityA()));
                record.setQuantityB(record.getQuantityB().add(currentRow.getQuantityB()));
                record.setExpiredQuantityA(record.getExpiredQuantityA().add(currentRow.getExpiredQuantityA()));
                record.setExpiredQuantityB(record.getExpiredQuantityB().add(currentRow.getExpiredQuantityB()));
                record.setFreshQuantityA(record.getFreshQuantityA().add(currentRow.getFreshQuantityA()));
                record.setFreshQuantityB(record.getFreshQuantityB().add(currentRow.getFreshQuantityB()));
                BigDecimal zero = new BigDecimal(BigInteger.ZERO);
                if (currentRow.getDetailStockAvailability() != null) {
                    BigDecimal newQuantity = currentRow.getDetailStockAvailability().getPreviousQtyForInvDetail();
                    record.getDetailStockAvailability().setPreviousQtyForInvDetail(record.getDetailStockAvailability().
                            getPreviousQtyForInvDetail().add(newQuantity));
                    newQuantity = currentRow.getDetailStockAvailability().getPreviousExpiredQtyForInvDetail();
                    record.getDetailStockAvailability().setPreviousExpiredQtyForInvDetail(record.getDetailStockAvailability().
                            getPreviousExpiredQtyForInvDetail().add(newQuantity));
                    newQuantity = currentRow.getDetailStockAvailability().getPreviousFreshQtyForInvDetail();
                    record.getDetailStockAvailability().setPreviousFreshQtyForInvDetail(record.getDetailStockAvailability().
                            getPreviousFreshQtyForInvDetail().add(newQuantity));
                }
                // Removing through the iterator rather than the list keeps the loop valid while
                // the list shrinks.
                iterator.remove();
            }
        }
        return productItemRows;
    }

    @Override
    public void recordProducts(ArrayList<ProductItemRow> productItemRows) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = GregorianCalendar.getInstance().getTime();
        String orderDate = sdf.format(d);
        // Both splits use the merged list, so each stiid is written at most once per call.
        ArrayList<ProductItemRow> uniqueProducts = distinguishProducts(productItemRows);
        SparseArray<T> productsInStock = retrieveProductsInStock();
        ArrayList<ProductItemRow> productsToInsert = separateProductsToInsert(uniqueProducts, productsInStock);
        ArrayList<ProductItemRow> productsToUpdate = separateProductsToUpdate(uniqueProducts, productsInStock);
        insertStockRows(productsToInsert, orderDate);
        updateStockRows(productsToUpdate, productsInStock, orderDate);
    }

    private void insertStockRows(ArrayList<ProductItemRow> productsToInsert, String defaultDate) throws Exception {
        if (productsToInsert.size() == 0) return;
        ArrayList<T> stockRowsToInsert = new ArrayList<>();
        for (ProductItemRow newItem : productsToInsert) {
            T newRow = mStockRowClass.newInstance();
            // The stock row is prepared before the stock check; if the check throws, this batch
            // never reaches the DAO.
            prepareRecord(newItem, newRow);
            checkAvailableStock(newItem);
            stockRowsToInsert.add(newRow);
        }
        mStockDaoOffline.insert(stockRowsToInsert, 0, wrhid, slmid, defaultDate);
    }

    private void updateStockRows(ArrayList<ProductItemRow> productsToUpdate, SparseArray<T> productsAvailableInStock, String defaultDate) throws Exception {
        // An empty batch returns without a DAO call, unlike the cancel paths, which call update
        // even with an empty list.
        if (productsToUpdate.size() == 0) return;
        ArrayList<T> stockRowsToUpdate = new ArrayList<>();
        for (ProductItemRow oldItem : productsToUpdate) {
            T stockItem = productsAvailableInStock.get(oldItem.getStiid());
            // prepareRecord changes the stock row taken from the loaded map in place before the
            // check runs. A throw therefore leaves that object changed but never passed to update.
            prepareRecord(oldItem, stockItem);
            checkAvailableStock(oldItem);
            stockRowsToUpdate.add(stockItem);
        }
        mStockDaoOffline.update(stockRowsToUpdate, defaultDate, wrhid, slmid);
    }

    @Override
    public void cancelProducts(ArrayList<ProductItemRow> productItemRows) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = GregorianCalendar.getInstance().getTime();
        String orderDate = sdf.format(d);
        ArrayList<ProductItemRow> uniqueProducts = distinguishProducts(productItemRows);
        SparseArray<T> productsInStock = retrieveProductsInStock();
        ArrayList<T> stockItemRows = new ArrayList<>();
        for (ProductItemRow newItem : uniqueProducts) {
            T stockItem = productsInStock.get(newItem.getStiid());
            prepareCancellation(newItem, stockItem);
            stockItemRows.add(stockItem);
        }
        mStockDaoOffline.update(stockItemRows, orderDate, wrhid, slmid);

    }

    @Override
    public void cancelProducts(ArrayList<ProductItemRow> productItemRows, boolean isTrial) throws Exception {
        if (isTrial) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = GregorianCalendar.getInstance().getTime();
        String orderDate = sdf.format(d);
        ArrayList<ProductItemRow> uniqueProducts = distinguishProducts(productItemRows);
        SparseArray<T> productsInStock = retrieveProductsInStock();
        ArrayList<T> stockItemRows = new ArrayList<>();
        for (ProductItemRow newItem : uniqueProducts) {
            T stockItem = productsInStock.get(newItem.getStiid());
            prepareCancellation(newItem, stockItem);
            stockItemRows.add(stockItem);
        }
        mStockDaoOffline.update(stockItemRows, orderDate, wrhid, slmid);

    }

    //Resets back quantities for products that the customer did not want
    //to be saved. No reference with previous quantities must be left.
    @Override
    public void cancelDeletedProducts(ArrayList<ProductItemRow> productItemRows) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = GregorianCalendar.getInstance().getTime();
        String orderDate = sdf.format(d);
        ArrayList<ProductItemRow> uniqueProducts = distinguishProducts(productItemRows);
        SparseArray<T> productsInStock = retrieveProductsInStock();
        ArrayList<T> stockItemRows = new ArrayList<>();
        for (ProductItemRow newItem : uniqueProducts) {
            T stockItem = productsInStock.get(newItem.getStiid());
            // This follows the same flow as cancelProducts, but each stock row goes through
            // prepareDeletedCancellation instead.
            prepareDeletedCancellation(newItem, stockItem);
            stockItemRows.add(stockItem);
        }
        mStockDaoOffline.update(stockItemRows, orderDate, wrhid, slmid);
    }

    @Override
    public DetailStockAvailability getStockAvailability(ProductItemRow productItemRow, String defaultInvId) throws Exception{
        if (mStockDaoOffline == null) return null;
        return mStockDaoOffline.getStockAvailability(String.valueOf(productItemRow.getInvDetailId()), Integer.toString(productItemRow.getStiid()), defaultInvId);
    }


    @Override
    public void setInformStockExceedance(boolean informStockExceedance) {
        this.informStockExceedance = informStockExceedance;
    }

    /**
     * Throws when the flag is on and quantityA minus the previous quantity for this inv detail is
     * greater than the available stock. Example: quantityA 10, previous 4 and available 5 give 6
     * against 5, which throws; with available 6 the check passes. Clearing the inv detail id makes
     * ProductStateManager class the row as NEW afterwards. A non-null DetailStockAvailability is
     * needed whenever the flag is on.
     */
    private void checkAvailableStock(ProductItemRow newItem) throws StockExceedanceException {
        DetailStockAvailability detailStockAvailability=newItem.getDetailStockAvailability();
        if(informStockExceedance && newItem.getQuantityA().subtract(detailStockAvailability.getPreviousQtyForInvDetail())
                .compareTo(detailStockAvailability.getAvailableStock())==1){
            //avoid decreasing the stock of the affected item.
            newItem.setInvDetailId(null);
            //force a change in the basket to avoid updating the affected items.
            SiebenOrderApplication.getInstance().getEventBus().postSticky(new ChangeOccurredEvent());
            throw  new StockExceedanceException(newItem);
        }
    }

    /**
     * Called once, from the constructor; the DAO it returns serves every read and write of this
     * manager.
     */
    public abstract StockDao<SparseArray<T>> setStockDao();

    /**
     * For inserts, stockItem is a fresh instance of the stock row class; for updates, it is the
     * row already loaded from the DAO.
     */
    public abstract void prepareRecord(ProductItemRow productItemRow, T stockItem);

    /**
     * stockItem is the loaded stock row for the product's stiid, or null when none exists.
     */
    public abstract void prepareCancellation(ProductItemRow productItemRow, T stockItem);

    public abstract void prepareDeletedCancellation(ProductItemRow productItemRow, T stockItem);
}
