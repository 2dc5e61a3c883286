/*
 * Holds one discount step for a calculation: its type, a level used for ordering, a percent, a
 * value and an optional per-unit value. CompDiscLevels sorts such steps by level.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import java.util.Comparator;

public class DiscountCalcObject {
    private int discounttype;
    private int discountlevel;
    private float discountpercent;
    private float discountvalue;
    /**
     * Boxed so it can stay null until set, unlike the percent and value, which start at 0.
     */
    private Float discountunitvalue;


    /**
     * Only the type and level are fixed here; the amounts are filled in later through the setters.
     */
    public DiscountCalcObject(int discount_type, int discount_level) {
        discounttype = discount_type;
        discountlevel = discount_level;
    }

    public int getDiscountType() {
        return discounttype;
    }

    public void setDiscountType(int discounttype) {
        this.discounttype = discounttype;
    }

    public int getDiscountLevel() {
        return discountlevel;
    }

    public void setDiscountLevel(int discountlevel) {
        this.discountlevel = discountlevel;
    }

    public float getDiscountpercent() {
        return discountpercent;
    }

    public void setDiscountpercent(float discountpercent) {
        this.discountpercent = discountpercent;
    }

    public float getDiscountvalue() {
        return discountvalue;
    }

    public void setDiscountvalue(float discountvalue) {
        this.discountvalue = discountvalue;
    }

    public Float getDiscountunitvalue() {
        return discountunitvalue;
    }

    public void setDiscountunitvalue(Float discountunitvalue) {
        this.discountunitvalue = discountunitvalue;
    }


    /**
     * Sorts by level ascending, with equal levels counting as equal. It compares rather than
     * subtracts, so extreme int levels cannot overflow. Example: levels 2 and 1 give 1, so level 1
     * sorts first.
     */
    public static class CompDiscLevels implements Comparator<DiscountCalcObject> {
        @Override
        public int compare(DiscountCalcObject discountCalcObject1, DiscountCalcObject discountCalcObject2) {
            //ascending order based on discountlevel
            if (discountCalcObject1.getDiscountLevel() == discountCalcObject2.getDiscountLevel())
                return 0;
            else
                return discountCalcObject1.getDiscountLevel() > discountCalcObject2.getDiscountLevel() ? 1 : -1;
        }
    }

}
