package gr.mivilin.dynamicforms;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectorItem implements Parcelable {
    private String mStoreValue;
    private String mDisplayValue;
    private int mPriority;

    /**
     * Leaves both strings null and priority 0.
     */
    public SelectorItem() {
    }

    /**
     * Constructs a new SelectorItem with the
     * specified store value and display value that
     * are any Strings and a priority of 0.
     *
     * @param storeValue   A value used to match
     *                     the selector with the selected value(s).
     *                     Can be any string
     * @param displayValue The value to display on screen
     */
    public SelectorItem(String storeValue, String displayValue) {
        mStoreValue = storeValue;
        mDisplayValue = displayValue;
        mPriority = 0;
    }

    /**
     * Constructs a new SelectorItem with the
     * specified store and display values along with
     * some priority.
     *
     * @param storeValue   A value used to match
     *                     the selector with the selected value(s).
     *                     Can be any string
     * @param displayValue The value to display on screen
     * @param priority     Priority of this value.
     */
    public SelectorItem(String storeValue, String displayValue, int priority) {
        mStoreValue = storeValue;
        mDisplayValue = displayValue;
        mPriority = priority;
    }

    public String getStoreValue() {
        return mStoreValue;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    /**
     * Widgets that render items through toString show the display value, which is null for an item
     * built with the no-argument constructor.
     */
    @Override
    public String toString() {
        return getDisplayValue();
    }

    /**
     * Parcelables
     */
    protected SelectorItem(Parcel in) {
        // The read order must match writeToParcel: store value, display value, then priority.
        // Changing one side alone makes fields read into the wrong slots.
        mStoreValue = in.readString();
        mDisplayValue = in.readString();
        mPriority = in.readInt();

    }

    /**
     * Rebuilds items through the Parcel constructor, which reads fields in the order writeToParcel
     * writes them.
     */
    public static final Creator<SelectorItem> CREATOR = new Creator<SelectorItem>() {
        @Override
        public SelectorItem createFromParcel(Parcel in) {
            return new SelectorItem(in);
        }

        @Override
        public SelectorItem[] newArray(int size) {
            return new SelectorItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads them.
        dest.writeString(mStoreValue);
        dest.writeString(mDisplayValue);
        dest.writeInt(mPriority);
    }
}
