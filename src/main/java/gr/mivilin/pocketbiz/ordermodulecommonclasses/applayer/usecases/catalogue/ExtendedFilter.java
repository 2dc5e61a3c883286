/*
 * Describes one catalogue filter field and the value chosen for it, and can travel between Android
 * components either as a Parcelable or through Java serialization. The datamember, token, title,
 * type and SQL clause come from the constructor. Display and value start empty and are filled
 * later through their setters. ExtendedFilterWidgetFactory reads the type to decide which editor
 * to build and uses the SQL clause as the source of choices.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ExtendedFilter implements Parcelable,Serializable {

    /**
     * Key names, one per field, each spelled like the field it names.
     */
    public static String DATAMEMBER = "datamember";
    public static String TOKEN = "token";
    public static String TITLE = "title";
    public static String POCKETBIZTYPE = "pocketbiztype";
    public static String SQLCLAUSE = "sqlclause";
    public static String DISPLAY = "display";
    public static String VALUE = "value";

    private String mDatamember;
    private String mToken;
    private String mTitle;
    private String mPocketbizType;
    private String mSqlClause;
    private String mDisplay;
    private String mValue;

    public ExtendedFilter(String mDatamember, String mToken, String mTitle, String mPocketbizType, String mSqlClause) {
        this.mDatamember = mDatamember;
        this.mTitle = mTitle;
        this.mToken = mToken;
        this.mPocketbizType = mPocketbizType;
        this.mSqlClause = mSqlClause;
        // Display and value begin as empty strings, not null, so a fresh filter reads as unset to
        // empty checks such as the spinner preselection in ExtendedFilterWidgetFactory.
        this.mDisplay ="";
        this.mValue = "";
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; adding or reordering
     * a field means changing both places together.
     */
    protected ExtendedFilter(Parcel in) {
        mDatamember = in.readString();
        mToken = in.readString();
        mTitle = in.readString();
        mPocketbizType = in.readString();
        mSqlClause = in.readString();
        mDisplay = in.readString();
        mValue = in.readString();
    }



    public String getDatamember() {
        return mDatamember;
    }

    public void setDatamember(String mDatamember) {
        this.mDatamember = mDatamember;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getPocketbizType() {
        return mPocketbizType;
    }

    public void setPocketbizType(String mPocketbizType) {
        this.mPocketbizType = mPocketbizType;
    }

    public String getSqlClause() {
        return mSqlClause;
    }

    public void setSqlClause(String mSqlClause) {
        this.mSqlClause = mSqlClause;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public void setDisplay(String mDisplay) {
        this.mDisplay = mDisplay;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are flattened, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDatamember);
        dest.writeString(mToken);
        dest.writeString(mTitle);
        dest.writeString(mPocketbizType);
        dest.writeString(mSqlClause);
        dest.writeString(mDisplay);
        dest.writeString(mValue);
    }

    /**
     * Factory required by Android's Parcelable contract for rebuilding single instances and
     * arrays.
     */
    public static final Creator<ExtendedFilter> CREATOR = new Creator<ExtendedFilter>() {
        @Override
        public ExtendedFilter createFromParcel(Parcel in) {
            return new ExtendedFilter(in);
        }

        @Override
        public ExtendedFilter[] newArray(int size) {
            return new ExtendedFilter[size];
        }
    };
}
