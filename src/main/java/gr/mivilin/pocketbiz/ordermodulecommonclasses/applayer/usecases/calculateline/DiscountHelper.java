/*
 * Computes the money values of one order line and the totals of a whole document, using BigDecimal
 * with HALF_UP rounding to the configured decimal places. calculateLineValues fills the row's
 * ProductItemDiscounts: gross, efk and weight first, then six discount layers built by
 * setDiscountLevels, filled by setDiscountPercents and applied in level order by
 * setValuesForAffectingNet, whose rounding depends on the mode, then net, VAT and total discount.
 * calculateSumValues later adds these stored line values into the header, so lines must be
 * calculated first. Both change the objects passed in and return them.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemDiscounts;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.VatCategories;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

public class DiscountHelper {

    /*
    *  roundLineValues:
    *  0 -> every discount value is rounded
    *  1 -> the net is rounded after every discount, discount values follow the rounded net
    *  2 -> discount values follow the rounded net, the net is rounded at the end
    *  5 -> discount values are not rounded
    * */

    /*DESCRIPTION:
    * This method calculates with the specified round method and returns the ProductItemRow with its values set*/
    public static ProductItemRow calculateLineValues(ProductItemRow productItemRow,
                                                     @DiscountGlobals.RoundLineTypes int roundLineValues, ConfigurationEntity configurationEntity) throws Exception {

        int valueDecimalPlaces = configurationEntity.getRoundValueDecimals();
        int quantityDecimalPlaces = configurationEntity.getRoundQuantityDecimals();
        // Only calcVatSum 0 gives per-line VAT, and calculateSumValues computes grouped VAT only
        // for 1, so any other value leaves VAT at zero in both places.
        boolean isLineVatCalculation = (configurationEntity.getCalcVatSum() == 0);

        ProductItemDiscounts productItemDiscounts = productItemRow.getProductItemDiscounts();
        BigDecimal gross;
        BigDecimal efk;
        BigDecimal price = productItemDiscounts.getPrice();
        BigDecimal qty = productItemRow.getQuantityA();

        //Get preliminary gross
        gross = price.multiply(qty);
        // Gross is rounded before any discount, so every layer works from the rounded amount; e.g.
        // price 3.35 times quantity 3 gives 10.05 at two decimals.
        gross = gross.setScale(valueDecimalPlaces, RoundingMode.HALF_UP);
        productItemDiscounts.setGrossValue(gross);

        //Get preliminary efk
        efk = productItemDiscounts.getEfkPerUnit().multiply(productItemRow.getQuantityA());
        // Efk is kept out of the discount layers and added to the net afterwards, so no discount
        // percent ever applies to it.
        efk = efk.setScale(valueDecimalPlaces, RoundingMode.HALF_UP);
        productItemDiscounts.setEfkValue(efk);

        //Get weight
        BigDecimal weightValue = productItemRow.getWeightPerUnit();
        BigDecimal calculatedWeight = weightValue.multiply(qty);
        // Weight is rounded to the quantity decimal places, not the value ones.
        calculatedWeight = calculatedWeight.setScale(quantityDecimalPlaces, RoundingMode.HALF_UP);
        productItemRow.setRowWeight(calculatedWeight);

        // The list always holds one entry per discount type, six in all, sorted by configured
        // level.
        ArrayList<ItemDiscountsInfo> itemDiscountsInfoList = setDiscountLevels(configurationEntity);
        setDiscountPercents(itemDiscountsInfoList, productItemDiscounts);
        // Runs in every mode: it stores each layer's amount and writes a provisional net into
        // productItemDiscounts, which modes 1 and 2 read back just below and which is overwritten
        // once the final net is known.
        setValuesForAffectingNet(roundLineValues, gross, itemDiscountsInfoList, productItemDiscounts, configurationEntity.getRoundValueDecimals());
        BigDecimal netAfterDisc;
        if ((roundLineValues == DiscountGlobals.ROUND_LINE_VALUES_1) || (roundLineValues == DiscountGlobals.ROUND_LINE_VALUES_2)) {
            netAfterDisc = productItemDiscounts.getNetValue();
        } else {
            // Modes 0 and 5 take gross minus the sum of the stored layer amounts; in mode 0 those
            // amounts are already rounded, in mode 5 they are not, so the net is only rounded
            // after efk is added.
            netAfterDisc = setStandardNetValue(gross, itemDiscountsInfoList);
        }

        //Add efk
        netAfterDisc = netAfterDisc.add(efk);

        boolean allowNegativeValues = SiebenOrderApplication.getInstance().getAppBundleHolder().getSalesDocConfiguration().allowNegativeValues();
        // A negative net, for instance when fixed online discount values exceed the gross, is
        // rejected unless the sales document configuration allows it; the gross, efk, weight and
        // provisional net already written on the row stay there when this throws.
        if ((netAfterDisc.signum() == -1) && (!allowNegativeValues)) {
            throw new Exception(AppUtilities.getStringResource(R.string.NegativeNetValue));
        } else {
            netAfterDisc = netAfterDisc.setScale(valueDecimalPlaces, RoundingMode.HALF_UP);
            BigDecimal vat = BigDecimal.ZERO;
            // Per-line VAT is net times percent times 0.01, rounded; e.g. net 10.25 at 24 gives
            // 2.46. When VAT is summed per category instead, the line keeps zero VAT.
            if (isLineVatCalculation) {
                vat = netAfterDisc.multiply(productItemDiscounts.getVatPercent());
                vat = vat.multiply(new BigDecimal("0.01")).setScale(valueDecimalPlaces, RoundingMode.HALF_UP);
            }
            productItemDiscounts.setVatValue(vat);
            productItemDiscounts.setNetValue(netAfterDisc);
        }

        //Get values
        BigDecimal itemDiscValue;
        BigDecimal priceList;
        BigDecimal customer;
        BigDecimal disc1;
        BigDecimal disc2;
        BigDecimal paym;

        // Copies each layer's final amount, as left by setValuesForAffectingNet, into the matching
        // field; the list has one entry per type, so each setter runs once.
        for (ItemDiscountsInfo itemDiscountsInfo : itemDiscountsInfoList) {
            switch (itemDiscountsInfo.getDiscountType()) {
                case DiscountGlobals.DISCOUNT_TYPE_ITEM:
                    itemDiscValue = itemDiscountsInfo.getDiscountValue();
                    productItemDiscounts.setItemDiscountValue(itemDiscValue);
                    break;
                case DiscountGlobals.DISCOUNT_TYPE_PRICELIST:
                    priceList = itemDiscountsInfo.getDiscountValue();
                    productItemDiscounts.setPricelistDiscountValue(priceList);
                    break;
                case DiscountGlobals.DISCOUNT_TYPE_CUSTOMER:
                    customer = itemDiscountsInfo.getDiscountValue();
                    productItemDiscounts.setCustomerDiscountValue(customer);
                    break;
                case DiscountGlobals.DISCOUNT_TYPE_DISCOUNT1:
                    disc1 = itemDiscountsInfo.getDiscountValue();
                    productItemDiscounts.setFirstDiscountValue(disc1);
                    break;
                case DiscountGlobals.DISCOUNT_TYPE_DISCOUNT2:
                    disc2 = itemDiscountsInfo.getDiscountValue();
                    productItemDiscounts.setSecondDiscountValue(disc2);
                    break;
                case DiscountGlobals.DISCOUNT_TYPE_PAYMENT:
                    paym = itemDiscountsInfo.getDiscountValue();
                    productItemDiscounts.setPaymentDiscountValue(paym);
                    break;
            }
        }

        //Get total discount
        BigDecimal totalDisc = gross.subtract(netAfterDisc).add(efk);
        totalDisc = totalDisc.setScale(valueDecimalPlaces, RoundingMode.HALF_UP);
        productItemDiscounts.setTotalDiscountValue(totalDisc);

        return productItemRow;
    }

    //DESCRIPTION:
    //This method creates an ItemDiscountsInfo objects and specifies the discount type and level of each one.
    //It returns an ArrayList of these objects.
    private static ArrayList<ItemDiscountsInfo> setDiscountLevels(ConfigurationEntity configurationEntity) {

        // Each type takes its level from the configuration; entries that share a level form one
        // group that is applied to the same base.
        ArrayList<ItemDiscountsInfo> itemDiscountsInfoList = new ArrayList<>();
        ItemDiscountsInfo itemDiscountsInfo;

        itemDiscountsInfo = new ItemDiscountsInfo(DiscountGlobals.DISCOUNT_TYPE_ITEM, configurationEntity.getItemDiscountLevel());
        itemDiscountsInfoList.add(itemDiscountsInfo);

        itemDiscountsInfo = new ItemDiscountsInfo(DiscountGlobals.DISCOUNT_TYPE_PRICELIST, configurationEntity.getPricelistDiscountLevel());
        itemDiscountsInfoList.add(itemDiscountsInfo);

        itemDiscountsInfo = new ItemDiscountsInfo(DiscountGlobals.DISCOUNT_TYPE_CUSTOMER, configurationEntity.getCustomerDiscountLevel());
        itemDiscountsInfoList.add(itemDiscountsInfo);

        itemDiscountsInfo = new ItemDiscountsInfo(DiscountGlobals.DISCOUNT_TYPE_PAYMENT, configurationEntity.getPaymentDiscountLevel());
        itemDiscountsInfoList.add(itemDiscountsInfo);

        itemDiscountsInfo = new ItemDiscountsInfo(DiscountGlobals.DISCOUNT_TYPE_DISCOUNT1, configurationEntity.getDisc1DiscountLevel());
        itemDiscountsInfoList.add(itemDiscountsInfo);

        itemDiscountsInfo = new ItemDiscountsInfo(DiscountGlobals.DISCOUNT_TYPE_DISCOUNT2, configurationEntity.getDisc2DiscountLevel());
        itemDiscountsInfoList.add(itemDiscountsInfo);

        // Collections.sort is stable, so entries with equal levels keep the order item, pricelist,
        // customer, payment, discount1, discount2; lower levels come first and are applied first.
        Collections.sort(itemDiscountsInfoList, new ItemDiscountsInfo.DiscountLevelsComparator());

        return itemDiscountsInfoList;
    }

    //DESCRIPTION:
    //This method returns the appropriate discount percent for each layer
    private static BigDecimal getSpecificPercent(@DiscountGlobals.DiscountTypes int discountType, ProductItemDiscounts productItemDiscounts) {

        // Maps a type code to the matching percent getter; codes outside the six return zero.
        switch (discountType) {

            case DiscountGlobals.DISCOUNT_TYPE_ITEM:
                return productItemDiscounts.getItemDiscountPercent();
            case DiscountGlobals.DISCOUNT_TYPE_PRICELIST:
                return productItemDiscounts.getPricelistDiscountPercent();
            case DiscountGlobals.DISCOUNT_TYPE_CUSTOMER:
                return productItemDiscounts.getCustomerDiscountPercent();
            case DiscountGlobals.DISCOUNT_TYPE_DISCOUNT1:
                return productItemDiscounts.getFirstDiscountPercent();
            case DiscountGlobals.DISCOUNT_TYPE_DISCOUNT2:
                return productItemDiscounts.getSecondDiscountPercent();
            case DiscountGlobals.DISCOUNT_TYPE_PAYMENT:
                return productItemDiscounts.getPaymentDiscountPercent();
            default:
                return BigDecimal.ZERO;
        }
    }

    //DESCRIPTION:
    //In case of online discounts this method returns the appropriate discount value for each layer
    private static BigDecimal getSpecificValue(@DiscountGlobals.DiscountTypes int discountType, ProductItemDiscounts productItemDiscounts) {

        // Same mapping for the fixed discount values currently stored on productItemDiscounts,
        // which a layer uses when it has no percent.
        switch (discountType) {

            case DiscountGlobals.DISCOUNT_TYPE_ITEM:
                return productItemDiscounts.getItemDiscountValue();
            case DiscountGlobals.DISCOUNT_TYPE_PRICELIST:
                return productItemDiscounts.getPricelistDiscountValue();
            case DiscountGlobals.DISCOUNT_TYPE_CUSTOMER:
                return productItemDiscounts.getCustomerDiscountValue();
            case DiscountGlobals.DISCOUNT_TYPE_DISCOUNT1:
                return productItemDiscounts.getFirstDiscountValue();
            case DiscountGlobals.DISCOUNT_TYPE_DISCOUNT2:
                return productItemDiscounts.getSecondDiscountValue();
            case DiscountGlobals.DISCOUNT_TYPE_PAYMENT:
                return productItemDiscounts.getPaymentDiscountValue();
            default:
                return BigDecimal.ZERO;
        }
    }

    //DESCRIPTION:
    //This method sets the discount percent and value of each layer
    private static ArrayList<ItemDiscountsInfo> setDiscountPercents(ArrayList<ItemDiscountsInfo> itemDiscountsInfoList, ProductItemDiscounts productItemDiscounts) {

        // Fills percent and value on the same list objects in place; any zero or negative percent
        // or value becomes BigDecimal.ZERO.
        for (int i = 0; i < itemDiscountsInfoList.size(); i++) {
            itemDiscountsInfoList.get(i).setDiscountPercent(setLevelDiscountPercent(itemDiscountsInfoList.get(i).getDiscountType(), productItemDiscounts));
            itemDiscountsInfoList.get(i).setDiscountValue(setLevelDiscountValue(itemDiscountsInfoList.get(i).getDiscountType(), productItemDiscounts));
        }
        return itemDiscountsInfoList;
    }

    //DESCRIPTION:
    //This method returns the discount percent of the corresponding layer
    private static BigDecimal setLevelDiscountPercent(@DiscountGlobals.DiscountTypes int discountType,ProductItemDiscounts productItemDiscounts){

        BigDecimal discountValue = getSpecificPercent(discountType, productItemDiscounts);
        // Returning the BigDecimal.ZERO constant for every non-positive input means a zero percent
        // is always exactly BigDecimal.ZERO, which the equals check in setValuesForAffectingNet
        // relies on, since equals also compares scale and 0.00 is not equal to 0.
        if (discountValue.signum() == 1){
            return discountValue;
        } else {
            return BigDecimal.ZERO;
        }
    }

    //DESCRIPTION:
    //In case of online discounts this method returns the discount value of the corresponding layer
    private static BigDecimal setLevelDiscountValue(@DiscountGlobals.DiscountTypes int discountType,ProductItemDiscounts productItemDiscounts){

        BigDecimal discountValue = getSpecificValue(discountType, productItemDiscounts);
        // A non-positive fixed value drops to zero, so a fixed amount can lower the net but never
        // raise it.
        if (discountValue.signum() == 1){
            return discountValue;
        } else {
            return BigDecimal.ZERO;
        }
    }

    //DESCRIPTION:
    //This method sets the options and affected nets for each layer and returns the arrayList of that layers with its affected nets
    private static ArrayList<ItemDiscountsInfo> setValuesForAffectingNet(int roundLineValues, BigDecimal gross,
                                                                         ArrayList<ItemDiscountsInfo> itemDiscountsInfoList, ProductItemDiscounts productItemDiscounts, int decPlaces){

        // net is the running total after every layer so far; currentNet is the base for the
        // current level group and only moves when the level changes.
        BigDecimal currentNet = gross;
        BigDecimal net = gross;
        // Index 0 always exists here, as setDiscountLevels always adds six entries.
        int currentDiscountLevel = itemDiscountsInfoList.get(0).getDiscountLevel();

        for (int i = 0; i < itemDiscountsInfoList.size(); i++) {

            int discountLevel = itemDiscountsInfoList.get(i).getDiscountLevel();
            // Layers on the same level share one base. Example: gross 100 with item 10% and
            // pricelist 5% both on level 1 and customer 10% on level 2 gives 10 and 5 from 100,
            // net 85, then 8.5 from 85, net 76.5.
            if (currentDiscountLevel != discountLevel) {
                currentDiscountLevel = discountLevel;
                currentNet = net;
            }
            BigDecimal nonAffectedValueCommonDiscount = currentNet.multiply(itemDiscountsInfoList.get(i).getDiscountPercent());
            nonAffectedValueCommonDiscount = nonAffectedValueCommonDiscount.multiply(new BigDecimal("0.01"));

            // With no percent the layer uses a fixed amount: zero when getOnlineDiscountsConfig is
            // null, otherwise the layer's stored value, which is then subtracted as is.
            if (itemDiscountsInfoList.get(i).getDiscountPercent().equals(BigDecimal.ZERO)){
                if (SiebenOrderApplication.getInstance().getAppBundleHolder().getOnlineDiscountsConfig() == null){
                    nonAffectedValueCommonDiscount = itemDiscountsInfoList.get(i).getDiscountPercent();
                } else {
                    nonAffectedValueCommonDiscount = itemDiscountsInfoList.get(i).getDiscountValue();
                }
            }

            // Mode 0 rounds the amount itself before subtracting; e.g. 10.05 at 3% gives 0.3015,
            // rounded to 0.30, so the net becomes 9.75.
            if (roundLineValues == DiscountGlobals.ROUND_LINE_VALUES_0) {
                nonAffectedValueCommonDiscount = nonAffectedValueCommonDiscount.setScale(decPlaces, RoundingMode.HALF_UP);
            }
            // Kept so modes 1 and 2 can restate the amount as the drop in the net across this
            // layer.
            BigDecimal netBeforeLayer = net;
            net = net.subtract(nonAffectedValueCommonDiscount);

            // Mode 1 rounds the running net after every layer and takes the amount as the drop
            // from the net before this layer to that rounded net. A zero amount stays zero. Example: base
            // 10.05 at 3% gives 9.7485, which becomes 9.75, so the amount is 0.30.
            if (roundLineValues == DiscountGlobals.ROUND_LINE_VALUES_1) {
                // Because the rounded net is stored back, a following level takes the rounded
                // figure as its base, unlike mode 2.
                net = net.setScale(decPlaces, RoundingMode.HALF_UP);
                if (nonAffectedValueCommonDiscount.signum() != 0) {
                    nonAffectedValueCommonDiscount = netBeforeLayer.subtract(net);
                }
                // Rescaling keeps every mode 1 amount, a zero one included, at the value decimal
                // places.
                nonAffectedValueCommonDiscount = nonAffectedValueCommonDiscount.setScale(decPlaces, RoundingMode.HALF_UP);
            } else if (roundLineValues == DiscountGlobals.ROUND_LINE_VALUES_2) {
                // Mode 2 rounds the net before and after the layer only to derive the amount,
                // while the running net stays unrounded. Example: gross 10.05, 3% then another 3%
                // on a higher level: the net goes 9.7485 then 9.456045; amounts are 10.05 minus
                // 9.75 = 0.30, then 9.75 minus 9.46 = 0.29.
                BigDecimal affectedNet = net.setScale(decPlaces, RoundingMode.HALF_UP);
                if (nonAffectedValueCommonDiscount.signum() != 0) {
                    nonAffectedValueCommonDiscount = netBeforeLayer.setScale(decPlaces, RoundingMode.HALF_UP).subtract(affectedNet);
                }
                nonAffectedValueCommonDiscount = nonAffectedValueCommonDiscount.setScale(decPlaces, RoundingMode.HALF_UP);
            }
            // Replaces any fixed value read earlier with the amount actually applied;
            // calculateLineValues later copies this into the row.
            itemDiscountsInfoList.get(i).setDiscountValue(nonAffectedValueCommonDiscount);
        }

        // Only now is the mode 2 net rounded, giving 9.46 in the example above, which equals gross
        // minus the rounded amounts, 10.05 minus 0.59.
        if (roundLineValues == DiscountGlobals.ROUND_LINE_VALUES_2) {
            net = net.setScale(decPlaces, RoundingMode.HALF_UP);
        }
        // Modes 0 and 5 also store their net here, but calculateLineValues recomputes theirs from
        // the layer amounts.
        productItemDiscounts.setNetValue(net);
        return itemDiscountsInfoList;
    }

    //DESCRIPTION:
    //This method calculates the net value by subtracting every discount value from the gross
    private static BigDecimal setStandardNetValue(BigDecimal netAfterDisc, ArrayList<ItemDiscountsInfo> itemDiscountsInfoList){

        // Works on the gross passed in; the order of subtraction does not change the result
        // because every layer amount is already final.
        for (int i = 0; i < itemDiscountsInfoList.size(); i++) {
            netAfterDisc = netAfterDisc.subtract(itemDiscountsInfoList.get(i).getDiscountValue());
        }
        return netAfterDisc;
    }

    //DESCRIPTION:
    //This method returns the AbstractHeaderData object with its values set from the rows of the ProductItemRow ArrayList
    public static AbstractHeaderData calculateSumValues(AbstractHeaderData abstractHeaderData, ArrayList<ProductItemRow> productItemRowArrayList, ConfigurationEntity configurationEntity) throws Exception {

        // An empty list returns the header untouched, so totals already on it are not cleared.
        if (productItemRowArrayList.isEmpty()) { return abstractHeaderData; }

        BigDecimal sumNet = BigDecimal.ZERO;
        BigDecimal vat = BigDecimal.ZERO;
        BigDecimal sumGross = BigDecimal.ZERO;
        BigDecimal sumQtyA = BigDecimal.ZERO;
        BigDecimal sumQtyB = BigDecimal.ZERO;
        BigDecimal sumItemDiscVal = BigDecimal.ZERO;
        BigDecimal sumPricelistDiscVal = BigDecimal.ZERO;
        BigDecimal sumCustomerDiscVal = BigDecimal.ZERO;
        BigDecimal sumPaymentDiscVal = BigDecimal.ZERO;
        BigDecimal sumDiscVal1 = BigDecimal.ZERO;
        BigDecimal sumDiscVal2 = BigDecimal.ZERO;
        BigDecimal sumEfk = BigDecimal.ZERO;
        BigDecimal sumWeight = BigDecimal.ZERO;
        Integer totalLines = productItemRowArrayList.size();
        ProductItemDiscounts productItemDiscounts;
        // Groups lines by VAT percent when VAT is calculated on sums; keys come from
        // toPlainString, which keeps scale, so 24 and 24.00 form separate groups.
        SimpleArrayMap<String,VatCategories> vatCategoriesSimpleArrayMap = new ArrayMap<>();
        VatCategories vatCategories;

        int valueDecimals = configurationEntity.getRoundValueDecimals();
        int quantityDecimals = configurationEntity.getRoundQuantityDecimals();
        boolean isVatSumCalculation = (configurationEntity.getCalcVatSum() == 1);

        for (int i = 0; i < productItemRowArrayList.size(); i++) {

            ProductItemRow productItemRowRes = productItemRowArrayList.get(i);

            // In sum mode the net goes only into its VAT group and reaches sumNet after the loop;
            // in line mode net and the stored line VAT are summed directly.
            if (isVatSumCalculation) {

                String vatPercent = productItemRowRes.getProductItemDiscounts().getVatPercent().toPlainString();
                if (vatCategoriesSimpleArrayMap.containsKey(vatPercent)) {
                    BigDecimal newNet = vatCategoriesSimpleArrayMap.get(vatPercent).getNetValue().add(productItemRowRes.getProductItemDiscounts().getNetValue());
                    vatCategoriesSimpleArrayMap.get(vatPercent).setNetValue(newNet);
                } else {
                    // The first line with a given percent opens its group with that line's net.
                    vatCategories = new VatCategories(productItemRowRes.getProductItemDiscounts().getVatPercent(), BigDecimal.ZERO, productItemRowRes.getProductItemDiscounts().getNetValue());
                    vatCategoriesSimpleArrayMap.put(vatPercent, vatCategories);
                }

            } else {
                sumNet = sumNet.add(productItemRowRes.getProductItemDiscounts().getNetValue());
                vat = vat.add(productItemRowRes.getProductItemDiscounts().getVatValue());
            }
            productItemDiscounts = productItemRowRes.getProductItemDiscounts();

            sumGross = sumGross.add(productItemDiscounts.getGrossValue());
            sumQtyA = sumQtyA.add(productItemRowRes.getQuantityA());
            sumQtyB = sumQtyB.add(productItemRowRes.getQuantityB());
            sumItemDiscVal = sumItemDiscVal.add(productItemDiscounts.getItemDiscountValue());
            sumPricelistDiscVal = sumPricelistDiscVal.add(productItemDiscounts.getPricelistDiscountValue());
            sumCustomerDiscVal = sumCustomerDiscVal.add(productItemDiscounts.getCustomerDiscountValue());
            sumDiscVal1 = sumDiscVal1.add(productItemDiscounts.getFirstDiscountValue());
            sumDiscVal2 = sumDiscVal2.add(productItemDiscounts.getSecondDiscountValue());
            sumPaymentDiscVal = sumPaymentDiscVal.add(productItemDiscounts.getPaymentDiscountValue());
            // Efk is recomputed from per-unit efk and quantity rather than summing the rounded
            // line efk, so it is rounded once on the total.
            sumEfk = sumEfk.add(productItemDiscounts.getEfkPerUnit().multiply(productItemRowRes.getQuantityA()));
            sumWeight = sumWeight.add(productItemRowRes.getRowWeight());
        }

        //VAT calculated on the net sum of every VAT category
        if (isVatSumCalculation) {

            // Each group's VAT is its net times getVatCategory times 0.01, rounded per group and
            // then added. Example at 24: three lines of net 0.05 give 0.01 VAT each in line mode,
            // 0.03 in all, but here 0.15 gives 0.036, so 0.04.
            int size = vatCategoriesSimpleArrayMap.size();
            for (int i = 0; i < size; i++) {
                BigDecimal vatFraction = vatCategoriesSimpleArrayMap.valueAt(i).getNetValue().multiply(vatCategoriesSimpleArrayMap.valueAt(i).getVatCategory());
                vatFraction = vatFraction.multiply(new BigDecimal("0.01")).setScale(valueDecimals, RoundingMode.HALF_UP);
                vat = vat.add(vatFraction);
                sumNet = sumNet.add(vatCategoriesSimpleArrayMap.valueAt(i).getNetValue());
            }
        }

        abstractHeaderData.setSumGrossValue(sumGross.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumNetValue(sumNet.setScale(valueDecimals, RoundingMode.HALF_UP));

        abstractHeaderData.setSumVatValue(vat.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumItemDiscountValue(sumItemDiscVal.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumPricelistDiscountValue(sumPricelistDiscVal.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumCustomerDiscountValue(sumCustomerDiscVal.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumPaymentDiscountValue(sumPaymentDiscVal.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumFirstDiscountValue(sumDiscVal1.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumSecondDiscountValue(sumDiscVal2.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumEfkValue(sumEfk.setScale(valueDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumQtyA(sumQtyA.setScale(quantityDecimals, RoundingMode.HALF_UP));
        abstractHeaderData.setSumQtyB(sumQtyB.setScale(quantityDecimals, RoundingMode.HALF_UP));

        // The total is built from the accumulated vat and sumNet, not from the rescaled values
        // passed to the setters above.
        BigDecimal tdoSumValue = vat.add(sumNet);
        abstractHeaderData.setTdoSumValue(tdoSumValue);
        abstractHeaderData.setTotalLines(totalLines);
        abstractHeaderData.setTdoweight(sumWeight.setScale(quantityDecimals, RoundingMode.HALF_UP));
        return abstractHeaderData;
    }

    //DESCRIPTION:
    //This method clears the object productItemDiscounts of the productItemRow given as parameter
    public static void clearItemDiscounts(ProductItemRow productItemRow) {
        // Builds a fresh ProductItemDiscounts carrying over only VAT id and percent, price, efk
        // per unit and efk value, and swaps it into the row; every discount, gross, net and VAT
        // field is left as the new object sets it up.
        ProductItemDiscounts productItemDiscounts = new ProductItemDiscounts();
        productItemDiscounts.setVatId(productItemRow.getProductItemDiscounts().getVatId());
        productItemDiscounts.setVatPercent(productItemRow.getProductItemDiscounts().getVatPercent());
        productItemDiscounts.setPrice(productItemRow.getProductItemDiscounts().getPrice());
        productItemDiscounts.setEfkPerUnit(productItemRow.getProductItemDiscounts().getEfkPerUnit());
        productItemDiscounts.setEfkValue(productItemRow.getProductItemDiscounts().getEfkValue());
        productItemRow.setProductItemDiscounts(productItemDiscounts);
    }

}
