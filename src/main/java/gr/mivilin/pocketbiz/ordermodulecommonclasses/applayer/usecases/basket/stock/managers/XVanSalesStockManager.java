/*
 * Keeps the salesQty of vehicle stock rows in step with sales lines. Recording adds a line's
 * quantity change only while the line is not yet flagged as having affected stock. Cancelling or
 * deleting a line takes its quantity back off only when it is flagged. Exceedance notices keep the
 * base class's setting.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.TblVehicleStockRow;

import java.math.BigDecimal;

public class XVanSalesStockManager extends XvanBaseStockManager {

    public XVanSalesStockManager(String wrhId, String slmid) {
        super(wrhId, slmid);
    }

    @Override
    public void prepareCancellation(ProductItemRow product, TblVehicleStockRow vehicleStockRow) {

        // The line's quantity is given back only when the line is flagged as having affected
        // stock, so a line never recorded leaves salesQty as it is.
        if (product.getHasAffectedStock() == 1) {
            BigDecimal quantity = vehicleStockRow.getSalesQty();
            quantity = quantity.subtract(product.getQuantityA());
            vehicleStockRow.setSalesQty(quantity);
        }
    }

    @Override
    public void prepareDeletedCancellation(ProductItemRow deletedProducts, TblVehicleStockRow vehicleStockRow) {

        // Same rule as cancellation: a line not flagged 1 leaves salesQty as it is.
        if (deletedProducts.getHasAffectedStock() == 1) {
            BigDecimal quantity = vehicleStockRow.getSalesQty();
            quantity = quantity.subtract(deletedProducts.getQuantityA());
            vehicleStockRow.setSalesQty(quantity);
        }
    }

    @Override
    public void prepareRecord(ProductItemRow products, TblVehicleStockRow vehicleStockRow) {

        // qtyDif stays zero unless the flag is exactly 0, so a line already counted, or with any
        // other flag value, adds nothing. For example, with quantity 5 and previous 2, salesQty 10
        // becomes 13.
        BigDecimal qtyDif = new BigDecimal(0);
        if (products.getHasAffectedStock() == 0) {
            qtyDif = products.getQuantityA().subtract(products.getDetailStockAvailability().getPreviousQtyForInvDetail());
        }
        final BigDecimal oldQuantity = vehicleStockRow.getSalesQty();
        final BigDecimal recordedQty = oldQuantity.add(qtyDif);
        vehicleStockRow.setSalesQty(recordedQty);

    }
}
