/*
 * Holds one line of the summary layout and carries it across Android parcels: label, token, group
 * and order position, data type, format, flags, SQL strings and a value map. SummaryXmlParser
 * fills it through its setters from one node's attributes. The Parcel constructor rebuilds it in
 * the field order that writeToParcel uses. As an ITypable it reports its data type but no database
 * type.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.PocketbizDataTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ITypable;

import java.util.LinkedHashMap;

    public class SummaryItem implements Parcelable, ITypable {

        /**
         * Gives a usable item before any parsing: empty strings, zero group and order, editable
         * false, visible true, the type "unsupported" and an empty ordered map.
         */
        public SummaryItem(){
            mDisplayText = "";
            mToken = "";
            mOrder = 0;
            mGroup = 0;
            mPocketBizType = "unsupported";
            mFormat = "";
            mEditable = false;
            mVisible = true;
            mSQL = "";
            mDefaultValueSQL = "";
            mValues = new LinkedHashMap<>();
        }

        private int mCpmid;

        private String mDisplayText;
        private String mToken;
        private  int mGroup;
        private int mOrder;
        /**
         * Protected, unlike the other fields, so subclasses can assign the type without going
         * through the setter.
         */
        protected String mPocketBizType;
        private String mFormat;
        private boolean mEditable;
        private boolean mVisible;
        private String mSQL;
        private String mDefaultValueSQL;
        /**
         * A LinkedHashMap keeps keys in insertion order. Because writeMap walks entries in that
         * order and readMap adds them back one by one, the order survives a parcel round trip.
         */
        LinkedHashMap<String,String > mValues;


        public String getDisplayText() {
            return mDisplayText;
        }

        public void setDisplayText(String displayText) {
            mDisplayText = displayText;
        }

        public String getToken() {
            return mToken;
        }

        public void setToken(String token) {
            mToken = token;
        }

        public int getGroup() {
            return mGroup;
        }

        public void setGroup(int group) {
            mGroup = group;
        }

        public int getOrder() {
            return mOrder;
        }

        public void setOrder(int order) {
            mOrder = order;
        }

        @Override
        public String getPocketbizType() {
            return mPocketBizType;
        }

        @Override
        public void setPocketbizType(String pocketbizType) {
            mPocketBizType = pocketbizType;
        }

        @Override
        public String getDatabaseType() {
            //there is no database in this class
            return null;
        }

        @Override
        public void setDatabaseType(String databaseType) {
            //there is no database in this class
        }

        public String getFormat() {
            return mFormat;
        }

        public void setFormat(String format) {
            mFormat = format;
        }

        public boolean getEditable() {
            return mEditable;
        }

        public void setEditable(boolean editable) {
            mEditable = editable;
        }

        public boolean getVisible() {
            return mVisible;
        }

        public void setVisible(boolean visible) {
            mVisible = visible;
        }

        public String getSQL() {
            return mSQL;
        }

        public void setSQL(String SQL) {
            mSQL = SQL;
        }

        public String getDefaultValueSQL() {
            return mDefaultValueSQL;
        }

        public void setDefaultValueSQL(String defaultValueSQL) {
            mDefaultValueSQL = defaultValueSQL;
        }


        /**
         * Returns the live map, so changes a caller makes alter this item.
         */
        public LinkedHashMap<String, String> getValues() {
            return mValues;
        }

        /**
         * Stores the given map by reference.
         */
        public void setValues(LinkedHashMap<String, String> mValues) {
            this.mValues = mValues;
        }
        public int getCpmid() {
            return mCpmid;
        }

        public void setCpmid(int mCpmid) {
            this.mCpmid = mCpmid;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes display text, token, order, group, type, format, editable, visible, SQL,
            // default value SQL and values. The Parcel constructor must read the same fields in
            // this order, with order before group.
            dest.writeString(mDisplayText);
            dest.writeString(mToken);
            dest.writeInt(mOrder);
            dest.writeInt(mGroup);
            dest.writeString(mPocketBizType);
            dest.writeString(mFormat);
            // Booleans travel as ints, 1 for true and 0 for false. The reader treats any non-zero
            // value as true.
            dest.writeInt(mEditable ? 1 : 0);
            dest.writeInt(mVisible ? 1 : 0);
            dest.writeString(mSQL);
            dest.writeString(mDefaultValueSQL);
            dest.writeMap(mValues);
        }

        protected SummaryItem(Parcel in) {
            mDisplayText = in.readString();
            mToken = in.readString();
            mOrder = in.readInt();
            mGroup = in.readInt();
            // The type string passes through PocketbizDataTypes.getPbDataType on the way back in.
            // The item therefore holds that method's result for the written text, not the raw text
            // itself.
            mPocketBizType = PocketbizDataTypes.getPbDataType(in.readString());
            mFormat = in.readString();
            mEditable = in.readInt() != 0;
            mVisible = in.readInt() != 0;
            mSQL = in.readString();
            mDefaultValueSQL = in.readString();
            // A new map is created first because readMap adds entries into an existing map.
            // String's class loader is passed for reading the entries.
            mValues = new LinkedHashMap<>();
            in.readMap(mValues, String.class.getClassLoader());
        }

        /**
         * Android calls this to rebuild single items and arrays of items from a parcel.
         */
        public static final Creator<SummaryItem> CREATOR = new Creator<SummaryItem>() {
            @Override
            public SummaryItem createFromParcel(Parcel in) {
                return new SummaryItem(in);
            }

            @Override
            public SummaryItem[] newArray(int size) {
                return new SummaryItem[size];
            }
        };

    }
