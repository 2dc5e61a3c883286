/*
 * Carries the stock figures for one order line: the total, fresh and expired quantities the line
 * held before editing, and the stock still available. The van managers subtract the previous
 * figures from the line's current quantities, so only the change since the last recording is
 * applied to stock.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import java.math.BigDecimal;

public class DetailStockAvailability {
    /**
     * All four values start at zero, so a new instance reads as a line with nothing recorded
     * before and no stock available. For example, a line now at 5 with previous 0 counts as a
     * change of 5.
     */
    private BigDecimal previousQtyForInvDetail = BigDecimal.valueOf(0);
    private BigDecimal previousFreshQtyForInvDetail = BigDecimal.valueOf(0);
    private BigDecimal previousExpiredQtyForInvDetail = BigDecimal.valueOf(0);
    private BigDecimal availableStock = BigDecimal.valueOf(0);

    public BigDecimal getPreviousQtyForInvDetail() {
        return previousQtyForInvDetail;
    }

    public void setPreviousQtyForInvDetail(BigDecimal previousQtyForInvDetail) {
        this.previousQtyForInvDetail = previousQtyForInvDetail;
    }

    public BigDecimal getAvailableStock() {
        return availableStock;
    }

    public void setAvailableStock(BigDecimal availableStock) {
        this.availableStock = availableStock;
    }

    public BigDecimal getPreviousFreshQtyForInvDetail() {
        return previousFreshQtyForInvDetail;
    }

    public void setPreviousFreshQtyForInvDetail(BigDecimal previousFreshQtyForInvDetail) {
        this.previousFreshQtyForInvDetail = previousFreshQtyForInvDetail;
    }

    public BigDecimal getPreviousExpiredQtyForInvDetail() {
        return previousExpiredQtyForInvDetail;
    }

    public void setPreviousExpiredQtyForInvDetail(BigDecimal previousExpiredQtyForInvDetail) {
        this.previousExpiredQtyForInvDetail = previousExpiredQtyForInvDetail;
    }
}
