/*
 * Holds the description of one header field as strings and flags: the data member and store member
 * names, the database and PocketBiz type names, mandatory and extra flags, and an SQL text for the
 * default value. Values arrive through the five-argument constructor or the setters. The object
 * can cross an Android Parcel: writeToParcel writes seven values, and CREATOR rebuilds the field
 * through the protected Parcel constructor, which must read them back in the same order. The sql,
 * format and editable members that the interfaces demand are not stored here.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.DatabaseDataTypes;

public class HeaderItemField implements IHeaderField{
    protected String mDatamember;
    protected String mStoremember;
    protected String mDatabaseType;
    protected String mPocketBizType;
    protected boolean mMandatory;
    protected boolean mExtra;
    protected String mDefaultValueSql;


    public static final Parcelable.Creator<HeaderItemField> CREATOR = new Parcelable.Creator<HeaderItemField>() {
        @Override
        public HeaderItemField createFromParcel(Parcel in) {
            return new HeaderItemField(in);
        }

        @Override
        public HeaderItemField[] newArray(int size) {
            return new HeaderItemField[size];
        }
    };
    public HeaderItemField(){}

    /**
     * Sets five of the seven fields; the PocketBiz type stays null and the extra flag stays false
     * until their setters run.
     */
    public HeaderItemField(String datamember, String storemember, String databaseType, boolean mandatory, String defaltValueSql) {
        this.mDatamember = datamember;
        this.mStoremember = storemember;
        mDatabaseType = databaseType;
        mMandatory = mandatory;
        mDefaultValueSql = defaltValueSql;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
     * later value. The database type string is passed through DatabaseDataTypes.getDbDataType
     * before it is kept, and any nonzero byte reads as true.
     */
    protected HeaderItemField(Parcel in) {
        mDatamember = in.readString();
        mStoremember = in.readString();
        mDatabaseType = DatabaseDataTypes.getDbDataType(in.readString());
        mMandatory = in.readByte() != 0;
        mDefaultValueSql = in.readString();
        mPocketBizType = in.readString();
        mExtra = in.readByte() != 0;
    }

    public String getDatamember() {
        return mDatamember;
    }

    public void setDatamember(String mDatamember) {
        this.mDatamember = mDatamember;
    }

    public String getStoremember() {
        return mStoremember;
    }

    public void setStoremember(String mStoremember) {
        this.mStoremember = mStoremember;
    }

    public String getDatabaseType() {
        return mDatabaseType;
    }

    public void setDatabaseType(String mDatabaseType) {
        this.mDatabaseType = mDatabaseType;
    }
    public String getPocketbizType() {
        return mPocketBizType;
    }

    public void setPocketbizType(String mPocketbizType) {
        this.mPocketBizType = mPocketbizType;
    }


    public boolean getMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mMandatory = mandatory;
    }

    public String getDefaltValueSql() {
        return mDefaultValueSql;
    }

    public void setDefaultValueSql(String defaltValue) {
        this.mDefaultValueSql = defaltValue;
    }

    // interface implementation
    @Override
    public String getSql(){
        // Always null: this class keeps no SQL, format or editable state, so these getters return
        // constants and the matching setters ignore their argument.
        return null;
    }
    @Override
    public void setSql(String sql){

    }

    @Override
    public String getFormat(){
        return null;
    }
    @Override
    public void setFormat(String format){

    }

    @Override
    public boolean isEditable(){
        return false;
    }
    @Override
    public void setEditable(boolean editable){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDatamember);
        dest.writeString(mStoremember);
        dest.writeString(mDatabaseType);
        // Booleans travel as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (mMandatory ? 1 : 0));
        dest.writeString(mDefaultValueSql);
        dest.writeString(mPocketBizType);
        dest.writeByte((byte) (mExtra ? 1 : 0));
    }

    public boolean isExtra() {
        return mExtra;
    }

    public void setExtra(boolean extra) {
        mExtra = extra;
    }
}
