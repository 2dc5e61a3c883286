/*
 * Holds one stored row of vehicle stock for a single item: its ids, the load it belongs to, and
 * the sales, fresh, expired, returned, loaded and reserved quantities. The van stock managers
 * change these quantities in place. The alignment job reads this type's salesQty, freshQty,
 * expiredQty, vehicleStockId and stiid to build its starting models.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock;

import java.math.BigDecimal;

public class TblVehicleStockRow {
    private String vehicleStockId;
    private String slmid;
    private String wrhid;
    private String loadCode;
    private String lastUpdatedOn;
    /**
     * Line counter kept as a boxed Integer, so it stays null until something sets it.
     */
    private Integer lineNumber;
    private String uniId;
    /**
     * Item id; the alignment job unboxes it as the int key of its map, so it must be non-null on
     * every row that job reads.
     */
    private Integer stiid;
    /**
     * Every quantity starts at zero rather than null, so a new row can be fed straight into
     * subtract or add. A setter can still store null, and the next arithmetic on that field would
     * then throw.
     */
    private BigDecimal loadQty = new BigDecimal(0);
    private BigDecimal salesQty = new BigDecimal(0);
    /**
     * The returns manager keeps this equal to freshQty plus expiredQty, recomputing it after each
     * change.
     */
    private BigDecimal returnQty = new BigDecimal(0);
    private BigDecimal freshQty = new BigDecimal(0);
    private BigDecimal reservedQty = new BigDecimal(0);
    private BigDecimal expiredQty = new BigDecimal(0);
    private BigDecimal measure = new BigDecimal(0);
    private BigDecimal measureExpired = new BigDecimal(0);
    /**
     * Boxed flag, null until set; callers have to compare it as an Integer, not as a boolean.
     */
    private Integer isUnloaded;


    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public BigDecimal getMeasureExpired() {
        return measureExpired;
    }

    public void setMeasureExpired(BigDecimal measureExpired) {
        this.measureExpired = measureExpired;
    }

    public BigDecimal getMeasure() {
        return measure;
    }

    public void setMeasure(BigDecimal measure) {
        this.measure = measure;
    }

    public BigDecimal getExpiredQty() {
        return expiredQty;
    }

    public void setExpiredQty(BigDecimal expiredQty) {
        this.expiredQty = expiredQty;
    }

    public BigDecimal getReservedQty() {
        return reservedQty;
    }

    public void setReservedQty(BigDecimal reservedQty) {
        this.reservedQty = reservedQty;
    }

    public BigDecimal getFreshQty() {
        return freshQty;
    }

    public void setFreshQty(BigDecimal freshQty) {
        this.freshQty = freshQty;
    }

    public BigDecimal getReturnQty() {
        return returnQty;
    }

    public void setReturnQty(BigDecimal returnQty) {
        this.returnQty = returnQty;
    }

    public BigDecimal getSalesQty() {
        return salesQty;
    }

    public void setSalesQty(BigDecimal salesQty) {
        this.salesQty = salesQty;
    }

    public String getSlmid() {
        return slmid;
    }

    public void setSlmid(String slmid) {
        this.slmid = slmid;
    }

    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getUniId() {
        return uniId;
    }

    public void setUniId(String uniId) {
        this.uniId = uniId;
    }

    public Integer getStiid() {
        return stiid;
    }

    public void setStiid(Integer stiid) {
        this.stiid = stiid;
    }

    public BigDecimal getLoadQty() {
        return loadQty;
    }

    public void setLoadQty(BigDecimal loadQty) {
        this.loadQty = loadQty;
    }

    public String getWrhid() {
        return wrhid;
    }

    public void setWrhid(String wrhid) {
        this.wrhid = wrhid;
    }

    public String getVehicleStockId() {
        return vehicleStockId;
    }

    public void setVehicleStockId(String vehicleStockId) {
        this.vehicleStockId = vehicleStockId;
    }

    public Integer getIsUnloaded() {
        return isUnloaded;
    }

    public void setIsUnloaded(Integer isUnloaded) {
        this.isUnloaded = isUnloaded;
    }

    public String getLoadCode() {
        return loadCode;
    }

    public void setLoadCode(String loadCode) {
        this.loadCode = loadCode;
    }
}
