package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * One discount layer of a line: its type, the configured level that orders it, and the percent and
 * amount worked out for it. Percent and amount stay null until they are set.
 */
public class ItemDiscountsInfo {

    private int discountType;
    private int discountLevel;
    private BigDecimal discountValue;
    private BigDecimal discountPercent;

    public ItemDiscountsInfo(int discountType, int discountLevel) {
        this.discountType = discountType;
        this.discountLevel = discountLevel;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getDiscountLevel() {
        return discountLevel;
    }

    public void setDiscountLevel(int discountLevel) {
        this.discountLevel = discountLevel;
    }

    public BigDecimal getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(BigDecimal discountPercent) {
        this.discountPercent = discountPercent;
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

    // DiscountLevelsComparator is a comparator object which can be used to compare two ItemDiscountsInfo objects for order.
    // Returns a negative integer, zero, or a positive integer as this object discount level is less than, equal to, or greater than the specified object
    public static class DiscountLevelsComparator implements Comparator<ItemDiscountsInfo> {

        //Compares its two arguments based on their level values (< 0, 0, >0)
        @Override
        public int compare(ItemDiscountsInfo itemDiscInfo1, ItemDiscountsInfo itemDiscInfo2) {
            // Sorts ascending by level. Equal levels compare as 0, so a stable sort keeps their
            // insertion order.
            if (itemDiscInfo1.getDiscountLevel() == itemDiscInfo2.getDiscountLevel()) {
                return 0;
            } else {
                return (itemDiscInfo1.getDiscountLevel() > itemDiscInfo2.getDiscountLevel()) ? 1 : -1;
            }
        }
    }

}
