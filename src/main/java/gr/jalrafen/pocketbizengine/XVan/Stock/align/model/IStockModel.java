package gr.jalrafen.pocketbizengine.XVan.Stock.align.model;

import java.math.BigDecimal;

/**
 * One vehicle stock entry as the stock alignment sees it: the stock row id, the item, and the
 * quantities that the alignment compares with the summed sales.
 */
public interface IStockModel {

    String getVehicleStockId();

    Integer getStiid();

    BigDecimal getSalesQty();

    BigDecimal getFreshQty();

    BigDecimal getExpiredQty();
}
