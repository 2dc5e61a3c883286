/*
 * Carries the discounts to apply to one item. There are four discount slots (item discount,
 * pricelist discount, disc1 and disc2), each with a percentage, an int way code, an amount and an
 * applied flag. Alongside them sit a price, a discount group ID, a discount kind, a discount ID
 * and a debug message. Every BigDecimal starts at ZERO and its setter turns null into ZERO, so
 * callers can do arithmetic on any amount getter without a null check. The class has no logic
 * beyond getters and setters and, unlike ItemDiscountRow, is not Parcelable.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import java.math.BigDecimal;

public class ItemDiscountsToApply {

    private String stiId;
    /**
     * Percentages for the four slots, ZERO when unset.
     */
    private BigDecimal itemDiscountPcnt = BigDecimal.ZERO;
    private BigDecimal pricelistDiscountPcnt = BigDecimal.ZERO;
    private BigDecimal disc1Pcnt = BigDecimal.ZERO;
    private BigDecimal disc2Pcnt = BigDecimal.ZERO;
    /**
     * Non-null like the other amounts: setPrice(null) stores ZERO.
     */
    private BigDecimal price = BigDecimal.ZERO;
    /**
     * Starts as an empty string; unlike the amount setters, setDebugMessage stores null as given.
     */
    private String debugMessage = "";
    /**
     * Nullable Integer, so "no group" can be held as null.
     */
    private Integer STIDiscGroupID = null;
    /**
     * Way codes for the four slots; each is 0 until set.
     */
    private int itemDiscountDiscWay;
    private int pricelistDiscountDiscWay;
    private int disc1DiscWay;
    private int disc2DiscWay;
    private int discountKind;
    /**
     * A primitive int defaulting to 0, unlike the nullable Integer in ItemDiscountRow. Passing a
     * null Integer to setDiscountID unboxes it and throws NullPointerException, so callers must
     * handle null before the call.
     */
    private int discountID;
    /**
     * Per-slot amounts that sit next to the percentages, ZERO when unset.
     */
    private BigDecimal itemDiscountValue = BigDecimal.ZERO;
    private BigDecimal pricelistDiscountValue = BigDecimal.ZERO;
    private BigDecimal disc1Value = BigDecimal.ZERO;
    private BigDecimal disc2Value = BigDecimal.ZERO;
    /**
     * Per-slot flags for the amounts, false until set.
     */
    private boolean appliedItemDiscountValue;
    private boolean appliedPricelistDiscountValue;
    private boolean appliedDisc1Value;
    private boolean appliedDisc2Value;

    public String getStiId() {
        return stiId;
    }

    public void setStiId(String stiId) {
        this.stiId = stiId;
    }

    public BigDecimal getItemDiscountPcnt() {
        return itemDiscountPcnt;
    }

    public void setItemDiscountPcnt(BigDecimal itemDiscountPcnt) {
        // For example, setItemDiscountPcnt(null) followed by getItemDiscountPcnt() returns ZERO,
        // not null.
        this.itemDiscountPcnt = (itemDiscountPcnt == null) ? BigDecimal.ZERO : itemDiscountPcnt;
    }

    public BigDecimal getPricelistDiscountPcnt() {
        return pricelistDiscountPcnt;
    }

    public void setPricelistDiscountPcnt(BigDecimal pricelistDiscountPcnt) {
        this.pricelistDiscountPcnt = (pricelistDiscountPcnt == null) ? BigDecimal.ZERO : pricelistDiscountPcnt;
    }

    public BigDecimal getDisc1Pcnt() {
        return disc1Pcnt;
    }

    public void setDisc1Pcnt(BigDecimal disc1Pcnt) {
        this.disc1Pcnt = (disc1Pcnt == null) ? BigDecimal.ZERO : disc1Pcnt;
    }

    public BigDecimal getDisc2Pcnt() {
        return disc2Pcnt;
    }

    public void setDisc2Pcnt(BigDecimal disc2Pcnt) {
        this.disc2Pcnt = (disc2Pcnt == null) ? BigDecimal.ZERO : disc2Pcnt;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = (price == null) ? BigDecimal.ZERO : price;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public void setDebugMessage(String debugMessage) {
        // No null substitution here, so getDebugMessage can return null after this call.
        this.debugMessage = debugMessage;
    }

    public Integer getSTIDiscGroupID() {
        return STIDiscGroupID;
    }

    public void setSTIDiscGroupID(Integer STIDiscGroupID) {
        this.STIDiscGroupID = STIDiscGroupID;
    }

    public int getItemDiscountDiscWay() {
        return itemDiscountDiscWay;
    }

    public void setItemDiscountDiscWay(int itemDiscountDiscWay) {
        this.itemDiscountDiscWay = itemDiscountDiscWay;
    }

    public int getPricelistDiscountDiscWay() {
        return pricelistDiscountDiscWay;
    }

    public void setPricelistDiscountDiscWay(int pricelistDiscountDiscWay) {
        this.pricelistDiscountDiscWay = pricelistDiscountDiscWay;
    }

    public int getDisc1DiscWay() {
        return disc1DiscWay;
    }

    public void setDisc1DiscWay(int disc1DiscWay) {
        this.disc1DiscWay = disc1DiscWay;
    }

    public int getDisc2DiscWay() {
        return disc2DiscWay;
    }

    public void setDisc2DiscWay(int disc2DiscWay) {
        this.disc2DiscWay = disc2DiscWay;
    }

    public int getDiscountKind() {
        return discountKind;
    }

    public void setDiscountKind(int discountKind) {
        this.discountKind = discountKind;
    }

    public int getDiscountID() {
        return discountID;
    }

    public void setDiscountID(int discountID) {
        this.discountID = discountID;
    }

    public BigDecimal getItemDiscountValue() {
        return itemDiscountValue;
    }

    public void setItemDiscountValue(BigDecimal itemDiscountValue) {
        this.itemDiscountValue = (itemDiscountValue == null) ? BigDecimal.ZERO : itemDiscountValue;
    }

    public BigDecimal getPricelistDiscountValue() {
        return pricelistDiscountValue;
    }

    public void setPricelistDiscountValue(BigDecimal pricelistDiscountValue) {
        this.pricelistDiscountValue = (pricelistDiscountValue == null) ? BigDecimal.ZERO : pricelistDiscountValue;
    }

    public BigDecimal getDisc1Value() {
        return disc1Value;
    }

    public void setDisc1Value(BigDecimal disc1Value) {
        this.disc1Value = (disc1Value == null) ? BigDecimal.ZERO : disc1Value;
    }

    public BigDecimal getDisc2Value() {
        return disc2Value;
    }

    public void setDisc2Value(BigDecimal disc2Value) {
        this.disc2Value = (disc2Value == null) ? BigDecimal.ZERO : disc2Value;
    }

    public boolean isAppliedItemDiscountValue() {
        return appliedItemDiscountValue;
    }

    public void setAppliedItemDiscountValue(boolean appliedItemDiscountValue) {
        this.appliedItemDiscountValue = appliedItemDiscountValue;
    }

    public boolean isAppliedPricelistDiscountValue() {
        return appliedPricelistDiscountValue;
    }

    public void setAppliedPricelistDiscountValue(boolean appliedPricelistDiscountValue) {
        this.appliedPricelistDiscountValue = appliedPricelistDiscountValue;
    }

    public boolean isAppliedDisc1Value() {
        return appliedDisc1Value;
    }

    public void setAppliedDisc1Value(boolean appliedDisc1Value) {
        this.appliedDisc1Value = appliedDisc1Value;
    }

    public boolean isAppliedDisc2Value() {
        return appliedDisc2Value;
    }

    public void setAppliedDisc2Value(boolean appliedDisc2Value) {
        this.appliedDisc2Value = appliedDisc2Value;
    }
}
