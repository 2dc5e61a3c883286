/*
 * Holds one special-discount rule row: two discount percentages and two discount values with their
 * target field names and int way codes, a quantity threshold, a price, four value/field/table
 * mapping triples, a priority and usage flags. Rows pass between Android components as
 * Parcelables. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * carrying BigDecimal amounts as plain strings and booleans as bytes. copy() produces a duplicate
 * that always starts with toBeUsed set to true. The nested comparators sort rows by descending
 * priority, then break ties by descending discountID or by ascending fromQty.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Comparator;

public class ItemDiscountRow implements Parcelable {

    private String descr;
    /**
     * Nullable, and writeValue/readValue carry the null across a Parcel, so "no ID" survives the
     * round trip.
     */
    private Integer discountID = null;
    /**
     * The BigDecimal fields start at ZERO and their setters turn null into ZERO, so they stay
     * non-null; writeToParcel depends on this because it calls toPlainString on each of them.
     */
    private BigDecimal discPerc1 = BigDecimal.ZERO;
    private BigDecimal discPerc2 = BigDecimal.ZERO;
    /**
     * Default target field names, kept unless a setter replaces them; these String setters store
     * null as given.
     */
    private String disc1Field = "itemdisc";
    private String disc2Field = "prcdisc";
    private BigDecimal fromQty = BigDecimal.ZERO;
    private BigDecimal price = BigDecimal.ZERO;
    /**
     * Nullable like discountID and parcelled the same way with writeValue.
     */
    private Integer discountGroupTypeID = null;
    private int discountKind;
    /**
     * Four numbered value/field-mapping/table-mapping slots; this class only stores, copies and
     * parcels them.
     */
    private String field1Value;
    private String field2Value;
    private String field3Value;
    private String field4Value;
    private String field1Mapping;
    private String field2Mapping;
    private String field3Mapping;
    private String field4Mapping;
    private String table1Mapping;
    private String table2Mapping;
    private String table3Mapping;
    private String table4Mapping;
    /**
     * Checked first by both comparators: larger values sort earlier.
     */
    private int priority;
    private String stiId;
    /**
     * True on construction and forced back to true by copy(), so a duplicate never inherits a
     * cleared flag.
     */
    private boolean toBeUsed = true;
    /**
     * Int codes per discount slot, stored, copied and parcelled untouched.
     */
    private int disc1Way;
    private int disc2Way;
    private boolean isGroup = false;
    private BigDecimal discValue1 = BigDecimal.ZERO;
    private BigDecimal discValue2 = BigDecimal.ZERO;
    /**
     * Both false by default; copy() and the Parcel round trip preserve them.
     */
    private boolean appliedDiscountValue1;
    private boolean appliedDiscountValue2;

    //<editor-fold desc="Contructors">
    public ItemDiscountRow() {
        super();
    }

    /**
     * Used by CREATOR. Reads fields in exactly the order writeToParcel wrote them; adding,
     * removing or reordering a field on one side without the other shifts every later read and
     * corrupts the row or throws.
     */
    protected ItemDiscountRow(Parcel in) {
        this.descr = in.readString();
        // readValue with the Integer class loader returns either the Integer or the null that
        // writeValue stored.
        this.discountID = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds the amount from its plain-string form, e.g. "12.50" gives 12.50 with scale 2
        // kept.
        this.discPerc1 = new BigDecimal(in.readString());
        this.discPerc2 = new BigDecimal(in.readString());
        this.disc1Field = in.readString();
        this.disc2Field = in.readString();
        this.fromQty = new BigDecimal(in.readString());
        this.price = new BigDecimal(in.readString());
        this.discountGroupTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        // The raw int written by writeToParcel is not stored directly; it is passed through
        // SpecialDiscountsGlobals.getSpecialDiscountType first.
        this.discountKind = SpecialDiscountsGlobals.getSpecialDiscountType(in.readInt());
        this.field1Value = in.readString();
        this.field2Value = in.readString();
        this.field3Value = in.readString();
        this.field4Value = in.readString();
        this.field1Mapping = in.readString();
        this.field2Mapping = in.readString();
        this.field3Mapping = in.readString();
        this.field4Mapping = in.readString();
        this.table1Mapping = in.readString();
        this.table2Mapping = in.readString();
        this.table3Mapping = in.readString();
        this.table4Mapping = in.readString();
        this.priority = in.readInt();
        this.stiId = in.readString();
        // Booleans travel as one byte: any non-zero byte reads as true, matching the 1/0 written
        // in writeToParcel.
        this.toBeUsed = in.readByte() != 0;
        this.disc1Way = in.readInt();
        this.disc2Way = in.readInt();
        this.isGroup = in.readByte() != 0;
        this.discValue1 = new BigDecimal(in.readString());
        this.discValue2 = new BigDecimal(in.readString());
        this.appliedDiscountValue1 = in.readByte() != 0;
        this.appliedDiscountValue2 = in.readByte() != 0;
    }
    //</editor-fold>

    //<editor-fold desc="Getters - Setters">
    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Integer getDiscountID() {
        return discountID;
    }

    public void setDiscountID(Integer discountID) {
        this.discountID = discountID;
    }

    public BigDecimal getDiscPerc1() {
        return discPerc1;
    }

    public void setDiscPerc1(BigDecimal discPerc1) {
        // Null becomes ZERO, so getDiscPerc1 never returns null and parcelling cannot fail on it;
        // the fromQty, price and discValue setters follow the same rule.
        this.discPerc1 = (discPerc1 == null) ? BigDecimal.ZERO : discPerc1;
    }

    public BigDecimal getDiscPerc2() {
        return discPerc2;
    }

    public void setDiscPerc2(BigDecimal discPerc2) {
        this.discPerc2 = (discPerc2 == null) ? BigDecimal.ZERO : discPerc2;
    }

    public String getDisc1Field() {
        return disc1Field;
    }

    public void setDisc1Field(String disc1Field) {
        this.disc1Field = disc1Field;
    }

    public String getDisc2Field() {
        return disc2Field;
    }

    public void setDisc2Field(String disc2Field) {
        this.disc2Field = disc2Field;
    }

    public BigDecimal getFromQty() {
        return fromQty;
    }

    public void setFromQty(BigDecimal fromQty) {
        this.fromQty = (fromQty == null) ? BigDecimal.ZERO : fromQty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = (price == null) ? BigDecimal.ZERO : price;
    }

    public Integer getDiscountGroupTypeID() {
        return discountGroupTypeID;
    }

    public void setDiscountGroupTypeID(Integer discountGroupTypeID) {
        this.discountGroupTypeID = discountGroupTypeID;
    }

    public int getDiscountKind() {
        return discountKind;
    }

    public void setDiscountKind(int discountKind) {
        this.discountKind = discountKind;
    }

    public String getField1Value() {
        return field1Value;
    }

    public void setField1Value(String field1Value) {
        this.field1Value = field1Value;
    }

    public String getField2Value() {
        return field2Value;
    }

    public void setField2Value(String field2Value) {
        this.field2Value = field2Value;
    }

    public String getField3Value() {
        return field3Value;
    }

    public void setField3Value(String field3Value) {
        this.field3Value = field3Value;
    }

    public String getField4Value() {
        return field4Value;
    }

    public void setField4Value(String field4Value) {
        this.field4Value = field4Value;
    }

    public String getField1Mapping() {
        return field1Mapping;
    }

    public void setField1Mapping(String field1Mapping) {
        this.field1Mapping = field1Mapping;
    }

    public String getField2Mapping() {
        return field2Mapping;
    }

    public void setField2Mapping(String field2Mapping) {
        this.field2Mapping = field2Mapping;
    }

    public String getField3Mapping() {
        return field3Mapping;
    }

    public void setField3Mapping(String field3Mapping) {
        this.field3Mapping = field3Mapping;
    }

    public String getField4Mapping() {
        return field4Mapping;
    }

    public void setField4Mapping(String field4Mapping) {
        this.field4Mapping = field4Mapping;
    }

    public String getTable1Mapping() {
        return table1Mapping;
    }

    public void setTable1Mapping(String table1Mapping) {
        this.table1Mapping = table1Mapping;
    }

    public String getTable2Mapping() {
        return table2Mapping;
    }

    public void setTable2Mapping(String table2Mapping) {
        this.table2Mapping = table2Mapping;
    }

    public String getTable3Mapping() {
        return table3Mapping;
    }

    public void setTable3Mapping(String table3Mapping) {
        this.table3Mapping = table3Mapping;
    }

    public String getTable4Mapping() {
        return table4Mapping;
    }

    public void setTable4Mapping(String table4Mapping) {
        this.table4Mapping = table4Mapping;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getStiId() {
        return stiId;
    }

    public void setStiId(String stiId) {
        this.stiId = stiId;
    }

    public boolean isToBeUsed() {
        return toBeUsed;
    }

    public void setToBeUsed(boolean toBeUsed) {
        this.toBeUsed = toBeUsed;
    }

    public int getDisc1Way() {
        return disc1Way;
    }

    public void setDisc1Way(int disc1way) {
        this.disc1Way = disc1way;
    }

    public int getDisc2Way() {
        return disc2Way;
    }

    public void setDisc2Way(int disc2way) {
        this.disc2Way = disc2way;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public BigDecimal getDiscValue1() {
        return discValue1;
    }

    public void setDiscValue1(BigDecimal discValue1) {
        this.discValue1 = (discValue1 == null) ? BigDecimal.ZERO : discValue1;
    }

    public BigDecimal getDiscValue2() {
        return discValue2;
    }

    public void setDiscValue2(BigDecimal discValue2) {
        this.discValue2 = (discValue2 == null) ? BigDecimal.ZERO : discValue2;
    }

    public boolean isAppliedDiscountValue1() {
        return appliedDiscountValue1;
    }

    public void setAppliedDiscountValue1(boolean appliedDiscountValue1) {
        this.appliedDiscountValue1 = appliedDiscountValue1;
    }

    public boolean isAppliedDiscountValue2() {
        return appliedDiscountValue2;
    }

    public void setAppliedDiscountValue2(boolean appliedDiscountValue2) {
        this.appliedDiscountValue2 = appliedDiscountValue2;
    }
    //</editor-fold>

    public ItemDiscountRow copy() throws CloneNotSupportedException {
        ItemDiscountRow obj = new ItemDiscountRow();
        obj.setDescr(this.descr);
        obj.setDiscountID(this.discountID);
        obj.setDiscPerc1(this.discPerc1);
        obj.setDiscPerc2(this.discPerc2);
        obj.setDisc1Field(this.disc1Field);
        obj.setDisc2Field(this.disc2Field);
        obj.setFromQty(this.fromQty);
        obj.setPrice(this.price);
        obj.setDiscountGroupTypeID(this.discountGroupTypeID);
        obj.setDiscountKind(this.discountKind);
        obj.setField1Value(this.field1Value);
        obj.setField2Value(this.field2Value);
        obj.setField3Value(this.field3Value);
        obj.setField4Value(this.field4Value);
        obj.setField1Mapping(this.field1Mapping);
        obj.setField2Mapping(this.field2Mapping);
        obj.setField3Mapping(this.field3Mapping);
        obj.setField4Mapping(this.field4Mapping);
        obj.setTable1Mapping(this.table1Mapping);
        obj.setTable2Mapping(this.table2Mapping);
        obj.setTable3Mapping(this.table3Mapping);
        obj.setTable4Mapping(this.table4Mapping);
        obj.setPriority(this.priority);
        obj.setStiId(this.stiId);
        // Unlike every other field, toBeUsed is not copied: the duplicate always starts as usable
        // even if this row was switched off.
        obj.setToBeUsed(true);
        obj.setDisc1Way(this.disc1Way);
        obj.setDisc2Way(this.disc2Way);
        obj.setGroup(this.isGroup);
        obj.setDiscValue1(this.discValue1);
        obj.setDiscValue2(this.discValue2);
        obj.setAppliedDiscountValue1(this.appliedDiscountValue1);
        obj.setAppliedDiscountValue2(this.appliedDiscountValue2);
        return obj;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * Write order here is the read order in the Parcel constructor, so change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descr);
        // writeValue tags the type, so a null discountID is written and read back as null.
        dest.writeValue(this.discountID);
        // toPlainString avoids exponent notation. For example, 1E+3 is written as "1000", which
        // the BigDecimal(String) constructor reads back as the same number.
        dest.writeString(this.discPerc1.toPlainString());
        dest.writeString(this.discPerc2.toPlainString());
        dest.writeString(this.disc1Field);
        dest.writeString(this.disc2Field);
        dest.writeString(this.fromQty.toPlainString());
        dest.writeString(this.price.toPlainString());
        dest.writeValue(this.discountGroupTypeID);
        // Written as the raw int; the mapping through SpecialDiscountsGlobals happens only on
        // read.
        dest.writeInt(this.discountKind);
        dest.writeString(this.field1Value);
        dest.writeString(this.field2Value);
        dest.writeString(this.field3Value);
        dest.writeString(this.field4Value);
        dest.writeString(this.field1Mapping);
        dest.writeString(this.field2Mapping);
        dest.writeString(this.field3Mapping);
        dest.writeString(this.field4Mapping);
        dest.writeString(this.table1Mapping);
        dest.writeString(this.table2Mapping);
        dest.writeString(this.table3Mapping);
        dest.writeString(this.table4Mapping);
        dest.writeInt(this.priority);
        dest.writeString(this.stiId);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (this.toBeUsed ? 1 : 0));
        dest.writeInt(this.disc1Way);
        dest.writeInt(this.disc2Way);
        dest.writeByte((byte) (this.isGroup ? 1 : 0));
        dest.writeString(this.discValue1.toPlainString());
        dest.writeString(this.discValue2.toPlainString());
        dest.writeByte((byte) (this.appliedDiscountValue1 ? 1 : 0));
        dest.writeByte((byte) (this.appliedDiscountValue2 ? 1 : 0));
    }

    /**
     * Android needs this static CREATOR field to rebuild rows. createFromParcel delegates to the
     * protected Parcel constructor, and newArray allocates a typed array of nulls.
     */
    public static final Parcelable.Creator<ItemDiscountRow> CREATOR = new Parcelable.Creator<ItemDiscountRow>() {
        public ItemDiscountRow createFromParcel(Parcel in) {
            return new ItemDiscountRow(in);
        }

        public ItemDiscountRow[] newArray(int size) {
            return new ItemDiscountRow[size];
        }
    };

    //<editor-fold desc="Comparers">
    public static class CompDiscountID implements Comparator<ItemDiscountRow> {
        /**
         * Orders by priority, highest first, then by discountID, highest first.
         */
        @Override
        public int compare(ItemDiscountRow o1, ItemDiscountRow o2) {
            // Comparing o2 to o1 reverses the natural order. With priorities 5 and 2 this returns
            // a negative value, so the priority-5 row comes first.
            int retValPr = Integer.valueOf(o2.priority).compareTo(o1.priority);
            if (retValPr != 0) return retValPr;
            else {
                // If either discountID is null, the two rows count as equal and neither moves
                // ahead of the other.
                if (o1.discountID == null) return 0;
                else if (o2.discountID == null) return 0;
                else {
                    // Descending ID among equal priorities, e.g. ID 7 sorts before ID 3.
                    return o2.discountID.compareTo(o1.discountID);
                }
            }
        }
    }

    /**
     * Orders by priority, highest first, then by fromQty ascending, so within one priority the
     * smallest quantity threshold comes first.
     */
    public static class CompFromQty implements Comparator<ItemDiscountRow> {
        @Override
        public int compare(ItemDiscountRow o1, ItemDiscountRow o2) {
            int retValPr = Integer.valueOf(o2.priority).compareTo(o1.priority);
            if (retValPr != 0) return retValPr;
            else {
                // A null fromQty on either side is treated as a tie.
                if (o1.fromQty == null) return 0;
                else if (o2.fromQty == null) return 0;
                else {
                    // compareTo ignores scale, so 5.0 and 5 tie. At equal priority, a row with
                    // fromQty 10 precedes one with fromQty 50.
                    return o1.fromQty.compareTo(o2.fromQty);
                }
            }
        }
    }
    //</editor-fold>
}
