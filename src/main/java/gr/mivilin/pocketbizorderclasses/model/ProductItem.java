/*
 * Holds one line of an order as plain state: price, percentage discounts, stored discount amounts
 * and per-unit amounts with their "applied" flags, identity fields, two quantities, a status code,
 * set membership, extra editable columns and a 2D info array. Nothing is calculated here. Every
 * discount amount and flag is stored exactly as callers pass it through the setters. The copy
 * constructor duplicates each field. The extra-column list is rebuilt through copyExtraListFields,
 * and the info array goes through a utility copy. Subclasses resolve other values by member name
 * through getOtherItemByMember.
 */
package gr.mivilin.pocketbizorderclasses.model;

import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * this class represents an item in an order operation. Concrete subclasses
 * define the actual kind of order the item belongs to.
 * it implements Serializable so it can be passed around as a whole.
 */
public abstract class ProductItem implements Serializable {

    //constants------------------------------------------------

    private static final long serialVersionUID = -5756210335136209596L;
    /**
     * constants concerning the status of a product item within an order.
     */
    public static int EDITTED_ITEM = 1;
    public static int EXISTING_ITEM = 2;
    public static int DELETED_ITEM = 3;
    /**
     * NEW_ITEM is 0, the same as the default of the int productStatus field. An item whose status
     * is never set therefore reads as new, as long as these non-final values are not reassigned.
     */
    public static int NEW_ITEM = 0;

    //members-----------------------------------------------------------------------------------

    protected ProductItem() {

    }

    //copy constructor------------------------------------------------------
    protected ProductItem(ProductItem item) {
        // Primitive fields are copied by value, and String and Integer references are shared.
        // Those types are immutable, so later setter calls on either item do not show through on
        // the other.
        this.itemdiscount = item.itemdiscount;
        this.pricelistdiscount = item.pricelistdiscount;
        this.disc1pcnt = item.disc1pcnt;
        this.disc2pcnt = item.disc2pcnt;
        this.price = item.price;
        this.invdetailid = item.invdetailid;
        this.stiid = item.stiid;
        this.productName = item.productName;
        this.uniname = item.uniname;
        this.productStatus = item.productStatus;
        this.code = item.code;
        this.quantityA = item.quantityA;
        this.quantityB = item.quantityB;
        this.specialDiscountType = item.specialDiscountType;
        this.customerdiscount = item.customerdiscount;
        this.paymentdiscount = item.paymentdiscount;
        this.itemdiscountvalue = item.itemdiscountvalue;
        this.pricelistdiscountvalue = item.pricelistdiscountvalue;
        this.customerdiscountvalue = item.customerdiscountvalue;
        this.paymentdiscountvalue = item.paymentdiscountvalue;
        this.totaldiscountvalue = item.totaldiscountvalue;
        this.itemdiscountunitvalue = item.itemdiscountunitvalue;
        this.pricelistdiscountunitvalue = item.pricelistdiscountunitvalue;
        this.applieditemdiscountvalue = item.applieditemdiscountvalue;
        this.appliedpricelistdiscountvalue = item.appliedpricelistdiscountvalue;
        this.debugmessage = item.debugmessage;
        this.applieddisc1value = item.applieddisc1value;
        this.applieddisc2value = item.applieddisc2value;
        this.disc1unitvalue = item.disc1unitvalue;
        this.disc2unitvalue = item.disc2unitvalue;
        this.setid = item.setid;
        this.setDescription = item.setDescription;
        // The list is rebuilt from the source item, not shared. The copy gets its own ArrayList of
        // cloned fields, or null when the source has none.
        this.extraEditableColumns = item.copyExtraListFields();
        this.setDetailId = item.setDetailId;
        // The array goes through UtilitiesCommon.copy2DStringArray instead of the plain reference
        // assignment used for the other fields.
        this.additionalProductInfo = UtilitiesCommon.copy2DStringArray(item.additionalProductInfo);
        this.stidiscgroupid = item.stidiscgroupid;
        this.packagingQty = item.packagingQty;
        // These two assignments override the field defaults of 1, so the copy keeps the source's
        // step and packaging quantity.
        this.incrementQuantity = item.incrementQuantity;
    }

    /**
     * deep copy of the extra editable columns, or null when there are none
     */
    public ArrayList<CatalogueExtraEditableField> copyExtraListFields() {
        // A missing list stays null rather than becoming empty, so the copy keeps the same null
        // state. Note that addNewExtraEditableColumn needs a non-null list.
        if (extraEditableColumns == null) {
            return null;
        }
        ArrayList<CatalogueExtraEditableField> list = new ArrayList<>();
        for (int i = 0; i < extraEditableColumns.size(); i++) {
            // Each element is added as the result of clone(true), not as the original object. An
            // empty source list yields a new empty list.
            list.add(extraEditableColumns.get(i).clone(true));
        }
        return list;
    }

    //discounts and price
    private float itemdiscount = 0;
    private float pricelistdiscount = 0;
    private float disc1pcnt;
    private float disc2pcnt;
    private float price = 0;
    //product's items attribute
    private int invdetailid;
    private String stiid;
    private String productName;
    private String uniname;
    //item's state: new, deleted etc
    private int productStatus;
    private String code;
    //1st quantity
    private float quantityA;
    //2nd quantity
    private float quantityB;
    private int specialDiscountType;
    private float customerdiscount;
    private float paymentdiscount;
    //discount values
    private float itemdiscountvalue;
    private float pricelistdiscountvalue;
    private float customerdiscountvalue;
    private float paymentdiscountvalue;
    /**
     * Kept as a separate value and never summed from the four discount values above. Callers that
     * change any of those must also update this one themselves.
     */
    private float totaldiscountvalue;
    //quantity step
    private float incrementQuantity = 1.0f;
    /**
     * Per-unit discount amounts. They are stored alongside the applied flags below and copied with
     * them, with no link enforced between them in this class.
     */
    private float itemdiscountunitvalue;
    private float pricelistdiscountunitvalue;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean applieditemdiscountvalue;
    private boolean appliedpricelistdiscountvalue;

    public boolean isAppliedpricelistdiscountvalue() {
        return appliedpricelistdiscountvalue;
    }

    public void setAppliedpricelistdiscountvalue(
            boolean appliedpricelistdiscountvalue) {
        this.appliedpricelistdiscountvalue = appliedpricelistdiscountvalue;
    }

    public boolean isApplieditemdiscountvalue() {
        return applieditemdiscountvalue;
    }

    public void setApplieditemdiscountvalue(boolean applieditemdiscountvalue) {
        this.applieditemdiscountvalue = applieditemdiscountvalue;
    }

    /**
     * Starts as an empty string rather than null, so getDebugMessage returns a non-null value
     * until setDebugMessage stores something else.
     */
    private String debugmessage = "";

    /**
     * @param packageMemberName name of the member to look up
     * @return the value of the member
     */
    public abstract String getOtherItemByMember(String packageMemberName);

    public float getItemDiscount() {
        return itemdiscount;
    }

    public void setItemDiscount(float itemdiscount) {
        this.itemdiscount = itemdiscount;
    }

    public float getPricelistDiscount() {
        return pricelistdiscount;
    }

    public void setPricelistDiscount(float pricelistdiscount) {
        this.pricelistdiscount = pricelistdiscount;
    }

    public float getDisc1pcnt() {
        return disc1pcnt;
    }

    public void setDisc1pcnt(float disc1pcnt) {
        this.disc1pcnt = disc1pcnt;
    }

    public float getDisc2pcnt() {
        return disc2pcnt;
    }

    public void setDisc2pcnt(float disc2pcnt) {
        this.disc2pcnt = disc2pcnt;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStiid() {
        return stiid;
    }

    public void setStiid(String stiid) {
        this.stiid = stiid;
    }

    public int getInvdetailid() {
        return invdetailid;
    }

    public void setInvdetailid(int invdetailid) {
        this.invdetailid = invdetailid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUniname() {
        return uniname;
    }

    public void setUniname(String uniname) {
        this.uniname = uniname;
    }

    /**
     * The primary quantity lives in quantityA. getQuantity and setQuantity are its only accessors,
     * while quantityB has its own pair below.
     */
    public float getQuantity() {
        return quantityA;
    }

    public void setQuantity(float quantityA) {
        this.quantityA = quantityA;
    }

    public float getQuantityB() {
        return quantityB;
    }

    public void setQuantityB(float quantityB) {
        this.quantityB = quantityB;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public int getSpecialDiscountType() {
        return specialDiscountType;
    }

    public void setSpecialDiscountType(int specialDiscountType) {
        this.specialDiscountType = specialDiscountType;
    }

    public float getCustomerDiscount() {
        return customerdiscount;
    }

    public void setCustomerDiscount(float customerdiscount) {
        this.customerdiscount = customerdiscount;
    }

    public float getPaymentDiscount() {
        return paymentdiscount;
    }

    public void setPaymentDiscount(float paymentdiscount) {
        this.paymentdiscount = paymentdiscount;
    }

    public float getItemDiscountValue() {
        return itemdiscountvalue;
    }

    public void setItemDiscountValue(float itemdiscountvalue) {
        this.itemdiscountvalue = itemdiscountvalue;
    }

    public float getPricelistDiscountValue() {
        return pricelistdiscountvalue;
    }

    public void setPricelistDiscountValue(float pricelistdiscountvalue) {
        this.pricelistdiscountvalue = pricelistdiscountvalue;
    }

    public float getCustomerDiscountValue() {
        return customerdiscountvalue;
    }

    public void setCustomerDiscountValue(float customerdiscountvalue) {
        this.customerdiscountvalue = customerdiscountvalue;
    }

    public float getPaymentDiscountValue() {
        return paymentdiscountvalue;
    }

    public void setPaymentDiscountValue(float paymentdiscountvalue) {
        this.paymentdiscountvalue = paymentdiscountvalue;
    }

    public float getTotalDiscountValue() {
        return totaldiscountvalue;
    }

    public void setTotalDiscountValue(float totaldiscountvalue) {
        this.totaldiscountvalue = totaldiscountvalue;
    }

    public float getIncrementQuantity() {
        return incrementQuantity;
    }

    public void setIncrementQuantity(float incrementQuantity) {
        this.incrementQuantity = incrementQuantity;
    }

    public float getItemdiscountunitvalue() {
        return itemdiscountunitvalue;
    }

    public void setItemdiscountunitvalue(float itemdiscountunitvalue) {
        this.itemdiscountunitvalue = itemdiscountunitvalue;
    }

    public float getPricelistdiscountunitvalue() {
        return pricelistdiscountunitvalue;
    }

    public void setPricelistdiscountunitvalue(float pricelistdiscountunitvalue) {
        this.pricelistdiscountunitvalue = pricelistdiscountunitvalue;
    }

    public String getDebugMessage() {
        return debugmessage;
    }

    public void setDebugMessage(String debugmessage) {
        this.debugmessage = debugmessage;
    }

    private boolean applieddisc1value;
    private boolean applieddisc2value;
    private float disc1unitvalue;
    private float disc2unitvalue;

    public boolean isApplieddisc1value() {
        return applieddisc1value;
    }

    public void setApplieddisc1value(boolean applieddisc1value) {
        this.applieddisc1value = applieddisc1value;
    }

    public boolean isApplieddisc2value() {
        return applieddisc2value;
    }

    public void setApplieddisc2value(boolean applieddisc2value) {
        this.applieddisc2value = applieddisc2value;
    }

    public float getDisc1unitvalue() {
        return disc1unitvalue;
    }

    public void setDisc1unitvalue(float disc1unitvalue) {
        this.disc1unitvalue = disc1unitvalue;
    }

    public float getDisc2unitvalue() {
        return disc2unitvalue;
    }

    public void setDisc2unitvalue(float disc2unitvalue) {
        this.disc2unitvalue = disc2unitvalue;
    }

    /**
     * Set membership fields. Neither has a default, so both are null until set or copied.
     */
    private String setid;
    private String setDescription;

    public String getSetid() {
        return setid;
    }

    public void setSetid(String setid) {
        this.setid = setid;
    }

    public String getSetDescription() {
        return setDescription;
    }

    public void setSetDescription(String setDescription) {
        this.setDescription = setDescription;
    }

    /**
     * Starts null. It stays null until setExtraEditableColumns supplies a list.
     */
    private ArrayList<CatalogueExtraEditableField> extraEditableColumns;

    /**
     * Returns the stored list itself, so changes made by the caller alter this item. Use
     * copyExtraListFields for an independent list.
     */
    public ArrayList<CatalogueExtraEditableField> getExtraEditableColumns() {
        return extraEditableColumns;
    }

    /**
     * Stores the caller's list reference as is. Later changes the caller makes to that list are
     * seen by this item.
     */
    public void setExtraEditableColumns(ArrayList<CatalogueExtraEditableField> columns) {
        this.extraEditableColumns = columns;
    }

    /**
     * Throws NullPointerException if no list has been set yet, because the field starts null.
     */
    public void addNewExtraEditableColumn(CatalogueExtraEditableField column) {
        this.extraEditableColumns.add(column);
    }

    private String setDetailId;

    public String getSetDetailId() {
        return setDetailId;
    }

    public void setSetDetailId(String setDetailId) {
        this.setDetailId = setDetailId;
    }

    /**
     * additional info of the product line, as a 2D array of strings
     */
    private String[][] additionalProductInfo;

    /**
     * Returns the stored array itself, not a copy. Only the copy constructor duplicates it.
     */
    public String[][] getAdditionalProductInfo() {
        return additionalProductInfo;
    }

    /**
     * Defaults to 1 and is carried over by the copy constructor.
     */
    private float packagingQty = 1;

    public float getPackagingQty() {
        return packagingQty;
    }

    public void setPackagingQty(float packagingQty) {
        this.packagingQty = packagingQty;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array are seen by this item.
     */
    public void setAdditionalProductInfo(String[][] additionalProductInfo) {
        this.additionalProductInfo = additionalProductInfo;
    }

    /*the discount group id of the item*/
    private Integer stidiscgroupid;

    /**
     * Boxed, so the value can be null. Unboxing it into an int without a check throws
     * NullPointerException.
     */
    public Integer getStiDiscGroupID() {
        return stidiscgroupid;
    }

    public void setStiDiscGroupID(Integer stidiscgroupid) {
        this.stidiscgroupid = stidiscgroupid;
    }

}
