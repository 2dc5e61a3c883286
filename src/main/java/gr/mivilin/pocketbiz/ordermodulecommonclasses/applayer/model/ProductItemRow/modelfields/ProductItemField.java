/*
 * Mutable holder for one product item row field's settings, implementing the extra-field contract
 * with plain getters and setters over protected fields. Instances are built empty, from the
 * seven-argument constructor, or rebuilt from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor must stay in lockstep, field for field, because Parcel data is read back by
 * position. The two subclasses replace isExtra with a constant.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.DatabaseDataTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.PocketbizDataTypes;

public class ProductItemField implements IExtraModelField, Parcelable {
    protected String mDatamember;
    protected boolean mEditable;
    protected String mPocketbizType;
    protected String mDatabaseType;
    protected String mFormat;
    protected String mSql;
    protected String mStoremember;
    /**
     * Neither public constructor sets this, so it stays false until setExtra is called or a Parcel
     * restores it.
     */
    protected boolean mExtra;

    public ProductItemField() {
    }

    /**
     * Leaves mExtra at its default of false. Every other field is stored exactly as given,
     * including null.
     */
    public ProductItemField(String datamember, boolean editable, String pocketbizType, String databaseType, String format, String sql, String storemember) {
        mDatamember = datamember;
        mEditable = editable;
        mPocketbizType = pocketbizType;
        mDatabaseType = databaseType;
        mFormat = format;
        mSql = sql;
        mStoremember = storemember;
    }

    @Override
    public String getDatamember() {
        return mDatamember;
    }

    @Override
    public void setDatamember(String datamember) {
        mDatamember = datamember;
    }

    @Override
    public boolean isEditable() {
        return mEditable;
    }

    @Override
    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    @Override
    public String getPocketbizType() {
        return mPocketbizType;
    }

    @Override
    public void setPocketbizType(String pocketbizType) {
        mPocketbizType = pocketbizType;
    }

    @Override
    public String getDatabaseType() {
        return mDatabaseType;
    }

    @Override
    public void setDatabaseType(String databaseType) {
        mDatabaseType = databaseType;
    }

    @Override
    public String getFormat() {
        return mFormat;
    }

    @Override
    public void setFormat(String format) {
        mFormat = format;
    }

    @Override
    public String getSql() {
        return mSql;
    }

    @Override
    public void setSql(String sql) {
        mSql = sql;
    }

    @Override
    public String getStoremember() {
        return mStoremember;
    }

    @Override
    public void setStoremember(String storemember) {
        mStoremember = storemember;
    }

    @Override
    public boolean isExtra() {
        return mExtra;
    }

    @Override
    public void setExtra(boolean extra) {
        mExtra = extra;
    }

    /**
     * Lists every field under its member name, with strings quoted and booleans not.
     */
    @Override
    public String toString() {
        return "ProductItemField{" +
                "mDatamember='" + mDatamember + '\'' +
                ", mEditable=" + mEditable +
                ", mPocketbizType='" + mPocketbizType + '\'' +
                ", mDatabaseType='" + mDatabaseType + '\'' +
                ", mFormat='" + mFormat + '\'' +
                ", mSql='" + mSql + '\'' +
                ", mStoremember='" + mStoremember + '\'' +
                ", mExtra=" + mExtra +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDatamember);
        // Booleans travel as a single byte, 1 for true and 0 for false. The reading side treats
        // any nonzero byte as true.
        dest.writeByte(this.mEditable ? (byte) 1 : (byte) 0);
        dest.writeString(this.mPocketbizType);
        dest.writeString(this.mDatabaseType);
        dest.writeString(this.mFormat);
        dest.writeString(this.mSql);
        dest.writeString(this.mStoremember);
        dest.writeByte(this.mExtra ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side would shift every
     * later value into the wrong field.
     */
    protected ProductItemField(Parcel in) {
        this.mDatamember = in.readString();
        this.mEditable = in.readByte() != 0;
        // Unlike the other strings, the two type strings pass through the PocketbizDataTypes and
        // DatabaseDataTypes lookups on the way in, so the restored values are what those mappers
        // return rather than the raw written text.
        this.mPocketbizType = PocketbizDataTypes.getPbDataType(in.readString());
        this.mDatabaseType = DatabaseDataTypes.getDbDataType(in.readString());
        this.mFormat = in.readString();
        this.mSql = in.readString();
        this.mStoremember = in.readString();
        this.mExtra = in.readByte() != 0;
    }

    /**
     * Android uses this to recreate instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<ProductItemField> CREATOR = new Creator<ProductItemField>() {
        @Override
        public ProductItemField createFromParcel(Parcel source) {
            return new ProductItemField(source);
        }

        @Override
        public ProductItemField[] newArray(int size) {
            return new ProductItemField[size];
        }
    };
}
