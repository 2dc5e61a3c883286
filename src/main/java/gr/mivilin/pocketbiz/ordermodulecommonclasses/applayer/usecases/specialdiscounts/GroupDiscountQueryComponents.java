/*
 * Parcelable holder for one group-discount subquery: a select clause string plus an ordered list
 * of join table strings. The select clause starts as an empty string and the join list starts
 * empty. writeToParcel writes the select clause and then the join list, and the Parcel constructor
 * reads them back in that order. copyGroupDiscountQueryComponents builds a new instance with its
 * own list.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupDiscountQueryComponents implements Parcelable {
    private String selectComponent = "";

    public String getSelectComponent() {
        return selectComponent;
    }

    public void setSelectComponent(String selectComponent) {
        this.selectComponent = selectComponent;
    }


    /**
     * The index is zero-based here, and an index at or past the current size throws
     * IndexOutOfBoundsException.
     */
    public String getJoinTable(int i) {
        return this.joinTable.get(i);
    }

    /**
     * Here i is one-based, so position 1 lands at index 0. The call inserts rather than replaces,
     * so repeating a position shifts later entries, and an i - 1 greater than the size throws; for
     * example set(1,"a") then set(2,"b") gives ["a","b"], and getJoinTable(0) returns "a".
     */
    public void setJoinTable(int i , String joinTable) {
        this.joinTable.add(i-1, joinTable);
    }

    public int getJoinTableCount(){
        return this.joinTable.size();
    }

    /**
     * The 4 is only an initial capacity, and the list grows past it.
     */
    private ArrayList<String> joinTable = new ArrayList<String>(4);

    public GroupDiscountQueryComponents()
    {

    }

    /**
     * The read order must match writeToParcel, select clause first and join list second.
     */
    protected GroupDiscountQueryComponents(final Parcel in) {
        selectComponent = in.readString();
        joinTable = in.createStringArrayList();
    }

    /**
     * The copy gets a new list, so adding join tables to one object never changes the other.
     */
    public GroupDiscountQueryComponents copyGroupDiscountQueryComponents() {
        GroupDiscountQueryComponents groupDiscountQueryComponents = new GroupDiscountQueryComponents();
        ArrayList<String> copyjoinTable   = new ArrayList<>();

        groupDiscountQueryComponents.selectComponent = this.selectComponent;

        for (int i = 0; i < joinTable.size(); i++) {
            copyjoinTable.add(this.joinTable.get(i));
        }
        groupDiscountQueryComponents.joinTable = copyjoinTable;

        return groupDiscountQueryComponents;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(selectComponent);
        dest.writeStringList(joinTable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupDiscountQueryComponents> CREATOR = new Creator<GroupDiscountQueryComponents>() {
        @Override
        public GroupDiscountQueryComponents createFromParcel(final Parcel in) {
            return new GroupDiscountQueryComponents(in);
        }

        @Override
        public GroupDiscountQueryComponents[] newArray(final int size) {
            return new GroupDiscountQueryComponents[size];
        }
    };
}
