/*
 * Keeps vehicle stock rows in step with return lines. Recording adds the change in fresh and
 * expired quantities since the line was last recorded. Cancelling and deleting take those
 * quantities back off. After each change returnQty is set to fresh plus expired. Exceedance
 * notices are turned off, and a row that has no load code gets one built from today's date.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import android.annotation.SuppressLint;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.TblVehicleStockRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class XVanReturnsStockManager extends XvanBaseStockManager {

    public XVanReturnsStockManager(String wrhId, String slmid) {
        super(wrhId, slmid);
        super.informStockExceedance = false;
    }

    @Override
    public void prepareCancellation(ProductItemRow product, TblVehicleStockRow vehicleStockRow) {

        // Only a line flagged as having affected stock gives its fresh and expired quantities
        // back; returnQty is their sum again, as in prepareDeletedCancellation.
        if (product.getHasAffectedStock() == 1) {
            vehicleStockRow.setFreshQty(vehicleStockRow.getFreshQty().subtract(product.getFreshQuantityA()));
            vehicleStockRow.setExpiredQty(vehicleStockRow.getExpiredQty().subtract(product.getExpiredQuantityA()));
            vehicleStockRow.setReturnQty(vehicleStockRow.getFreshQty().add(vehicleStockRow.getExpiredQty()));
        }
    }

    @Override
    public void prepareDeletedCancellation(ProductItemRow deletedProducts, TblVehicleStockRow vehicleStockRow) {
        // Unlike prepareCancellation, this path subtracts whatever the affected-stock flag holds.
        // For example, fresh 10 and expired 3 minus a deleted line of 4 fresh and 1 expired gives
        // fresh 6, expired 2, returnQty 8.
        BigDecimal freshQty = vehicleStockRow.getFreshQty().subtract(deletedProducts.getFreshQuantityA());
        vehicleStockRow.setFreshQty(freshQty);
        BigDecimal expiredQty = vehicleStockRow.getExpiredQty().subtract(deletedProducts.getExpiredQuantityA());
        vehicleStockRow.setExpiredQty(expiredQty);
        BigDecimal returnedQty = vehicleStockRow.getFreshQty().add(vehicleStockRow.getExpiredQty());
        vehicleStockRow.setReturnQty(returnedQty);
    }

    @Override
    public void prepareRecord(ProductItemRow products, TblVehicleStockRow vehicleStockRow) {
        // The row takes the line's item and unit ids, so a row met for the first time ends up
        // keyed like the line; the unit id is stored as text.
        vehicleStockRow.setStiid(products.getStiid());
        vehicleStockRow.setUniId(String.valueOf(products.getUniida()));


        // Only the change is applied. For example, a line last recorded with 5 fresh and now at 7
        // gives a difference of 2, so a row holding 20 fresh becomes 22. Lowering the line makes
        // the difference negative and reduces the row.
        final BigDecimal qtyDif = products.getFreshQuantityA()
                .subtract(products.getDetailStockAvailability().getPreviousFreshQtyForInvDetail());

        final BigDecimal expiredQtyDif = products.getExpiredQuantityA()
                .subtract(products.getDetailStockAvailability().getPreviousExpiredQtyForInvDetail());

        final BigDecimal oldQuantity = vehicleStockRow.getFreshQty();
        final BigDecimal oldExpiredQuantity = vehicleStockRow.getExpiredQty();

        final BigDecimal recordedFreshQty = oldQuantity.add(qtyDif);
        final BigDecimal recordedExpiredQty = oldExpiredQuantity.add(expiredQtyDif);
        vehicleStockRow.setFreshQty(recordedFreshQty);
        vehicleStockRow.setExpiredQty(recordedExpiredQty);
        // Recomputed from the two updated quantities, so returnQty cannot drift from their sum.
        vehicleStockRow.setReturnQty(vehicleStockRow.getFreshQty().add(vehicleStockRow.getExpiredQty()));

        // Fires when the load code is null or empty, so an existing code is never overwritten. The
        // date uses the device's default time zone.
        if (!StringUtilities.isNotEmptyOrNull(vehicleStockRow.getLoadCode())) {
            Calendar c = Calendar.getInstance();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            vehicleStockRow.setLoadCode(format.format(c.getTime()) + " - WITHOUT INITIAL LOAD");
        }


    }
}
