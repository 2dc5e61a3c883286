/*
 * Integer constants for the two category sources, with an IntDef annotation that limits annotated
 * ints to them.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import androidx.annotation.IntDef;

public class CategoryType
{
    public static final int PRODUCT_CATEGORY = 0;
    public static final int MEDIA_FILE = 1;

    @IntDef({PRODUCT_CATEGORY, MEDIA_FILE})
    public @interface CategoryTypeEnum
    {}
}
