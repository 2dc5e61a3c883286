/*
 * Holds the integer codes for the six discount layers and the four line rounding modes, with
 * IntDef annotations so Android lint can flag ints outside each set.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DiscountGlobals {

    /**
     * SOURCE retention means these annotations are gone after compilation, so nothing checks the
     * values at run time.
     */
    @IntDef({ROUND_LINE_VALUES_1, ROUND_LINE_VALUES_2, ROUND_LINE_VALUES_5, ROUND_LINE_VALUES_0})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoundLineTypes {
    }

    @IntDef({DISCOUNT_TYPE_ITEM, DISCOUNT_TYPE_PRICELIST, DISCOUNT_TYPE_CUSTOMER, DISCOUNT_TYPE_PAYMENT, DISCOUNT_TYPE_DISCOUNT1, DISCOUNT_TYPE_DISCOUNT2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DiscountTypes {
    }

    public static final int DISCOUNT_TYPE_ITEM = 1;

    public static final int DISCOUNT_TYPE_PRICELIST = 2;

    public static final int DISCOUNT_TYPE_CUSTOMER = 3;

    public static final int DISCOUNT_TYPE_PAYMENT = 4;

    public static final int DISCOUNT_TYPE_DISCOUNT1 = 5;

    public static final int DISCOUNT_TYPE_DISCOUNT2 = 6;

    /**
     * Rounding codes share numbers with discount type codes, since 1 and 2 appear in both sets, so
     * the two must not be mixed.
     */
    public static final int ROUND_LINE_VALUES_0 = 0;

    public static final int ROUND_LINE_VALUES_1 = 1;

    public static final int ROUND_LINE_VALUES_2 = 2;

    public static final int ROUND_LINE_VALUES_5 = 5;

}
