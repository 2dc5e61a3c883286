/*
 * Holds the special-discount state of one product row: the discount type, applied flags for the
 * item, pricelist, disc1 and disc2 discounts, four unit values, a debug message and an optional
 * STI discount group id. ProductDiscountsHelper writes these fields while applying or resetting
 * discounts, and the class moves between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must list fields in the same order and with the same types, because Parcel
 * data carries no field names. The four unit values start at zero and their setters turn null into
 * zero, which toString and writeToParcel rely on when they call toPlainString.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignDatamember;

import java.math.BigDecimal;

public class ProductItemSpecialDiscounts implements Parcelable {
    /**
     * Property that determines the special discount type.
     */
    @AssignDatamember("specialDiscountType") private int specialDiscountType;

    /**
     * Property that determines whether a special item discount unit value has been applied.
     */
    @AssignDatamember("appliedItemDiscountValue") private boolean appliedItemDiscountValue;

    /**
     * Property that determines whether a special pricelist discount unit value has been applied.
     */
    @AssignDatamember("appliedPricelistDiscountValue") private boolean appliedPricelistDiscountValue;

    /**
     * Property to hold a debug message about the applied discounts.
     */
    @AssignDatamember("debugMessage") private String debugMessage = "";

    /**
     * Property that determines whether a special discount 1 value has been applied.
     */
    @AssignDatamember("appliedDisc1Value") private boolean appliedDisc1Value;

    /**
     * Property that determines whether a special discount 2 value has been applied.
     */
    @AssignDatamember("appliedDisc2Value") private boolean appliedDisc2Value;

    /**
     * Property that holds the value of the discount, instead of the percentage.
     */
    @AssignDatamember("itemDiscountUnitValue") private BigDecimal itemDiscountUnitValue = BigDecimal.ZERO;

    /**
     * Property that holds the value of the discount, instead of the percentage.
     */
    @AssignDatamember("pricelistDiscountUnitValue") private BigDecimal pricelistDiscountUnitValue = BigDecimal.ZERO;

    /**
     * Property that holds the value of the discount, instead of the percentage.
     */
    @AssignDatamember("disc1UnitValue") private BigDecimal disc1UnitValue = BigDecimal.ZERO;

    /**
     * Property that holds the value of the discount, instead of the percentage.
     */
    @AssignDatamember("disc2UnitValue") private BigDecimal disc2UnitValue = BigDecimal.ZERO;

    /**
     * Nullable, unlike the other numeric fields: it starts null and is written with writeValue so
     * that null survives a parcel round trip.
     */
    @AssignDatamember("stiDiscGroupId") private Integer stiDiscGroupId;

    /**
     * Leaves every field at its initializer: type 0, flags false, empty debug message, unit values
     * zero, group id null.
     */
    public ProductItemSpecialDiscounts()
    {

    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; adding or moving a field in one
     * method without the other corrupts every later read. The type is not restored raw but passed
     * through SpecialDiscountsGlobals.getSpecialDiscountType.
     */
    protected ProductItemSpecialDiscounts(Parcel in) {
        this.specialDiscountType = SpecialDiscountsGlobals.getSpecialDiscountType(in.readInt());
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        this.appliedItemDiscountValue = in.readByte() != 0;
        this.appliedPricelistDiscountValue = in.readByte() != 0;
        this.debugMessage = in.readString();
        this.appliedDisc1Value = in.readByte() != 0;
        this.appliedDisc2Value = in.readByte() != 0;
        // Unit values travel as plain decimal strings; the BigDecimal constructor throws
        // NumberFormatException on a non-numeric string and NullPointerException on null.
        this.itemDiscountUnitValue = new BigDecimal(in.readString());
        this.pricelistDiscountUnitValue = new BigDecimal(in.readString());
        this.disc1UnitValue = new BigDecimal(in.readString());
        this.disc2UnitValue = new BigDecimal(in.readString());
        this.stiDiscGroupId = (Integer) in.readValue(Integer.class.getClassLoader());
    }


    public int getSpecialDiscountType() {
        return specialDiscountType;
    }

    /**
     * Stored as given; only the Parcel constructor maps the int through SpecialDiscountsGlobals.
     */
    public void setSpecialDiscountType(int specialDiscountType) {
        this.specialDiscountType = specialDiscountType;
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

    public String getDebugMessage() {
        return debugMessage;
    }

    /**
     * Accepts null, unlike the unit-value setters; Parcel writeString and readString carry null
     * through unchanged.
     */
    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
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

    public BigDecimal getItemDiscountUnitValue() {
        return itemDiscountUnitValue;
    }

    public void setItemDiscountUnitValue(BigDecimal itemDiscountUnitValue) {
        // Null becomes zero so the field never holds null; the other three unit-value setters
        // follow the same rule.
        this.itemDiscountUnitValue = itemDiscountUnitValue != null ? itemDiscountUnitValue : BigDecimal.ZERO;
    }

    public BigDecimal getPricelistDiscountUnitValue() {
        return pricelistDiscountUnitValue;
    }

    public void setPricelistDiscountUnitValue(BigDecimal pricelistDiscountUnitValue) {
        this.pricelistDiscountUnitValue = pricelistDiscountUnitValue != null ? pricelistDiscountUnitValue : BigDecimal.ZERO;
    }

    public BigDecimal getDisc1UnitValue() {
        return disc1UnitValue;
    }

    public void setDisc1UnitValue(BigDecimal disc1UnitValue) {
        this.disc1UnitValue = disc1UnitValue != null ? disc1UnitValue : BigDecimal.ZERO;
    }

    public BigDecimal getDisc2UnitValue() {
        return disc2UnitValue;
    }

    public void setDisc2UnitValue(BigDecimal disc2UnitValue) {
        this.disc2UnitValue = disc2UnitValue != null ? disc2UnitValue : BigDecimal.ZERO;
    }

    public Integer getStiDiscGroupId() {
        return stiDiscGroupId;
    }

    public void setStiDiscGroupId(Integer stiDiscGroupId) {
        this.stiDiscGroupId = stiDiscGroupId;
    }

    /**
     * Builds a single-line dump of every field, with unit values printed without exponent
     * notation; a null debug message prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ProductItemSpecialDiscounts{");
        sb.append("specialDiscountType=").append(specialDiscountType);
        sb.append(", appliedItemDiscountValue=").append(appliedItemDiscountValue);
        sb.append(", appliedPricelistDiscountValue=").append(appliedPricelistDiscountValue);
        sb.append(", debugMessage='").append(debugMessage).append('\'');
        sb.append(", appliedDisc1Value=").append(appliedDisc1Value);
        sb.append(", appliedDisc2Value=").append(appliedDisc2Value);
        sb.append(", itemDiscountUnitValue=").append(itemDiscountUnitValue.toPlainString());
        sb.append(", pricelistDiscountUnitValue=").append(pricelistDiscountUnitValue.toPlainString());
        sb.append(", disc1UnitValue=").append(disc1UnitValue.toPlainString());
        sb.append(", disc2UnitValue=").append(disc2UnitValue.toPlainString());
        sb.append(", stiDiscGroupId=").append(stiDiscGroupId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.specialDiscountType);
        dest.writeByte(this.appliedItemDiscountValue ? (byte) 1 : (byte) 0);
        dest.writeByte(this.appliedPricelistDiscountValue ? (byte) 1 : (byte) 0);
        dest.writeString(this.debugMessage);
        dest.writeByte(this.appliedDisc1Value ? (byte) 1 : (byte) 0);
        dest.writeByte(this.appliedDisc2Value ? (byte) 1 : (byte) 0);
        // toPlainString writes the value without an exponent, so 1E+2 is written as 100 and parsed
        // back by the Parcel constructor.
        dest.writeString(this.itemDiscountUnitValue.toPlainString());
        dest.writeString(this.pricelistDiscountUnitValue.toPlainString());
        dest.writeString(this.disc1UnitValue.toPlainString());
        dest.writeString(this.disc2UnitValue.toPlainString());
        dest.writeValue(this.stiDiscGroupId);
    }

    /**
     * Required by the Parcelable contract: Android uses createFromParcel to rebuild instances
     * through the Parcel constructor and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<ProductItemSpecialDiscounts> CREATOR = new Parcelable.Creator<ProductItemSpecialDiscounts>() {
        @Override
        public ProductItemSpecialDiscounts createFromParcel(Parcel source) {
            return new ProductItemSpecialDiscounts(source);
        }

        @Override
        public ProductItemSpecialDiscounts[] newArray(int size) {
            return new ProductItemSpecialDiscounts[size];
        }
    };
}
