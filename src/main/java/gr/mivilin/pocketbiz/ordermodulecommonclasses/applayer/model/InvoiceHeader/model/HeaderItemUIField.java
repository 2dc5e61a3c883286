/*
 * Describes how one header field is shown and edited: its validation and title text, the data
 * member it binds to, database and PocketBiz type names, format, display order, SQL, an
 * insertion-ordered map of values, a default value, and editable, multiline, required and extra
 * flags. The ten-argument constructor fills the display part; the database type, default value,
 * required and extra values are set only through setters. For Parcel transport, CREATOR calls the
 * protected Parcel constructor, which reads nine values. The map, default value, required, extra
 * and database type are not read there and keep their Java defaults.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.PocketbizDataTypes;

import java.util.LinkedHashMap;

public class HeaderItemUIField implements IHeaderUIField{
    protected String mValidation;
    protected String mTitle;
    protected String mDatamember;
    protected String mDatabaseType;
    protected String mPocketBizType;
    protected String mFormat;
    protected String mSql;
    protected String mOrder;
    protected boolean mEditable;
    protected boolean mExtra;
    protected boolean mMultiline;
    /**
     * Ordered option map; it is null when the no-argument or Parcel constructor was used and
     * setValues was never called.
     */
    protected LinkedHashMap<String, String> mValues;
    protected String mDefaultValue;
    protected boolean mRequired;


    public static final Parcelable.Creator<HeaderItemUIField> CREATOR = new Parcelable.Creator<HeaderItemUIField>() {
        @Override
        public HeaderItemUIField createFromParcel(Parcel in) {
            return new HeaderItemUIField(in);
        }

        @Override
        public HeaderItemUIField[] newArray(int size) {
            return new HeaderItemUIField[size];
        }
    };
    public HeaderItemUIField(){}

    /**
     * The values map is stored by reference, so later changes the caller makes to it are seen
     * through getValues. Because it is a LinkedHashMap, the entries keep the order they were
     * inserted in.
     */
    public HeaderItemUIField(String validation, String title, String datamember, String pocketbiztype, String format,
                             String order, boolean editable, boolean multiLine, String sql, LinkedHashMap<String, String> values) {
        this.mValidation = validation;
        this.mTitle = title;
        this.mDatamember = datamember;
        this.mPocketBizType = pocketbiztype;
        this.mFormat = format;
        this.mOrder = order;
        this.mEditable = editable;
        this.mMultiline = multiLine;
        this.mSql = sql;
        this.mValues = values;
    }

    /**
     * Reads validation, title, data member, type, format, order, the editable and multiline bytes
     * and the SQL in that order. The type string passes through PocketbizDataTypes.getPbDataType,
     * and a nonzero byte means true.
     */
    protected HeaderItemUIField(Parcel in) {
       mValidation = in.readString();
       mTitle = in.readString();
       mDatamember = in.readString();
        mPocketBizType = PocketbizDataTypes.getPbDataType(in.readString());
       mFormat = in.readString();
       mOrder = in.readString();
       mEditable = in.readByte() != 0;
       mMultiline = in.readByte() != 0;
       mSql = in.readString();
    }

    public String getValidation() {
        return mValidation;
    }

    public void setValidation(String validation) {
        this.mValidation = validation;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDatamember() {
        return mDatamember;
    }

    public void setDatamember(String mDatamember) {
        this.mDatamember = mDatamember;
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

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String mFormat) { this.mFormat = mFormat; }

    public String getSql() {
        return mSql;
    }

    public void setSql(String sql) {
        this.mSql = sql;
    }

    /**
     * Returns the stored editable flag; isEditable, which a parent interface requires, returns
     * false whatever this flag holds.
     */
    public boolean getEditable() {
        return mEditable;
    }

    public void setEditable(boolean isEditable) {
        this.mEditable = isEditable;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }

    public boolean getMultiline() {
        return mMultiline;
    }

    public void setMultiline(boolean isMultiline) {
        this.mMultiline = isMultiline;
    }

    public LinkedHashMap<String, String> getValues() {
        return mValues;
    }

    public void setValues(LinkedHashMap<String, String> values) {
        mValues = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public boolean isExtra() {
        return mExtra;
    }

    public void setExtra(boolean extra) {
        mExtra = extra;
    }

    public boolean getRequired() {
        return mRequired;
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(String defLogicValue) {
        this.mDefaultValue = defLogicValue;
    }
    // interface implementation
    @Override
    public String getStoremember(){
        // No store member is kept for a display field: the getter returns null and the setter
        // discards its argument.
        return null;
    }
    @Override
    public void setStoremember(String storemember){

    }
    @Override
    public boolean isEditable(){
        return false;
    }

}
