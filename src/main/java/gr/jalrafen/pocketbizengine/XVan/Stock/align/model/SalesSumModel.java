/*
 * Mutable holder for the three summed quantities of one stiId, as produced from a sales-sum query
 * row.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align.model;

import java.math.BigDecimal;

public class SalesSumModel {

    /**
     * Field initializers run before this body, so these arguments always replace the ZERO and 0
     * defaults. A null argument leaves its field null.
     */
    public SalesSumModel(BigDecimal sumStdQtyA, BigDecimal sumFreshQty, BigDecimal sumExpiredQty, Integer stiId) {
        this.mSumStdQtyA = sumStdQtyA;
        this.mSumFreshQty = sumFreshQty;
        this.mSumExpiredQty = sumExpiredQty;
        this.mStiId = stiId;
    }

    private BigDecimal mSumStdQtyA = BigDecimal.ZERO;
    private BigDecimal mSumFreshQty = BigDecimal.ZERO;
    private BigDecimal mSumExpiredQty = BigDecimal.ZERO;
    private Integer mStiId = 0;

    public BigDecimal getSumStdQtyA() {
        return mSumStdQtyA;
    }

    public void setSumStdQtyA(BigDecimal sumStdQtyA) {
        this.mSumStdQtyA = sumStdQtyA;
    }

    public BigDecimal getSumFreshQty() {
        return mSumFreshQty;
    }

    public void setSumFreshQty(BigDecimal sumFreshQty) {
        this.mSumFreshQty = sumFreshQty;
    }

    public BigDecimal getSumExpiredQty() {
        return mSumExpiredQty;
    }

    public void setSumExpiredQty(BigDecimal sumExpiredQty) {
        this.mSumExpiredQty = sumExpiredQty;
    }

    public Integer getStiId() {
        return mStiId;
    }

    public void setStiId(Integer stiId) {
        this.mStiId = stiId;
    }
}
