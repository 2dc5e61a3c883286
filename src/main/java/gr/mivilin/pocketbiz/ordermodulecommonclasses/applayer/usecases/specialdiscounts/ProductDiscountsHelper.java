/*
 * Applies, resets and looks up special discounts on a single order row. The public entry points
 * setDiscountsLogic and initDocRowDiscountsLogic first ask applyGroupDiscountForProduct whether
 * the row may take discounts at all; a refused row only gets its special discount type recorded.
 * An allowed row goes through one of two paths. The group path accepts percentages from -100 to
 * 100 and writes unit values into ProductItemDiscounts; the simple path accepts only non-negative
 * numbers and writes unit values into ProductItemSpecialDiscounts. Every path changes the passed
 * ProductItemRow in place and hands back that same instance, while the remaining static helpers
 * find a line by position, map join column names and probe the tblDiscounts schema.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemDiscounts;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Stateless: every member is static and reads only its arguments, the application instance and the
 * database schema.
 */
public class ProductDiscountsHelper
{
    /**
     * Simple path, chosen when the caller passes false for set discounts: percentages first, then
     * unit values, then price and debug message. Unlike the group path it never sets the special
     * discount type, so the row keeps whatever type it had.
     */
    private static void setSimpleDiscountsInProductItem(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply, ItemDiscountsToInitialize discountsToInitialize)
    {
        setSimpleDiscountPercentages(itemRow, discountValuesToApply, discountsToInitialize);
        setSimpleDiscountValues(itemRow, discountValuesToApply, discountsToInitialize);
        BigDecimal newPrice = discountValuesToApply.getPrice();
        // A null, zero or negative price leaves the row's current price untouched.
        if (newPrice != null && newPrice.signum() > 0)
        {
            itemRow.getProductItemDiscounts().setPrice(newPrice);
        }

        // Copied unconditionally, possibly as null, so an earlier message is replaced even when
        // none of the discounts above were accepted.
        itemRow.getProductItemSpecialDiscounts().setDebugMessage(discountValuesToApply.getDebugMessage());
    }

    /**
     * Each of the four percentages is touched only when its flag in discountsToInitialize is set
     * and the incoming value is non-null and at least zero; a negative value is skipped without
     * notice. Example: current item percent 10, new 5: disc way 1 stores 15, any other disc way
     * stores 5.
     */
    private static void setSimpleDiscountPercentages(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply, ItemDiscountsToInitialize discountsToInitialize)
    {
        ProductItemDiscounts itemDiscounts = itemRow.getProductItemDiscounts();
        // disc way 1 adds the new percentage to the current one, otherwise it replaces it
        if (discountsToInitialize.isItemDiscountPcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getItemDiscountPcnt();
            // Zero passes this check, so with a replacing disc way it clears the stored
            // percentage.
            if (newDiscPcnt != null && newDiscPcnt.signum() >= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getItemDiscountDiscWay() == 1 ? itemDiscounts.getItemDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setItemDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
        if (discountsToInitialize.isPricelistDiscountPcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getPricelistDiscountPcnt();
            if (newDiscPcnt != null && newDiscPcnt.signum() >= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getPricelistDiscountDiscWay() == 1 ? itemDiscounts.getPricelistDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setPricelistDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
        if (discountsToInitialize.isDisc1Pcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getDisc1Pcnt();
            if (newDiscPcnt != null && newDiscPcnt.signum() >= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getDisc1DiscWay() == 1 ? itemDiscounts.getFirstDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setFirstDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
        if (discountsToInitialize.isDisc2Pcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getDisc2Pcnt();
            if (newDiscPcnt != null && newDiscPcnt.signum() >= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getDisc2DiscWay() == 1 ? itemDiscounts.getSecondDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setSecondDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
    }

    /**
     * Only the item and pricelist unit values are handled here; disc1 and disc2 values are ignored
     * on the simple path. Values go into ProductItemSpecialDiscounts and always replace the stored
     * value with no disc way accumulation, and the applied flag is raised only when a non-negative
     * value is actually written.
     */
    private static void setSimpleDiscountValues(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply, ItemDiscountsToInitialize discountsToInitialize)
    {
        ProductItemSpecialDiscounts itemSpecialDiscounts = itemRow.getProductItemSpecialDiscounts();
        if (discountsToInitialize.isItemDiscountUnitValue())
        {
            BigDecimal newDiscValue = discountValuesToApply.getItemDiscountValue();
            if (newDiscValue != null && newDiscValue.signum() >= 0)
            {
                itemSpecialDiscounts.setItemDiscountUnitValue(newDiscValue);
                itemSpecialDiscounts.setAppliedItemDiscountValue(true);
            }
        }
        if (discountsToInitialize.isPricelistDiscountUnitValue())
        {
            BigDecimal newDiscValue = discountValuesToApply.getPricelistDiscountValue();
            if (newDiscValue != null && newDiscValue.signum() >= 0)
            {
                itemSpecialDiscounts.setPricelistDiscountUnitValue(newDiscValue);
                itemSpecialDiscounts.setAppliedPricelistDiscountValue(true);
            }
        }
    }


    /**
     * Group path: records the discount kind first, then percentages, unit values, price and debug
     * message, and returns the same row instance it was given.
     */
    private static ProductItemRow setGroupDiscountsInProductItem(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply, ItemDiscountsToInitialize initDiscountValues) {
        setProductSpecialDiscountType(discountValuesToApply.getDiscountKind(), itemRow);

        setDiscountPercentage(itemRow, discountValuesToApply, initDiscountValues);
        setDiscountValues(itemRow, discountValuesToApply, initDiscountValues);

        setPrice(itemRow, discountValuesToApply);

        itemRow.getProductItemSpecialDiscounts().setDebugMessage(discountValuesToApply.getDebugMessage());

        return itemRow;
    }

    private static void setDiscountPercentage(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply, ItemDiscountsToInitialize initDiscountValues) {

        ProductItemDiscounts itemDiscounts = itemRow.getProductItemDiscounts();

        // Bounds are inclusive and only the incoming percentage is checked; the accumulated total
        // is not re-checked, so 90 plus 20 under disc way 1 stores 110.
        BigDecimal pcntDiscIntervalMin = new BigDecimal("-100");
        BigDecimal pcntDiscIntervalMax = new BigDecimal("100");
        // disc way 1 adds the new percentage to the current one, otherwise it replaces it
        if (initDiscountValues.isItemDiscountPcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getItemDiscountPcnt();
            // Example: -100 and 100 pass, while -100.01 is skipped and the old percentage stays.
            if (newDiscPcnt != null && newDiscPcnt.compareTo(pcntDiscIntervalMin) >= 0 && newDiscPcnt.compareTo(pcntDiscIntervalMax) <= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getItemDiscountDiscWay() == 1 ? itemDiscounts.getItemDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setItemDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
        if (initDiscountValues.isPricelistDiscountPcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getPricelistDiscountPcnt();
            if (newDiscPcnt != null && newDiscPcnt.compareTo(pcntDiscIntervalMin) >= 0 && newDiscPcnt.compareTo(pcntDiscIntervalMax) <= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getPricelistDiscountDiscWay() == 1 ? itemDiscounts.getPricelistDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setPricelistDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
        if (initDiscountValues.isDisc1Pcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getDisc1Pcnt();
            if (newDiscPcnt != null && newDiscPcnt.compareTo(pcntDiscIntervalMin) >= 0 && newDiscPcnt.compareTo(pcntDiscIntervalMax) <= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getDisc1DiscWay() == 1 ? itemDiscounts.getFirstDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setFirstDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
        if (initDiscountValues.isDisc2Pcnt())
        {
            BigDecimal newDiscPcnt = discountValuesToApply.getDisc2Pcnt();
            if (newDiscPcnt != null && newDiscPcnt.compareTo(pcntDiscIntervalMin) >= 0 && newDiscPcnt.compareTo(pcntDiscIntervalMax) <= 0)
            {
                BigDecimal discPcnt = discountValuesToApply.getDisc2DiscWay() == 1 ? itemDiscounts.getSecondDiscountPercent() : BigDecimal.ZERO;
                itemDiscounts.setSecondDiscountPercent(discPcnt.add(newDiscPcnt));
            }
        }
    }

    /**
     * Unlike the simple path, all four value kinds are handled and stored in ProductItemDiscounts
     * instead of the unit-value fields of ProductItemSpecialDiscounts. Only null is rejected; zero
     * and negative values are written. Example: stored item value 2, new 3 with disc way 1 gives
     * 5, otherwise 3.
     */
    private static void setDiscountValues(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply, ItemDiscountsToInitialize initDiscountValues) {
        // Both holders are needed: the values go to itemDiscounts, the applied flags to
        // itemSpecialDiscounts.
        ProductItemSpecialDiscounts itemSpecialDiscounts = itemRow.getProductItemSpecialDiscounts();
        ProductItemDiscounts itemDiscounts = itemRow.getProductItemDiscounts();

        // disc way 1 adds the new value to the current one, otherwise it replaces it
        if (initDiscountValues.isItemDiscountUnitValue())
        {
            BigDecimal newDiscValue = discountValuesToApply.getItemDiscountValue();
            if (newDiscValue != null)
            {
                BigDecimal discValue = discountValuesToApply.getItemDiscountDiscWay() == 1 ? itemDiscounts.getItemDiscountValue() : BigDecimal.ZERO;
                itemDiscounts.setItemDiscountValue(discValue.add(newDiscValue));
                itemSpecialDiscounts.setAppliedItemDiscountValue(true);
            }
        }
        if (initDiscountValues.isPricelistDiscountUnitValue())
        {
            BigDecimal newDiscValue = discountValuesToApply.getPricelistDiscountValue();
            if (newDiscValue != null)
            {
                BigDecimal discValue = discountValuesToApply.getPricelistDiscountDiscWay() == 1 ? itemDiscounts.getPricelistDiscountValue() : BigDecimal.ZERO;
                itemDiscounts.setPricelistDiscountValue(discValue.add(newDiscValue));
                itemSpecialDiscounts.setAppliedPricelistDiscountValue(true);
            }
        }
        if (initDiscountValues.isDisc1DiscountUnitValue())
        {
            BigDecimal newDiscValue = discountValuesToApply.getDisc1Value();
            if (newDiscValue != null)
            {
                BigDecimal discValue = discountValuesToApply.getDisc1DiscWay() == 1 ? itemDiscounts.getFirstDiscountValue() : BigDecimal.ZERO;
                itemDiscounts.setFirstDiscountValue(discValue.add(newDiscValue));
                itemSpecialDiscounts.setAppliedDisc1Value(true);
            }
        }
        if (initDiscountValues.isDisc2DiscountUnitValue())
        {
            BigDecimal newDiscValue = discountValuesToApply.getDisc2Value();
            if (newDiscValue != null)
            {
                BigDecimal discValue = discountValuesToApply.getDisc2DiscWay() == 1 ? itemDiscounts.getSecondDiscountValue() : BigDecimal.ZERO;
                itemDiscounts.setSecondDiscountValue(discValue.add(newDiscValue));
                itemSpecialDiscounts.setAppliedDisc2Value(true);
            }
        }
    }

    /**
     * signum() == 1 means strictly positive, so a zero or negative price keeps the current one.
     */
    private static void setPrice(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply) {
        ProductItemDiscounts itemDiscounts = itemRow.getProductItemDiscounts();

        if (discountValuesToApply.getPrice() != null && discountValuesToApply.getPrice().signum() == 1)
        {
            itemDiscounts.setPrice(discountValuesToApply.getPrice());
        }
    }

    /**
     * Resets the flagged discount fields of a row. A null discountsToInitialize returns the row
     * untouched; a row refused by applyGroupDiscountForProduct keeps its values and only has its
     * special discount type set to the initializer's kind.
     */
    public static ProductItemRow initDocRowDiscountsLogic(ItemDiscountsToInitialize discountsToInitialize, ProductItemRow itemRow) {
        if (discountsToInitialize != null)
        {
            boolean isItemRowValid = ProductDiscountsHelper.applyGroupDiscountForProduct(itemRow);
            if (isItemRowValid)
            {
                itemRow = initializeDocRowDiscounts(discountsToInitialize, itemRow);
            }
            else
            {
                setProductSpecialDiscountType(discountsToInitialize.getDiscountKind(), itemRow);
            }
        }
        return itemRow;
    }

    /**
     * Applies one set of discounts to a row. The isSetDiscountAllowed argument is supplied by the
     * caller and is separate from the configuration check in the private isSetDiscountAllowed()
     * method: true picks the group path, false the simple path. A refused row only receives the
     * discount kind from discountValuesToApply.
     */
    public static ProductItemRow setDiscountsLogic(ProductItemRow itemRow, ItemDiscountsToApply discountValuesToApply, ItemDiscountsToInitialize discountsToInitialize, boolean isSetDiscountAllowed)
    {
        boolean isItemRowValid = ProductDiscountsHelper.applyGroupDiscountForProduct(itemRow);
        if (isItemRowValid)
        {
            if (isSetDiscountAllowed)
            {
                itemRow = ProductDiscountsHelper.setGroupDiscountsInProductItem(itemRow, discountValuesToApply, discountsToInitialize);
            }
            else
            {
                setSimpleDiscountsInProductItem(itemRow, discountValuesToApply, discountsToInitialize);
            }
        }
        else
        {
            setProductSpecialDiscountType(discountValuesToApply.getDiscountKind(), itemRow);
        }
        return itemRow;
    }

    /**
     * True when the configuration permits discounts on set rows, or when the row is not part of a
     * set. A row counts as in a set when the text form of its set id passes
     * StringUtilities.isNotEmptyOrNull.
     */
    private static boolean applyGroupDiscountForProduct(ProductItemRow itemRow) {

        boolean isSet = StringUtilities.isNotEmptyOrNull(String.valueOf(itemRow.getSetId()));
        return isSetDiscountAllowed() || !isSet;
    }

    private static boolean isSetDiscountAllowed() {
        // Reads the setsDiscount configuration on every call; any value other than
        // SETS_DISCOUNT_NO_GROUP_DISCOUNT allows discounts on set rows.
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSetsDiscount() != SpecialDiscountsGlobals.SETS_DISCOUNT_NO_GROUP_DISCOUNT;
    }


    /**
     * Sets each flagged percentage in ProductItemDiscounts and each flagged unit value in
     * ProductItemSpecialDiscounts to zero, leaves unflagged fields as they are, then records the
     * discount kind. The value fields in ProductItemDiscounts that setDiscountValues writes are
     * not reset here.
     */
    private static ProductItemRow initializeDocRowDiscounts(ItemDiscountsToInitialize discountsToInitialize, ProductItemRow itemRow) {

        ProductItemDiscounts itemDiscounts = itemRow.getProductItemDiscounts();
        ProductItemSpecialDiscounts itemSpecialDiscounts = itemRow.getProductItemSpecialDiscounts();

        if (discountsToInitialize.isItemDiscountPcnt())
        {
            itemDiscounts.setItemDiscountPercent(BigDecimal.ZERO);
        }
        if (discountsToInitialize.isPricelistDiscountPcnt())
        {
            itemDiscounts.setPricelistDiscountPercent(BigDecimal.ZERO);
        }
        if (discountsToInitialize.isDisc1Pcnt())
        {
            itemDiscounts.setFirstDiscountPercent(BigDecimal.ZERO);
        }
        if (discountsToInitialize.isDisc2Pcnt())
        {
            itemDiscounts.setSecondDiscountPercent(BigDecimal.ZERO);
        }
        if (discountsToInitialize.isItemDiscountUnitValue())
        {
            itemSpecialDiscounts.setItemDiscountUnitValue(BigDecimal.ZERO);
        }
        if (discountsToInitialize.isPricelistDiscountUnitValue())
        {
            itemSpecialDiscounts.setPricelistDiscountUnitValue(BigDecimal.ZERO);
        }
        if (discountsToInitialize.isDisc1DiscountUnitValue())
        {
            itemSpecialDiscounts.setDisc1UnitValue(BigDecimal.ZERO);
        }
        if (discountsToInitialize.isDisc2DiscountUnitValue())
        {
            itemSpecialDiscounts.setDisc2UnitValue(BigDecimal.ZERO);
        }

        setProductSpecialDiscountType(discountsToInitialize.getDiscountKind(), itemRow);

        return itemRow;
    }

    private static void setProductSpecialDiscountType(int discountKind, ProductItemRow itemRow) {
        ProductItemSpecialDiscounts itemSpecialDiscounts = itemRow.getProductItemSpecialDiscounts();
        itemSpecialDiscounts.setSpecialDiscountType(discountKind);
    }


    /**
     * Finds the line whose position equals itemPositionToChange. The entry at tempIndex is tried
     * first; on a miss the whole list is scanned from index 0 and the first match wins, or null
     * comes back when none matches. tempIndex must be a valid index, or ArrayList.get throws
     * IndexOutOfBoundsException. Example: positions [4, 7, 9], target 9, tempIndex 1: index 1
     * holds 7, so the scan returns the entry at index 2.
     */
    public static SpecialDiscountsForLine getSpecialDiscountsLine(ArrayList<SpecialDiscountsForLine> lines, int itemPositionToChange, int tempIndex)
    {
        SpecialDiscountsForLine results;
        if(lines.get(tempIndex).getItemPositionToMakeChange() == itemPositionToChange)
        {
            results = lines.get(tempIndex);
        }
        else
        {
            results = null;
            for (int i = 0; i < lines.size(); i++) {
                if(lines.get(i).getItemPositionToMakeChange() == itemPositionToChange)
                {
                    results = lines.get(i);
                    break;
                }
            }
        }
        return results;
    }

    /**
     * Any view other than STI, compared case-insensitively, yields header; the STI column
     * DiscGroupID yields stidiscgroupid; any other STI column yields its lower-case name, so (sti,
     * ItemCode) gives itemcode. A null viewName throws NullPointerException, and so does a null
     * columnName when the view is STI.
     */
    public static String getJoinFieldMapping(String viewName, String columnName) throws Exception
    {
        String fieldName = "";
        if (!viewName.equalsIgnoreCase("STI"))
        {
            fieldName = "header";
        }
        else if (columnName.equalsIgnoreCase("DiscGroupID"))
        {
            fieldName = "stidiscgroupid";
        }
        else
        {
            fieldName = columnName.toLowerCase();
        }

        return fieldName;
    }

    /**
     * Reports whether tblDiscounts has a DiscountKind column, checked through FieldExists with the
     * given FieldExistsVersion.
     */
    public static boolean hasDiscountKind()
    {
        return OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "tblDiscounts", "DiscountKind", new OfflineSqlLiteGateway.SqlLiteUtilities.FieldExistsVersion("3", "60", "406", "765"));
    }

    /**
     * Same schema probe as hasDiscountKind, for the price column of tblDiscounts.
     */
    public static boolean hasPrice()
    {
        return OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "tblDiscounts", "price", new OfflineSqlLiteGateway.SqlLiteUtilities.FieldExistsVersion("2", "3", "1", "35"));
    }

    /**
     * True only for discount kinds 2 and 3; every other kind, including 0, gives false.
     */
    public static boolean hasGroupOrDocument(int discountKind)
    {
        return discountKind == 3 || discountKind == 2;
    }
}
