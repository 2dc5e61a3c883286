/*
 * Groups two boolean flags for each of the four discount slots (item discount, pricelist discount,
 * disc1 and disc2), one for the percentage and one for the unit value, plus a discount kind int.
 * Every flag is false and the kind is 0 until a setter changes it. The class holds no logic beyond
 * getters and setters.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

public class ItemDiscountsToInitialize {
    /**
     * Percentage flags, named like the BigDecimal percentages in ItemDiscountsToApply but holding
     * only booleans.
     */
    private boolean itemDiscountPcnt;
    private boolean pricelistDiscountPcnt;
    private boolean disc1Pcnt;
    private boolean disc2Pcnt;
    /**
     * Plain int, 0 until set.
     */
    private int discountKind;
    /**
     * Unit-value flags for the same four slots, in parallel with the percentage flags above.
     */
    private boolean itemDiscountUnitValue;
    private boolean pricelistDiscountUnitValue;
    private boolean disc1DiscountUnitValue;
    private boolean disc2DiscountUnitValue;

    public boolean isItemDiscountPcnt() {
        return itemDiscountPcnt;
    }

    public void setItemDiscountPcnt(boolean itemDiscountPcnt) {
        this.itemDiscountPcnt = itemDiscountPcnt;
    }

    public boolean isPricelistDiscountPcnt() {
        return pricelistDiscountPcnt;
    }

    public void setPricelistDiscountPcnt(boolean pricelistDiscountPcnt) {
        this.pricelistDiscountPcnt = pricelistDiscountPcnt;
    }

    public boolean isDisc1Pcnt() {
        return disc1Pcnt;
    }

    public void setDisc1Pcnt(boolean disc1Pcnt) {
        this.disc1Pcnt = disc1Pcnt;
    }

    public boolean isDisc2Pcnt() {
        return disc2Pcnt;
    }

    public void setDisc2Pcnt(boolean disc2Pcnt) {
        this.disc2Pcnt = disc2Pcnt;
    }

    public int getDiscountKind() {
        return discountKind;
    }

    public void setDiscountKind(int discountKind) {
        this.discountKind = discountKind;
    }

    public boolean isItemDiscountUnitValue() {
        return itemDiscountUnitValue;
    }

    public void setItemDiscountUnitValue(boolean itemDiscountUnitValue) {
        this.itemDiscountUnitValue = itemDiscountUnitValue;
    }

    public boolean isPricelistDiscountUnitValue() {
        return pricelistDiscountUnitValue;
    }

    public void setPricelistDiscountUnitValue(boolean pricelistDiscountUnitValue) {
        this.pricelistDiscountUnitValue = pricelistDiscountUnitValue;
    }

    public boolean isDisc1DiscountUnitValue() {
        return disc1DiscountUnitValue;
    }

    public void setDisc1DiscountUnitValue(boolean disc1DiscountUnitValue) {
        this.disc1DiscountUnitValue = disc1DiscountUnitValue;
    }

    public boolean isDisc2DiscountUnitValue() {
        return disc2DiscountUnitValue;
    }

    public void setDisc2DiscountUnitValue(boolean disc2DiscountUnitValue) {
        this.disc2DiscountUnitValue = disc2DiscountUnitValue;
    }
}
