/*
 * Keeps a vehicle stock id, mStiid and three quantities, and normalizes each quantity on every
 * write. The constructor sends the quantities through the setters, so the non-null rule holds from
 * construction and the quantity getters never return null. The id and mStiid are set only in the
 * constructor.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align.model;

import java.math.BigDecimal;

/**
 * A tblVehicleStock row reduced to the values that the stock alignment reads and overwrites.
 * Null quantities are kept as ZERO, so the alignment can compare them.
 */
public class StockModel implements IStockModel {

    private String mVehicleStockId;
    private Integer mStiid;
    private BigDecimal mSalesQty;
    private BigDecimal mFreshQty;
    private BigDecimal mExpiredQty;

    public StockModel(String vehicleStockId, Integer stiid, BigDecimal salesQty, BigDecimal freshQty, BigDecimal expiredQty) {
        mVehicleStockId = vehicleStockId;
        mStiid = stiid;
        setSalesQty(salesQty);
        setFreshQty(freshQty);
        setExpiredQty(expiredQty);
    }

    public String getVehicleStockId() {
        return mVehicleStockId;
    }

    public BigDecimal getSalesQty() {
        return mSalesQty;
    }

    public void setSalesQty(BigDecimal salesQty) {
        // A null argument becomes BigDecimal.ZERO, so compareTo and arithmetic on the stored value
        // never meet a null. The fresh and expired setters keep the same rule.
        mSalesQty = salesQty != null ? salesQty : BigDecimal.ZERO;
    }

    public BigDecimal getFreshQty() {
        return mFreshQty;
    }

    public void setFreshQty(BigDecimal freshQty) {
        mFreshQty = freshQty != null ? freshQty : BigDecimal.ZERO;
    }

    public BigDecimal getExpiredQty() {
        return mExpiredQty;
    }

    public void setExpiredQty(BigDecimal expiredQty) {
        mExpiredQty = expiredQty != null ? expiredQty : BigDecimal.ZERO;
    }

    @Override
    public String toString() {
        return "StockModel{" +
                "vehicleStockId='" + mVehicleStockId + '\'' +
                ", stiid=" + mStiid +
                ", salesQty=" + mSalesQty +
                ", freshQty=" + mFreshQty +
                ", expiredQty=" + mExpiredQty +
                '}';
    }
}
