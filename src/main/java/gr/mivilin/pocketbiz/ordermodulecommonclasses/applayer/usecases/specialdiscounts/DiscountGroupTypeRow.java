/*
 * Carries one row of tblDiscountGroupTypes: the type id, up to four join table and join field
 * names, and a priority. Rows can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back by position and not by name. DiscountGroupTypesDaoOffline fills these rows, and
 * ActivityDiscountsHelper reads their join slots by number.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountGroupTypeRow implements Parcelable {

    /**
     * Boxed so that a missing id can be represented; createSubQuery throws when it is null.
     */
    private Integer discountGroupTypeID;
    private String JoinTable1;
    private String JoinTable2;
    private String JoinTable3;
    private String JoinTable4;
    private String JoinField1;
    private String JoinField2;
    private String JoinField3;
    private String JoinField4;
    /**
     * A primitive int, so it reads 0 when never set; the offline DAO stores 999 when the database
     * value is null.
     */
    private int Priority;

    public Integer getDiscountGroupTypeID() {
        return discountGroupTypeID;
    }

    public void setDiscountGroupTypeID(Integer discountGroupTypeID) {
        this.discountGroupTypeID = discountGroupTypeID;
    }

    public String getJoinTable1() {
        return JoinTable1;
    }

    public void setJoinTable1(String joinTable1) {
        JoinTable1 = joinTable1;
    }

    public String getJoinTable2() {
        return JoinTable2;
    }

    public void setJoinTable2(String joinTable2) {
        JoinTable2 = joinTable2;
    }

    public String getJoinTable3() {
        return JoinTable3;
    }

    public void setJoinTable3(String joinTable3) {
        JoinTable3 = joinTable3;
    }

    public String getJoinTable4() {
        return JoinTable4;
    }

    public void setJoinTable4(String joinTable4) {
        JoinTable4 = joinTable4;
    }

    public String getJoinField1() {
        return JoinField1;
    }

    public void setJoinField1(String joinField1) {
        JoinField1 = joinField1;
    }

    public String getJoinField2() {
        return JoinField2;
    }

    public void setJoinField2(String joinField2) {
        JoinField2 = joinField2;
    }

    public String getJoinField3() {
        return JoinField3;
    }

    public void setJoinField3(String joinField3) {
        JoinField3 = joinField3;
    }

    public String getJoinField4() {
        return JoinField4;
    }

    public void setJoinField4(String joinField4) {
        JoinField4 = joinField4;
    }

    public int getPriority() {
        return this.Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed id because it writes a type tag and can carry null,
        // which writeInt cannot.
        dest.writeValue(this.discountGroupTypeID);

        dest.writeString(this.JoinTable1);
        dest.writeString(this.JoinTable2);
        dest.writeString(this.JoinTable3);
        dest.writeString(this.JoinTable4);
        dest.writeString(this.JoinField1);
        dest.writeString(this.JoinField2);
        dest.writeString(this.JoinField3);
        dest.writeString(this.JoinField4);
        // Any new field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeInt(this.Priority);
    }

    /**
     * No-argument constructor used when building rows from database results.
     */
    public DiscountGroupTypeRow () {}

    protected DiscountGroupTypeRow(Parcel in) {
        // Reads back what writeValue stored, so a null id stays null.
        this.discountGroupTypeID = (Integer) in.readValue(Integer.class.getClassLoader());

        this.JoinTable1 = in.readString();
        this.JoinTable2 = in.readString();
        this.JoinTable3 = in.readString();
        this.JoinTable4 = in.readString();
        this.JoinField1 = in.readString();
        this.JoinField2 = in.readString();
        this.JoinField3 = in.readString();
        this.JoinField4 = in.readString();
        this.Priority = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild rows from a Parcel, including arrays of them.
     */
    public static final Parcelable.Creator<DiscountGroupTypeRow> CREATOR = new Parcelable.Creator<DiscountGroupTypeRow>() {
        @Override
        public DiscountGroupTypeRow createFromParcel(Parcel source) {
            return new DiscountGroupTypeRow(source);
        }

        @Override
        public DiscountGroupTypeRow[] newArray(int size) {
            return new DiscountGroupTypeRow[size];
        }
    };

}
