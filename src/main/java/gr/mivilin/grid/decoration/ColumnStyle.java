/*
 * Describes one grid column: its title, the data and sort keys it reads, width, formatting, widget
 * settings and filter state. Instances come from ColumnStyleBuilder, which supplies a default for
 * every field not set. All fields are fixed after build except the current filter value. Sorting a
 * list of styles orders them by position, and the Parcelable methods write and read the fields in
 * one fixed order so a style can be restored from a parcel.
 */
package gr.mivilin.grid.decoration;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

public class ColumnStyle implements Comparable<ColumnStyle>, Parcelable {
    
    
    private final int mPosition;
    private final String mTitle;
    private final String mDatamember;
    private final String mSortmember;
    private final boolean isSortable;
    private final boolean isFilterable;
    private final boolean showZeros;
    private final int mWidth;
    private final String mFormatType;
    private final boolean isLabelShown;
    private final int mWidgetType;
    private final String mDefaultFilterValue;
    /**
     * The only mutable field: it starts equal to the default filter value and changes only through
     * setFilterValue, while the default itself stays as built.
     */
    private String mFilterValue;
    private final ArrayMap<String, String> mWidgetAttributes;

    private ColumnStyle(ColumnStyleBuilder builder) {
        mPosition = builder.mPosition;
        mTitle = builder.mTitle;
        mDatamember = builder.mDatamember;
        mSortmember = builder.mSortmember;
        isSortable = builder.isSortable;
        isFilterable = builder.isFilterable;
        showZeros = builder.showZeros;
        mWidth = builder.mWidth;
        mFormatType = builder.mFormatType;
        isLabelShown = builder.isLabelShown;
        mWidgetType = builder.mWidgetType;
        // The builder's map is stored by reference, not copied, so changes made after build to a
        // map passed to widgetAttributes show up in this style.
        mWidgetAttributes = builder.mWidgetAttributes;
        mDefaultFilterValue = builder.mDefaultFilterValue;

        mFilterValue = builder.mDefaultFilterValue;
    }

    public int getPosition() { return mPosition; }

    public String getTitle() { return mTitle; }
    
    public String getDatamember() { return mDatamember; }

    /**
     * Falls back to the data member when no sort member is set or it is empty or null; with
     * builder defaults the sort member is "" and this returns "ID".
     */
    public String getSortmember() { return TextUtils.isEmpty(mSortmember) ? mDatamember : mSortmember; }

    public boolean isSortable() { return isSortable; }
    
    public boolean isFilterable() { return isFilterable; }

    public boolean ShowZeros() { return showZeros; }

    public int getWidth() { return mWidth; }

    public String getFormatType() { return mFormatType; }
    
    public boolean isLabelShown() { return isLabelShown; }

    public int getWidgetType() { return mWidgetType; }

    public ArrayMap<String, String> getWidgetAttributes() { return mWidgetAttributes; }
    
    public String getDefaultFilterValue() { return mDefaultFilterValue; }
    
    public String getFilterValue() { return mFilterValue; }
    
    public void setFilterValue(String filterValue) { mFilterValue = filterValue; }

    @Override
    public int compareTo(ColumnStyle o) {
        // Orders ascending by position: positions 2 and 5 give -3, so position 2 sorts first;
        // equal positions compare as 0.
        int otherPosition = o.getPosition();
        return getPosition() - otherPosition;
    }

    public static final Creator<ColumnStyle> CREATOR = new Creator<ColumnStyle>() {
        @Override
        public ColumnStyle createFromParcel(Parcel in) {
            return new ColumnStyle(in);
        }

        @Override
        public ColumnStyle[] newArray(int size) {
            return new ColumnStyle[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. The widget attributes come back as a new map rebuilt from
     * the Bundle's string values.
     */
    protected ColumnStyle(Parcel in) {
        mPosition = in.readInt();
        mTitle = in.readString();
        mDatamember = in.readString();
        mSortmember = in.readString();
        isSortable = in.readByte() != 0;
        isFilterable = in.readByte() != 0;
        showZeros = in.readByte() != 0;
        mWidth = in.readInt();
        mFormatType = in.readString();
        isLabelShown = in.readByte() != 0;
        mWidgetType = in.readInt();
        mDefaultFilterValue = in.readString();
        mFilterValue = in.readString();
        mWidgetAttributes = new ArrayMap<>();
        Bundle readBundle = in.readBundle();
        for ( String key : readBundle.keySet() ) {
            mWidgetAttributes.put(key, readBundle.getString(key));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPosition);
        dest.writeString(mTitle);
        dest.writeString(mDatamember);
        dest.writeString(mSortmember);
        dest.writeByte((byte) (isSortable ? 1 : 0));
        dest.writeByte((byte) (isFilterable ? 1 : 0));
        dest.writeByte((byte) (showZeros ? 1 : 0));
        dest.writeInt(mWidth);
        dest.writeString(mFormatType);
        dest.writeByte((byte) (isLabelShown ? 1 : 0));
        dest.writeInt(mWidgetType);
        dest.writeString(mDefaultFilterValue);
        dest.writeString(mFilterValue);
        // The ArrayMap is copied into a Bundle of string entries so it can be written to the
        // parcel; the parcel constructor rebuilds the map from it.
        Bundle saveBundle = new Bundle();
        for ( String key : mWidgetAttributes.keySet() ) {
            saveBundle.putString(key, mWidgetAttributes.get(key));
        }
        dest.writeBundle(saveBundle);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public static class ColumnStyleBuilder {
        /**
         * Position is never given an initial value, so it is 0 unless position is called.
         */
        private int mPosition;
        private String mTitle = "ID";
        private String mDatamember = "ID";
        private String mSortmember = "";
        private boolean isSortable = true;
        private boolean isFilterable = true;
        private boolean showZeros = true;
        private int mWidth = 200;
        /**
         * Has no default and stays null unless formatType is called; writeString and readString
         * carry the null through a parcel.
         */
        private String mFormatType;
        private boolean isLabelShown = false;
        private int mWidgetType = 0;
        private ArrayMap<String, String> mWidgetAttributes = new ArrayMap<>();
        private String mDefaultFilterValue = "";

        public ColumnStyleBuilder position(int position) {
            mPosition = position;
            return this;
        }

        public ColumnStyleBuilder title(String title) {
            this.mTitle = title;
            return this;
        }

        public ColumnStyleBuilder datamember(String datamember) {
            this.mDatamember = datamember;
            return this;
        }
        
        public ColumnStyleBuilder showZeros(boolean showZeros) {
            this.showZeros = showZeros;
            return this;
        }

        public ColumnStyleBuilder sortable(boolean sortable) {
            this.isSortable = sortable;
            return this;
        }
        
        public ColumnStyleBuilder sortmember(String sortmember) {
            this.mSortmember = sortmember;
            return this;
        }

        public ColumnStyleBuilder filterable(boolean filterable) {
            this.isFilterable = filterable;
            return this;
        }

        public ColumnStyleBuilder width(int width) {
            this.mWidth = width;
            return this;
        }

        public ColumnStyleBuilder formatType(String formatType) {
            this.mFormatType = formatType;
            return this;
        }
        
        public ColumnStyleBuilder showLabel(boolean showLabel) {
            this.isLabelShown = showLabel;
            return this;
        }

        public ColumnStyleBuilder widgetType(int widgetType) {
            this.mWidgetType = widgetType;
            return this;
        }

        public ColumnStyleBuilder widgetAttributes(ArrayMap<String, String> widgetAttributes) {
            // A null map is ignored, so the style keeps a non-null, empty attribute map.
            if (widgetAttributes != null)
                this.mWidgetAttributes = widgetAttributes;
            return this;
        }
        
        public ColumnStyleBuilder defaultFilterValue(String value) {
            this.mDefaultFilterValue = value;
            return this;
        }

        public ColumnStyle build() {
            return new ColumnStyle(this);
        }
    }
}
