/*
 * Applies a batch of set quantities to the order basket as a background job. For each set, onRun
 * collects the basket rows tagged with its set id. If there are none, the set's detail products
 * are queried, scaled by the set quantity and added. If there are some and the quantity is
 * positive, they are rescaled in place; otherwise they are removed. setsAsOne decides whether new
 * products go in as one tagged set or as loose products, and once every set is handled a snackbar
 * event and a basket-modified event are posted.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketModifiedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.RowToProductConverter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetDetailsQuery;
import gr.mivilin.pocketbiz.sales.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AddSetsToBasketJob extends PBJob {

    private EventBus eventBus;
    private final ArrayList<Set> sets;

    private static final String SETID_DATAMEMBER = "setid";

    private final ProductModelQuery productModelQuery;
    private final SetDetailsQuery setDetailsQuery;

    /**
     * Read once when the job is constructed; when true, new set products are tagged with the set
     * id, lose their InvDetailId and go through addSet.
     */
    private final boolean setsAsOne = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSetsAsOne();

    public AddSetsToBasketJob(ArrayList<Set> sets,
                              ProductModelQuery productModelQuery,
                              SetDetailsQuery setDetailsQuery) {
        super(new Params(Priority.HIGH));
        this.sets = sets;
        this.productModelQuery = productModelQuery;
        this.setDetailsQuery = setDetailsQuery;
        this.eventBus = SiebenOrderApplication.getInstance().getEventBus();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        for (Set set : sets) {
            ArrayList<ProductItemRow> basketItems = BasketManager.newInstance().getBasketProducts();

            // Set ids must parse as integers; a non-numeric id throws and goes to
            // shouldReRunOnThrowable.
            ArrayList<ProductItemRow> setInBasket = getSetProductsFromBasket(Integer.parseInt(set.getSetId()), basketItems);
            // A set not yet in the basket is added whatever its quantity; only a set already
            // present is removed, and only when its quantity is zero or less.
            if (setInBasket.isEmpty()) {
                addSetToBasket(set, basketItems);
            } else {
                if (set.getQuantity() > 0) {
                    updateSetInBasket(setInBasket, set);
                } else {
                    removeSetFromBasket(setInBasket);
                }
            }
        }

        // Posted once after the loop, and only if no set threw.
        eventBus.post(new ShowSnackBarEvent(R.string.BasketUpdatedSuccessfully));
        eventBus.post(new BasketModifiedEvent());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The fatal message appears on every throwable, even when the run is retried; retries stop
        // once runCount reaches maxRunCount.
        SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
        return runCount >= maxRunCount
                ? RetryConstraint.CANCEL
                : RetryConstraint.RETRY;
    }

    /**
     * Rows without a set id are skipped; an empty result means the set is not in the basket.
     */
    private ArrayList<ProductItemRow> getSetProductsFromBasket(Integer setId, ArrayList<ProductItemRow> basketItems) {

        ArrayList<ProductItemRow> setItems = new ArrayList<>();

        for (ProductItemRow item : basketItems) {
            if (item.getSetId() != null && item.getSetId().equals(setId)) {
                setItems.add(item);
            }
        }

        return setItems;
    }

    /**
     * Quantities are scaled before the basket amount is added, so that amount is not multiplied:
     * detail quantity 2, set quantity 3 and 4 already in the basket give 2×3+4 = 10.
     */
    private void addSetToBasket(Set set, ArrayList<ProductItemRow> basketItems) throws Exception {

        Cursor data = RawSqlQueryOfflineRepository.execute(setDetailsQuery.buildQuery(productModelQuery, set.getSetId()));

        ArrayList<ProductItemRow> productItemRows = cursorToProductList(data);

        productItemRows = adjustProductsForSet(productItemRows, set.getQuantity(), set.getSetId());
        // Runs after adjustProductsForSet, so with setsAsOne each item's InvDetailId is already
        // null when it is looked up in the basket.
        productItemRows = addQuantityAlreadyInBasketToSet(productItemRows, basketItems);

        if (setsAsOne)
            BasketManager.newInstance().addSet(productItemRows);
        else
            BasketManager.newInstance().addProducts(productItemRows);

    }

    private void updateSetInBasket(ArrayList<ProductItemRow> itemsInBasket, Set set) throws Exception {

        itemsInBasket.get(0).getQuantityA().add(itemsInBasket.get(0).getQuantityB());

        // The return type comes from the first row alone and applies to every row: 0 when fresh
        // plus expired is zero, 1 when fresh is above zero, else 2. For example, fresh 0 and
        // expired 3 give 2, so the new amounts go to the expired quantity.
        BigDecimal freshQty = itemsInBasket.get(0).getFreshQuantityA().add(itemsInBasket.get(0).getFreshQuantityB());
        BigDecimal expiredQty = itemsInBasket.get(0).getExpiredQuantityA().add(itemsInBasket.get(0).getExpiredQuantityB());
        BigDecimal returnedQty = freshQty.add(expiredQty);

        Integer returnedQuantityType;

        if (returnedQty.compareTo(BigDecimal.ZERO) == 0)
            returnedQuantityType = 0;
        else if (freshQty.compareTo( BigDecimal.ZERO) > 0)
            returnedQuantityType = 1;
        else
            returnedQuantityType = 2;

        SimpleArrayMap<String, Integer> setDetails = getSetQuantities(set.getSetId());

        // count is 1-based like the keys and pairs the nth basket row with the nth detail row, so
        // both lists must have the same order and length; a missing key yields null, which throws
        // when unboxed for BigDecimal.
        Integer count = 1;

        for (ProductItemRow row : itemsInBasket) {

            BigDecimal quantity = new BigDecimal(set.getQuantity());
            adjustProductQuantities(row,
                    new BigDecimal(setDetails.get(row.getStiid() + ":" + String.valueOf(count))),
                    quantity,
                    returnedQuantityType);

            count++;
        }

        BasketManager.newInstance().updateSet(itemsInBasket);
    }

    private void removeSetFromBasket(ArrayList<ProductItemRow> itemsInBasket) throws Exception {
        BasketManager.newInstance().deleteProductsAsync(itemsInBasket);
    }

    /**
     * Keys are stiid, a colon and the 1-based row position, so a product listed twice stays apart:
     * rows (101, 2) and (205, 1) give 101:1 → 2 and 205:2 → 1.
     */
    private SimpleArrayMap<String, Integer> getSetQuantities(String setId) throws Exception {

        Cursor cursor = RawSqlQueryOfflineRepository.execute("SELECT stiid, qty FROM tblSetsDetail WHERE setid = " + setId);

        SimpleArrayMap<String, Integer> setQuantities = new SimpleArrayMap<>();
        Integer count = 1;
        while (cursor.moveToNext()) {

            Integer stiid = cursor.getInt(0);
            Integer quantity = cursor.getInt(1);

            setQuantities.put(stiid + ":" + String.valueOf(count), quantity);
            count++;
        }

        return setQuantities;
    }

    /**
     * Each item's quantity plus the matching basket quantity is stored through updateQuantities;
     * the same item objects come back in a new list.
     */
    private ArrayList<ProductItemRow> addQuantityAlreadyInBasketToSet(ArrayList<ProductItemRow> itemsInSet, ArrayList<ProductItemRow> itemsInBasket) {
        ArrayList<ProductItemRow> itemsToAdd = new ArrayList<>();

        for (ProductItemRow item : itemsInSet) {
            BigDecimal quantityInBasket = getQuantityInBasket(item, itemsInBasket);
            BigDecimal newQuantity = item.getQuantityA().add(quantityInBasket);

            ProductItemHelper.getInstance().updateQuantities(item, newQuantity, true);
            itemsToAdd.add(item);
        }

        return itemsToAdd;
    }

    /**
     * The first basket product with the same InvDetailId wins, and zero is returned if none
     * matches; equals is called on the basket product's id, so that id must not be null.
     */
    private BigDecimal getQuantityInBasket(ProductItemRow item, ArrayList<ProductItemRow> basketProducts) {

        for (ProductItemRow product : basketProducts) {
            if (product.getInvDetailId().equals(item.getInvDetailId())) {
                return product.getQuantityA();
            }
        }

        return BigDecimal.ZERO;
    }

    /**
     * Items are changed in place and returned in a new list; tagging and clearing the InvDetailId
     * happen only with setsAsOne.
     */
    private ArrayList<ProductItemRow> adjustProductsForSet(ArrayList<ProductItemRow> products, int quantity, String setId) throws Exception {

        BigDecimal quantityAsDecimal = new BigDecimal(quantity);
        ArrayList<ProductItemRow> itemsToAdd = new ArrayList<>();
        for (ProductItemRow item : products) {

            adjustProductQuantities(item, quantityAsDecimal);

            if (setsAsOne) {
                applySetIdToProduct(item, setId);
                clearInvDetailId(item);
            }

            itemsToAdd.add(item);

        }


        return itemsToAdd;
    }

    /**
     * Used for a newly added set: when sdtupdqty is 1 the fresh and expired quantities are
     * multiplied and the return quantities recomputed, otherwise the base quantity is multiplied,
     * e.g. 2 × 3 = 6.
     */
    private void adjustProductQuantities(ProductItemRow product, BigDecimal quantity) {
        boolean updateReturnedQty = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdqty() == 1;
        if (updateReturnedQty) {
            product.setFreshQuantityA(product.getFreshQuantityA().multiply(quantity));
            product.setExpiredQuantityA(product.getExpiredQuantityA().multiply(quantity));
            ProductItemHelper.getInstance().updateReturnQuantities(product, true);
        } else {
            BigDecimal baseQuantity = product.getQuantityA().multiply(quantity);
            ProductItemHelper.getInstance().updateQuantities(product, baseQuantity, true);
        }
    }

    /**
     * Used when editing a set already in the basket: detail quantity times chosen set quantity,
     * e.g. 2 × 5 = 10, goes to the field the return type picks. For types 1 and 2, quantityA and
     * quantityB are then rebuilt as expired plus fresh.
     */
    private void adjustProductQuantities(ProductItemRow product, BigDecimal quantityInSet, BigDecimal selectedQuantity, Integer returnedQuantityType) {
        BigDecimal calculatedQuantity = quantityInSet.multiply(selectedQuantity);
        if (returnedQuantityType == 0) {
            product.setQuantityA(calculatedQuantity);
        }
        if (returnedQuantityType == 1) {
            product.setFreshQuantityA(calculatedQuantity);
            product.setQuantityA(product.getExpiredQuantityA().add(product.getFreshQuantityA()));
            product.setQuantityB(product.getExpiredQuantityB().add(product.getFreshQuantityB()));
        }
        if (returnedQuantityType == 2) {
            product.setExpiredQuantityA(calculatedQuantity);
            product.setQuantityA(product.getExpiredQuantityA().add(product.getFreshQuantityA()));
            product.setQuantityB(product.getExpiredQuantityB().add(product.getFreshQuantityB()));
        }

        product.setHasAffectedStock(0);
    }

    private void applySetIdToProduct(ProductItemRow item, String setId) throws Exception {
        ProductItemHelper.getInstance().updateStoreValue(SETID_DATAMEMBER, item, setId);
    }

    private void clearInvDetailId(ProductItemRow item) {
        item.setInvDetailId(null);
    }

    /**
     * Each row is copied into a column-name map of strings and converted, then the map is cleared
     * so the next row starts empty; an empty cursor gives an empty list.
     */
    private ArrayList<ProductItemRow> cursorToProductList(Cursor data) {
        RowToProductConverter converter = new RowToProductConverter(true);
        String[] columns = data.getColumnNames();
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        ArrayList<ProductItemRow> products = new ArrayList<>();
        while (data.moveToNext()) {
            for (int i = 0, length = columns.length; i < length; i++) {
                map.put(columns[i], data.getString(i));
            }

            ProductItemRow product = converter.convert(map);
            products.add(product);
            map.clear();
        }

        return products;
    }
}
