/*
 * Defines integer codes for set-discount and special-discount kinds. Their SOURCE-retention IntDef
 * annotations let lint check int parameters and return values at compile time; nothing is checked
 * at run time. getSpecialDiscountType turns any stored integer into one of the four
 * special-discount codes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpecialDiscountsGlobals {

    public static final int SETS_DISCOUNT_DEFAULT = 0;
    public static final int SETS_DISCOUNT_NO_GROUP_DISCOUNT = 1;

    @IntDef ({SETS_DISCOUNT_DEFAULT, SETS_DISCOUNT_NO_GROUP_DISCOUNT})
    @Retention (RetentionPolicy.SOURCE)
    public @interface SetsDiscountTypes {

    }

    public static final int SPECIAL_DISC_TYPE_NONE = 0;
    public static final int SPECIAL_DISC_TYPE_SELF = 1;
    public static final int SPECIAL_DISC_TYPE_DOCUMENT = 2;
    public static final int SPECIAL_DISC_TYPE_GROUP = 3;

    @IntDef(
            {
                    SPECIAL_DISC_TYPE_NONE,
                    SPECIAL_DISC_TYPE_SELF,
                    SPECIAL_DISC_TYPE_DOCUMENT,
                    SPECIAL_DISC_TYPE_GROUP
            }
    )
    @Retention (RetentionPolicy.SOURCE)
    public @interface SpecialDiscountTypes { }

    /**
     * Codes 1, 2 and 3 come back unchanged, and any other value, such as 7 or -1, falls to
     * SPECIAL_DISC_TYPE_NONE (0), so the annotated return value always holds one of the four
     * declared codes.
     */
    @SpecialDiscountTypes
    public static int getSpecialDiscountType(int sptype){
        switch (sptype){
            case SPECIAL_DISC_TYPE_SELF:
                return SPECIAL_DISC_TYPE_SELF;
            case SPECIAL_DISC_TYPE_DOCUMENT:
                return SPECIAL_DISC_TYPE_DOCUMENT;
            case SPECIAL_DISC_TYPE_GROUP:
                return SPECIAL_DISC_TYPE_GROUP;
            default:
                return SPECIAL_DISC_TYPE_NONE;
        }
    }

}
