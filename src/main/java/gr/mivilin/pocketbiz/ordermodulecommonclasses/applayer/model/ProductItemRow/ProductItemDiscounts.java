/*
 * Holds the pricing figures of one product row: unit price, discount percents and amounts, VAT,
 * EFK, net, gross and a total discount, all as BigDecimal, plus an Integer VAT id. The
 * @AssignDatamember annotations tie most fields to the lower-case datamember names declared as
 * constants at the top. Every BigDecimal starts at zero and each setter turns null into zero, so
 * those getters never return null; only vatid can be null. No method derives one figure from
 * another; callers set each value. The object travels as a Parcelable, writing the BigDecimals as
 * plain strings and vatid as a nullable value, in one fixed order that the Parcel constructor
 * reads back.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignDatamember;

import java.math.BigDecimal;

public class ProductItemDiscounts implements Parcelable {

    public final static String SSD_UNIT_PRICE = "ssdunitprice";

    public final static String SSD_ITEM_DISC_PCNT = "ssditemdiscpcnt";
    public final static String SSD_PRICELIST_DISC_PCNT = "ssdpricelistdiscpcnt";
    public final static String SSD_TRADER_DISC_PCNT = "ssdtraderdiscpcnt";
    public final static String SSD_PAYMENT_DISC_PCNT = "ssdpaymentdiscpcnt";
    public final static String DISC1_PCNT = "disc1pcnt";
    public final static String DISC2_PCNT = "disc2pcnt";

    /**
     * Names for the tax and total figures; VAT_ID is the only one bound to a non-BigDecimal field.
     */
    public final static String EFK_PER_UNIT = "efkperunit";
    public final static String SSD_VAT_PCNT = "ssdvatpcnt";
    public final static String SSD_VAT_VALUE = "ssdvatvalue";
    public final static String VAT_ID = "vatid";
    public final static String SSD_NET_VALUE = "ssdnetvalue";
    public final static String SSD_GROSS_VALUE = "ssdgrossvalue";
    public static final String EFK_VALUE = "efkvalue";


    /**
     * Names for the discount amounts, the counterparts of the percent names above. The class keeps
     * no link between a percent and its amount.
     */
    public final static String SSD_ITEM_DISC = "ssditemdisc";
    public final static String SSD_PRICELIST_DISC = "ssdpricelistdisc";
    public final static String SSD_TRADER_DISC = "ssdtraderdisc";
    public final static String SSD_PAYMENT_DISC = "ssdpaymentdisc";
    public final static String DISC1 = "disc1";
    public final static String DISC2 = "disc2";

    // Amounts
    @AssignDatamember(SSD_UNIT_PRICE)
    private BigDecimal price;

    // Percents
    @AssignDatamember(SSD_ITEM_DISC_PCNT)
    private BigDecimal itemDiscountPercent;

    @AssignDatamember(SSD_PRICELIST_DISC_PCNT)
    private BigDecimal pricelistDiscountPercent;

    @AssignDatamember(SSD_TRADER_DISC_PCNT)
    private BigDecimal customerDiscountPercent;

    @AssignDatamember(SSD_PAYMENT_DISC_PCNT)
    private BigDecimal paymentDiscountPercent;

    @AssignDatamember(DISC1_PCNT)
    private BigDecimal firstDiscountPercent;

    @AssignDatamember(DISC2_PCNT)
    private BigDecimal secondDiscountPercent;

    @AssignDatamember(EFK_PER_UNIT)
    private BigDecimal efkPerUnit;

    @AssignDatamember(SSD_VAT_PCNT)
    private BigDecimal vatPercent;

    @AssignDatamember(SSD_VAT_VALUE)
    private BigDecimal vatValue;

    /**
     * The only field the default constructor leaves null and the only setter that keeps a null.
     */
    @AssignDatamember(VAT_ID)
    private Integer vatid;

    @AssignDatamember(SSD_NET_VALUE)
    private BigDecimal netValue;

    @AssignDatamember(SSD_GROSS_VALUE)
    private BigDecimal grossValue;


    @AssignDatamember(EFK_VALUE)
    private BigDecimal efkValue;


    @AssignDatamember(SSD_ITEM_DISC)
    private BigDecimal itemDiscountValue;

    @AssignDatamember(SSD_PRICELIST_DISC)
    private BigDecimal pricelistDiscountValue;

    @AssignDatamember(SSD_TRADER_DISC)
    private BigDecimal customerDiscountValue;

    @AssignDatamember(SSD_PAYMENT_DISC)
    private BigDecimal paymentDiscountValue;

    @AssignDatamember(DISC1)
    private BigDecimal firstDiscountValue;

    @AssignDatamember(DISC2)
    private BigDecimal secondDiscountValue;

    private BigDecimal totalDiscountValue;


    /**
     * Each BigDecimal is set to zero because toString and writeToParcel call toPlainString on
     * every one of them and would throw on null. vatid is left null.
     */
    public ProductItemDiscounts() {

        price = BigDecimal.ZERO;
        itemDiscountPercent = BigDecimal.ZERO;
        pricelistDiscountPercent = BigDecimal.ZERO;
        customerDiscountPercent = BigDecimal.ZERO;
        paymentDiscountPercent = BigDecimal.ZERO;
        firstDiscountPercent = BigDecimal.ZERO;
        secondDiscountPercent = BigDecimal.ZERO;

        efkPerUnit = BigDecimal.ZERO;

        vatPercent = BigDecimal.ZERO;
        vatValue = BigDecimal.ZERO;

        netValue = BigDecimal.ZERO;
        grossValue = BigDecimal.ZERO;
        efkValue = BigDecimal.ZERO;

        itemDiscountValue = BigDecimal.ZERO;
        pricelistDiscountValue = BigDecimal.ZERO;
        customerDiscountValue = BigDecimal.ZERO;
        paymentDiscountValue = BigDecimal.ZERO;
        firstDiscountValue = BigDecimal.ZERO;
        secondDiscountValue = BigDecimal.ZERO;

        totalDiscountValue = BigDecimal.ZERO;


    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; moving one line in either
     * method without the other shifts every later value into the wrong field. The numeric value
     * survives the round trip, but a negative scale does not, for example 1E+3 is written as
     * "1000" and comes back with scale 0.
     */
    protected ProductItemDiscounts(Parcel in) {
        price = new BigDecimal(in.readString());
        itemDiscountPercent = new BigDecimal(in.readString());
        pricelistDiscountPercent = new BigDecimal(in.readString());
        customerDiscountPercent = new BigDecimal(in.readString());
        paymentDiscountPercent = new BigDecimal(in.readString());
        firstDiscountPercent = new BigDecimal(in.readString());
        secondDiscountPercent = new BigDecimal(in.readString());

        efkPerUnit = new BigDecimal(in.readString());

        vatPercent = new BigDecimal(in.readString());
        vatValue = new BigDecimal(in.readString());
        // readValue with Integer's class loader returns null when null was written, matching
        // writeValue(vatid).
        vatid = (Integer) in.readValue(Integer.class.getClassLoader());

        netValue = new BigDecimal(in.readString());
        grossValue = new BigDecimal(in.readString());
        efkValue = new BigDecimal(in.readString());
        itemDiscountValue = new BigDecimal(in.readString());
        pricelistDiscountValue = new BigDecimal(in.readString());
        customerDiscountValue = new BigDecimal(in.readString());
        paymentDiscountValue = new BigDecimal(in.readString());
        firstDiscountValue = new BigDecimal(in.readString());
        secondDiscountValue = new BigDecimal(in.readString());
        totalDiscountValue = new BigDecimal(in.readString());
    }


    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal value) {
        // The value is stored without rounding or rescaling, so 5.00 keeps scale 2.
        price = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getItemDiscountPercent() {
        return itemDiscountPercent;
    }

    public void setItemDiscountPercent(BigDecimal value) {
        itemDiscountPercent = (value != null) ? value : BigDecimal.ZERO;
    }

    /**
     * Stores zero, like the setter given null.
     */
    public void resetItemDiscountPercent() {
        itemDiscountPercent = BigDecimal.ZERO;
    }

    public BigDecimal getPricelistDiscountPercent() {
        return pricelistDiscountPercent;
    }

    public void setPricelistDiscountPercent(BigDecimal value) {
        pricelistDiscountPercent = (value != null) ? value : BigDecimal.ZERO;
    }

    /**
     * Same effect as setPricelistDiscountPercent(null). Only the item and pricelist percents have
     * reset methods.
     */
    public void resetPricelistDiscountPercent() {
        pricelistDiscountPercent = BigDecimal.ZERO;
    }

    public BigDecimal getCustomerDiscountPercent() {
        return customerDiscountPercent;
    }

    public void setCustomerDiscountPercent(BigDecimal value) {
        customerDiscountPercent = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getPaymentDiscountPercent() {
        return paymentDiscountPercent;
    }

    public void setPaymentDiscountPercent(BigDecimal value) {
        paymentDiscountPercent = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getFirstDiscountPercent() {
        return firstDiscountPercent;
    }

    public void setFirstDiscountPercent(BigDecimal value) {
        firstDiscountPercent = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getSecondDiscountPercent() {
        return secondDiscountPercent;
    }

    public void setSecondDiscountPercent(BigDecimal value) {
        secondDiscountPercent = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getVatPercent() {
        return vatPercent;
    }

    public void setVatPercent(BigDecimal value) {
        vatPercent = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getVatValue() {
        return vatValue;
    }

    public void setVatValue(BigDecimal value) {
        vatValue = (value != null) ? value : BigDecimal.ZERO;
    }

    public Integer getVatId() {
        return vatid;
    }

    /**
     * Unlike the BigDecimal setters, a null id is stored as null, and writeValue and readValue
     * carry it through a parcel.
     */
    public void setVatId(Integer vatid) {
        this.vatid = vatid;
    }

    public BigDecimal getNetValue() {
        return netValue;
    }

    public void setNetValue(BigDecimal value) {
        netValue = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getEfkPerUnit() {
        return efkPerUnit;
    }

    public void setEfkPerUnit(BigDecimal value) {
        efkPerUnit = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getGrossValue() {
        return grossValue;
    }

    /**
     * Not checked against netValue, vatValue or efkValue, so stored figures may disagree with each
     * other.
     */
    public void setGrossValue(BigDecimal value) {
        grossValue = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getEfkValue() {
        return efkValue;
    }

    public void setEfkValue(BigDecimal value) {
        efkValue = (value != null) ? value : BigDecimal.ZERO;
    }


    public BigDecimal getItemDiscountValue() {
        return itemDiscountValue;
    }

    public void setItemDiscountValue(BigDecimal value) {
        itemDiscountValue = (value != null) ? value : BigDecimal.ZERO;
    }

    public BigDecimal getPricelistDiscountValue() {
        return pricelistDiscountValue;
    }

    public void setPricelistDiscountValue(BigDecimal value) {
        pricelistDiscountValue = (value != null) ? value : BigDecimal.ZERO;

    }

    public BigDecimal getCustomerDiscountValue() {
        return customerDiscountValue;
    }

    public void setCustomerDiscountValue(BigDecimal value) {
        customerDiscountValue = (value != null) ? value : BigDecimal.ZERO;

    }

    public BigDecimal getPaymentDiscountValue() {
        return paymentDiscountValue;
    }

    public void setPaymentDiscountValue(BigDecimal value) {
        paymentDiscountValue = (value != null) ? value : BigDecimal.ZERO;


    }

    public BigDecimal getFirstDiscountValue() {
        return firstDiscountValue;
    }

    public void setFirstDiscountValue(BigDecimal value) {
        firstDiscountValue = (value != null) ? value : BigDecimal.ZERO;

    }

    public BigDecimal getSecondDiscountValue() {
        return secondDiscountValue;
    }

    public void setSecondDiscountValue(BigDecimal value) {
        secondDiscountValue = (value != null) ? value : BigDecimal.ZERO;

    }

    /**
     * Not summed from the individual discount values; it holds whatever was last set, zero by
     * default.
     */
    public BigDecimal getTotalDiscountValue() {
        return totalDiscountValue;
    }

    public void setTotalDiscountValue(BigDecimal value) {
        totalDiscountValue = (value != null) ? value : BigDecimal.ZERO;


    }

    @Override
    public String toString() {
        // toPlainString avoids exponent notation, so 1E+3 prints as 1000. vatid is not included in
        // the text.
        return "ProductItemDiscounts{" + "price=" + price.toPlainString() + ", itemDiscountPercent=" + itemDiscountPercent.toPlainString() + ", pricelistDiscountPercent=" + pricelistDiscountPercent.toPlainString() + ", customerDiscountPercent=" + customerDiscountPercent.toPlainString() + ", paymentDiscountPercent=" + paymentDiscountPercent.toPlainString() + ", firstDiscountPercent=" + firstDiscountPercent.toPlainString() + ", secondDiscountPercent=" + secondDiscountPercent.toPlainString() + ", efkPerUnit=" + efkPerUnit.toPlainString() + ", vatPercent=" + vatPercent.toPlainString() + ", vatValue=" + vatValue.toPlainString() + ", netValue=" + netValue.toPlainString() + ", grossValue=" + grossValue.toPlainString() + ", efkValue=" + efkValue.toPlainString() + ", itemDiscountValue=" + itemDiscountValue.toPlainString() + ", pricelistDiscountValue=" + pricelistDiscountValue.toPlainString() + ", customerDiscountValue=" + customerDiscountValue.toPlainString() + ", paymentDiscountValue=" + paymentDiscountValue.toPlainString() + ", firstDiscountValue=" + firstDiscountValue.toPlainString() + ", secondDiscountValue=" + secondDiscountValue.toPlainString() + ", totalDiscountValue=" + totalDiscountValue.toPlainString() + '}';
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<ProductItemDiscounts> CREATOR = new Creator<ProductItemDiscounts>() {
        @Override
        public ProductItemDiscounts createFromParcel(Parcel in) {
            return new ProductItemDiscounts(in);
        }

        @Override
        public ProductItemDiscounts[] newArray(int size) {
            return new ProductItemDiscounts[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor exactly; vatid sits between vatValue
        // and netValue in both.
        dest.writeString(price.toPlainString());
        dest.writeString(itemDiscountPercent.toPlainString());
        dest.writeString(pricelistDiscountPercent.toPlainString());
        dest.writeString(customerDiscountPercent.toPlainString());
        dest.writeString(paymentDiscountPercent.toPlainString());
        dest.writeString(firstDiscountPercent.toPlainString());
        dest.writeString(secondDiscountPercent.toPlainString());
        dest.writeString(efkPerUnit.toPlainString());
        dest.writeString(vatPercent.toPlainString());
        dest.writeString(vatValue.toPlainString());
        // writeValue records a type tag ahead of the value, so a null id is written and restored
        // as null.
        dest.writeValue(vatid);
        dest.writeString(netValue.toPlainString());
        dest.writeString(grossValue.toPlainString());
        dest.writeString(efkValue.toPlainString());
        dest.writeString(itemDiscountValue.toPlainString());
        dest.writeString(pricelistDiscountValue.toPlainString());
        dest.writeString(customerDiscountValue.toPlainString());
        dest.writeString(paymentDiscountValue.toPlainString());
        dest.writeString(firstDiscountValue.toPlainString());
        dest.writeString(secondDiscountValue.toPlainString());
        dest.writeString(totalDiscountValue.toPlainString());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }


}
