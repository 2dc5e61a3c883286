package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignDatamember;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.DetailStockAvailability;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts.ProductItemSpecialDiscounts;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;

import java.math.BigDecimal;

/**
 * One line of an order or document. Fields marked with AssignDatamember carry the data member name
 * given in the annotation. The other fields are filled only through setters or the Parcel
 * constructor.
 */
public class ProductItemRow implements Parcelable {

    @AssignDatamember("stdqtya")
    private BigDecimal quantityA;
    @AssignDatamember("stdqtyb")
    private BigDecimal quantityB;
    @AssignDatamember("packagingqty")
    private BigDecimal packagingQty;
    @AssignDatamember("stiratiofrom")
    private BigDecimal stiRatioFrom;
    @AssignDatamember("stiratioto")
    private BigDecimal stiRatioTo;
    @AssignDatamember("wrhstock")
    private BigDecimal wrhStock;
    /**
     * This field is never set by a constructor and never written to the parcel. It is null on a
     * new row and again after any parcel round trip.
     */
    private DetailStockAvailability mDetailStockAvailability;
    private ProductItemDiscounts mProductItemDiscounts;
    private ProductItemSpecialDiscounts mProductItemSpecialDiscounts;
    private SimpleArrayMap<String, ExtraFieldValues> mExtraFields;


    @AssignDatamember("stiid")
    private Integer stiid;
    @AssignDatamember("invdetailid")
    private Integer invDetailId;
    @AssignDatamember("invmasterid")
    private Integer invMasterId;
    @AssignDatamember("stiname")
    private String stiname="";


    @AssignDatamember("sticode")
    private String sticode="";


    public String getStiname() {
        return stiname;
    }

    public void setStiname(String stiname) {
        this.stiname = stiname;
    }

    public String getSticode() {
        return sticode;
    }

    public void setSticode(String sticode) {
        this.sticode = sticode;
    }



    @AssignDatamember("linenumber")
    private Integer lineNumber;
    @AssignDatamember("wrhid")
    private String wrhid;
    @AssignDatamember("setid")
    private Integer setid;
    @AssignDatamember("issynced")
    private Integer isSynced;
    @AssignDatamember("isclone")
    private Integer isClone;
    @AssignDatamember("ssdweight")
    private BigDecimal rowWeight;
    @AssignDatamember("weightPerUnit")
    private BigDecimal weightPerUnit;
    @AssignDatamember("expiredqty")
    private BigDecimal expiredQuantityA;
    @AssignDatamember("expiredqtyb")
    private BigDecimal expiredQuantityB;
    @AssignDatamember("freshqty")
    private BigDecimal freshQuantityA;
    @AssignDatamember("freshqtyb")
    private BigDecimal freshQuantityB;
    @AssignDatamember("updqtya")
    private Integer updQtyA;
    @AssignDatamember("uniida")
    private Integer uniida;
    @AssignDatamember("replid")
    private Integer replid;
    @AssignDatamember("isDeleted")
    private Integer isDeleted;
    @AssignDatamember("lockedDiscount")
    private Integer lockedDiscount;
    @AssignDatamember("ctgid")
    private Integer categoryId;
    @AssignDatamember("hasaffectedstock")
    private Integer hasaffectedstock;


    /**
     * Quantities, stock and weights start at zero, ratios at one and wrhid empty. This way every
     * BigDecimal that writeToParcel calls toPlainString on is non-null. Ids, isSynced, isClone,
     * isDeleted, updQtyA, uniida, replid, categoryId and hasaffectedstock stay null until set.
     */
    public ProductItemRow() {
        quantityA = BigDecimal.ZERO;
        quantityB = BigDecimal.ZERO;
        packagingQty = BigDecimal.ZERO;
        // Ratios default to one, not zero, which matches the null handling in their setters.
        stiRatioFrom = BigDecimal.ONE;
        stiRatioTo = BigDecimal.ONE;
        wrhStock = BigDecimal.ZERO;
        lineNumber = 0;
        wrhid = "";
        rowWeight = BigDecimal.ZERO;
        weightPerUnit = BigDecimal.ZERO;
        expiredQuantityA = BigDecimal.ZERO;
        expiredQuantityB = BigDecimal.ZERO;
        freshQuantityA = BigDecimal.ZERO;
        freshQuantityB = BigDecimal.ZERO;
        lockedDiscount = 0;
        mProductItemDiscounts = new ProductItemDiscounts();
        mProductItemSpecialDiscounts = new ProductItemSpecialDiscounts();
        // The extra fields map comes from the shared helper instance rather than being built here.
        mExtraFields = ProductItemHelper.getInstance().getModelExtraFields();
    }

    /**
     * This must read fields in exactly the order writeToParcel writes them. Adding, moving or
     * dropping one field on only one side shifts every later read onto the wrong value.
     */
    protected ProductItemRow(Parcel in) {
        // new BigDecimal(String) needs a non-null string. The writer always supplies one through
        // toPlainString.
        quantityA = new BigDecimal(in.readString());
        quantityB = new BigDecimal(in.readString());
        packagingQty = new BigDecimal(in.readString());
        stiRatioFrom = new BigDecimal(in.readString());
        stiRatioTo = new BigDecimal(in.readString());
        wrhStock = new BigDecimal(in.readString());
        // readSerializable returns null when null was written, so unset Integer fields stay null
        // instead of becoming 0.
        stiid = (Integer) in.readSerializable();
        invDetailId = (Integer) in.readSerializable();
        invMasterId = (Integer) in.readSerializable();
        lineNumber = (Integer) in.readSerializable();
        wrhid = in.readString();
        stiname = in.readString();
        sticode = in.readString();
        setid = (Integer) in.readSerializable();
        isSynced = (Integer) in.readSerializable();
        isClone = (Integer) in.readSerializable();
        rowWeight = new BigDecimal(in.readString());
        weightPerUnit = new BigDecimal(in.readString());
        expiredQuantityA = new BigDecimal(in.readString());
        expiredQuantityB = new BigDecimal(in.readString());
        freshQuantityA = new BigDecimal(in.readString());
        freshQuantityB = new BigDecimal(in.readString());
        updQtyA = (Integer) in.readSerializable();
        uniida = (Integer) in.readSerializable();
        replid = (Integer) in.readSerializable();
        isDeleted = (Integer) in.readSerializable();
        lockedDiscount = (Integer) in.readSerializable();
        categoryId = (Integer) in.readSerializable();
        // The class loader is needed so the nested Parcelable types can be resolved when
        // unparceling.
        mProductItemDiscounts = in.readParcelable(ProductItemDiscounts.class.getClassLoader());
        mProductItemSpecialDiscounts = in.readParcelable(ProductItemSpecialDiscounts.class.getClassLoader());
        mExtraFields = ParcelableMapUtilities.readSimpleArrayMap(in, ExtraFieldValues.class);
        // hasaffectedstock is read last because writeToParcel writes it after the extra fields
        // map.
        hasaffectedstock = (Integer) in.readSerializable();
    }

    public BigDecimal getQuantityA() {
        return quantityA;
    }

    /**
     * Unlike setQuantityB, this stores null as given. writeToParcel needs a non-null quantityA.
     */
    public void setQuantityA(BigDecimal quantityA) {
        this.quantityA = quantityA;
    }

    public BigDecimal getQuantityB() {
        return quantityB;
    }

    public void setQuantityB(BigDecimal quantityB) {
        this.quantityB = (quantityB == null) ? BigDecimal.ZERO : quantityB;
    }

    /**
     * The unit's packaging qty of the product selected by the user
     *
     * @return packaging qty of the selected unit
     */
    public BigDecimal getPackagingQty() {
        return packagingQty;
    }

    /**
     * The unit's packaging qty of the product selected by the user
     *
     * @param packagingQty packaging qty of the selected unit; null is stored as zero
     */
    public void setPackagingQty(BigDecimal packagingQty) {
        this.packagingQty = (packagingQty == null) ? BigDecimal.ZERO : packagingQty;
    }

    public BigDecimal getStiRatioFrom() {
        return stiRatioFrom;
    }

    /**
     * The "from" conversion ratio for the selected unit of the product
     *
     * @param stiRatioFrom the ratio; null is stored as one
     */
    public void setStiRatioFrom(BigDecimal stiRatioFrom) {
        this.stiRatioFrom = stiRatioFrom == null ? BigDecimal.ONE : stiRatioFrom;

    }

    public BigDecimal getStiRatioTo() {
        return stiRatioTo;
    }

    /**
     * The "to" conversion ratio for the selected unit of the product
     *
     * @param stiRatioTo the ratio; null is stored as one
     */
    public void setStiRatioTo(BigDecimal stiRatioTo) {
        this.stiRatioTo = stiRatioTo == null ? BigDecimal.ONE : stiRatioTo;
    }

    /**
     * Gets the stock consumption or addition for the current selected wrhId and Sti ID.
     *
     * @return wrhStock.The stock consumption (in positive values) or addition( in negative values).
     */
    public BigDecimal getWrhStock() {
        return wrhStock;
    }

    /**
     * Sets the stock consumption or addition for the current selected wrhId and Sti ID.
     *
     * @param wrhStock The stock consumption (in positive values) or addition( in negative values).
     */
    public void setWrhStock(BigDecimal wrhStock) {
        this.wrhStock = wrhStock == null ? BigDecimal.ZERO : wrhStock;
    }

    public Integer getStiid() {
        return stiid;
    }

    public void setStiid(Integer stiid) {
        this.stiid = stiid;
    }

    public Integer getInvDetailId() {
        return invDetailId;
    }

    public void setInvDetailId(Integer invDetailId) {
        this.invDetailId = invDetailId;
    }

    public Integer getInvMasterId() {
        return invMasterId;
    }

    public void setInvMasterId(Integer invMasterId) {
        this.invMasterId = invMasterId;
    }

    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getWrhid() {
        return wrhid;
    }

    public void setWrhid(String wrhid) {
        this.wrhid = wrhid;
    }

    public Integer getSetId() {
        return setid;
    }

    public void setSetId(Integer setid) {
        this.setid = setid;
    }

    public Integer getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(Integer issynced) {
        this.isSynced = issynced;
    }

    public Integer getIsClone() {
        return isClone;
    }

    public void setIsClone(Integer isClone) {
        this.isClone = isClone;
    }

    /**
     * Get the weight of the product row
     *
     * @return weight of the product row
     */
    public BigDecimal getRowWeight() {
        return rowWeight;
    }

    /**
     * Set the weight of the product row
     *
     * @param rowWeight weight of the product row; null is stored as zero
     */
    public void setRowWeight(BigDecimal rowWeight) {
        this.rowWeight = rowWeight == null ? BigDecimal.ZERO : rowWeight;
    }

    public BigDecimal getExpiredQuantityA() {
        return expiredQuantityA;
    }

    /**
     * The quantityA of the material that is declared as expired
     *
     * @param expiredQuantityA The quantityA of the material that is declared as expired
     */
    public void setExpiredQuantityA(BigDecimal expiredQuantityA) {
        // No null substitution is done here or in the other expired and fresh setters. All four
        // must be non-null before the row is parceled.
        this.expiredQuantityA = expiredQuantityA;
    }

    public BigDecimal getExpiredQuantityB() {
        return expiredQuantityB;
    }

    /**
     * The quantityB of the material that is declared as expired
     *
     * @param expiredQuantityB The quantityB of the material that is declared as expired
     */
    public void setExpiredQuantityB(BigDecimal expiredQuantityB) {
        this.expiredQuantityB = expiredQuantityB;
    }

    public BigDecimal getFreshQuantityA() {
        return freshQuantityA;
    }

    /**
     * The quantityA of the material that is declared as not expired
     *
     * @param freshQuantityA The quantityA of the material that is declared as not expired
     */
    public void setFreshQuantityA(BigDecimal freshQuantityA) {
        this.freshQuantityA = freshQuantityA;
    }

    public BigDecimal getFreshQuantityB() {
        return freshQuantityB;
    }

    /**
     * The quantityB of the material that is declared as not expired
     *
     * @param freshQuantityB The quantityB of the material that is declared as not expired
     */
    public void setFreshQuantityB(BigDecimal freshQuantityB) {
        this.freshQuantityB = freshQuantityB;
    }

    public BigDecimal getWeightPerUnit() {
        return weightPerUnit;
    }

    /**
     * Set the weight per unit of the product
     *
     * @param weightPerUnit weight per unit of the product; null is stored as zero
     */
    public void setWeightPerUnit(BigDecimal weightPerUnit) {
        this.weightPerUnit = (weightPerUnit == null) ? BigDecimal.ZERO : weightPerUnit;
    }

    public ProductItemDiscounts getProductItemDiscounts() {
        return mProductItemDiscounts;
    }

    /**
     * Discount data of the row
     *
     * @param productItemDiscounts the discount data of the row
     */
    public void setProductItemDiscounts(ProductItemDiscounts productItemDiscounts) {
        this.mProductItemDiscounts = productItemDiscounts;
    }

    public SimpleArrayMap<String, ExtraFieldValues> getExtraFields() {
        return mExtraFields;
    }

    public void setExtraFields(SimpleArrayMap<String, ExtraFieldValues> extraFields) {
        mExtraFields = extraFields;
    }

    public ProductItemSpecialDiscounts getProductItemSpecialDiscounts() {
        return mProductItemSpecialDiscounts;
    }

    /**
     * Special discount data of the row
     *
     * @param productItemSpecialDiscounts the special discount data of the row
     */
    public void setProductItemSpecialDiscounts(ProductItemSpecialDiscounts productItemSpecialDiscounts) {
        this.mProductItemSpecialDiscounts = productItemSpecialDiscounts;
    }

    public DetailStockAvailability getDetailStockAvailability() {
        return mDetailStockAvailability;
    }

    /**
     * The stock availability of the selected product
     *
     * @param detailStockAvailability the stock availability
     */
    public void setDetailStockAvailability(DetailStockAvailability detailStockAvailability) {
        mDetailStockAvailability = detailStockAvailability;
    }

    public Integer getUpdQtyA() {
        return updQtyA;
    }

    public void setUpdQtyA(Integer updQtyA) {
        this.updQtyA = updQtyA;
    }

    public Integer getUniida() {
        return uniida;
    }

    public void setUniida(Integer uniida) {
        this.uniida = uniida;
    }

    public Integer getReplid() {
        return replid;
    }

    public void setReplid(Integer replid) {
        this.replid = replid;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getLockedDiscount() {
        return lockedDiscount;
    }

    public void setLockedDiscount(Integer lockedDiscount) {
        this.lockedDiscount = lockedDiscount;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    /**
     * Category id of the product in row
     *
     * @param categoryId the categoryId of the new row product
     */
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getHasAffectedStock() {
        return hasaffectedstock;
    }

    public void setHasAffectedStock(Integer hasaffectedstock) {
        this.hasaffectedstock = hasaffectedstock;
    }

    @Override
    public String toString() {
        // rowWeight and weightPerUnit go through toPlainString, so they must be non-null here. The
        // other fields print "null" when unset.
        return "ProductItemRow{" +
                "quantityA=" + quantityA +
                ", quantityB=" + quantityB +
                ", packagingQty=" + packagingQty +
                ", stiRatioFrom=" + stiRatioFrom +
                ", stiRatioTo=" + stiRatioTo +
                ", wrhStock=" + wrhStock +
                ", mProductItemDiscounts=" + mProductItemDiscounts +
                ", mProductItemSpecialDiscounts=" + mProductItemSpecialDiscounts +
                ", mExtraFields=" + mExtraFields +
                ", stiid=" + stiid +
                ", invDetailId=" + invDetailId +
                ", invMasterId=" + invMasterId +
                ", lineNumber=" + lineNumber +
                ", wrhid=" + wrhid +
                ", setid=" + setid +
                ", isSynced=" + isSynced +
                ", isClone=" + isClone +
                ", rowWeight=" + rowWeight.toPlainString() +
                ", weightPerUnit=" + weightPerUnit.toPlainString() +
                ", expiredQuantityA=" + expiredQuantityA +
                ", expiredQuantityB=" + expiredQuantityB +
                ", freshQuantityA=" + freshQuantityA +
                ", freshQuantityB=" + freshQuantityB +
                ", updQtyA =" + updQtyA +
                ", uniida =" + uniida +
                ", replid =" + replid +
                ", isDeleted =" + isDeleted +
                ", lockedDiscount =" + lockedDiscount +
                ", categoryId =" + categoryId +
                ", hasaffectedstock =" + hasaffectedstock +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor. Every BigDecimal field
     * must be non-null. toPlainString never uses exponent form. For example, 1.50 is written as
     * "1.50" and read back with scale 2, but 1E+3 is written as "1000" and read back with scale 0.
     * That result is equal by compareTo but not by equals.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quantityA.toPlainString());
        dest.writeString(quantityB.toPlainString());
        dest.writeString(packagingQty.toPlainString());
        dest.writeString(stiRatioFrom.toPlainString());
        dest.writeString(stiRatioTo.toPlainString());
        dest.writeString(wrhStock.toPlainString());
        // writeSerializable keeps a null Integer distinct from 0, which writeInt could not do.
        dest.writeSerializable(stiid);
        dest.writeSerializable(invDetailId);
        dest.writeSerializable(invMasterId);
        dest.writeSerializable(lineNumber);
        // writeString accepts null and readString returns it, so a null wrhid survives the round
        // trip.
        dest.writeString(wrhid);
        dest.writeString(stiname);
        dest.writeString(sticode);
        dest.writeSerializable(setid);
        dest.writeSerializable(isSynced);
        dest.writeSerializable(isClone);
        dest.writeString(rowWeight.toPlainString());
        dest.writeString(weightPerUnit.toPlainString());
        dest.writeString(expiredQuantityA.toPlainString());
        dest.writeString(expiredQuantityB.toPlainString());
        dest.writeString(freshQuantityA.toPlainString());
        dest.writeString(freshQuantityB.toPlainString());
        dest.writeSerializable(updQtyA);
        dest.writeSerializable(uniida);
        dest.writeSerializable(replid);
        dest.writeSerializable(isDeleted);
        dest.writeSerializable(lockedDiscount);
        dest.writeSerializable(categoryId);
        dest.writeParcelable(mProductItemDiscounts, 0);
        dest.writeParcelable(mProductItemSpecialDiscounts, 0);
        // The matching read is ParcelableMapUtilities.readSimpleArrayMap, at the same position in
        // the Parcel constructor.
        ParcelableMapUtilities.writeSimpleArrayMap(mExtraFields, dest);
        dest.writeSerializable(hasaffectedstock);
    }

    /**
     * Android looks up this field by the name CREATOR. Renaming it or making it non-static breaks
     * unparceling.
     */
    public static final Creator<ProductItemRow> CREATOR = new Creator<ProductItemRow>() {
        @Override
        public ProductItemRow createFromParcel(Parcel source) {
            return new ProductItemRow(source);
        }

        @Override
        public ProductItemRow[] newArray(int size) {
            return new ProductItemRow[size];
        }
    };
}
