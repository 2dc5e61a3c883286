/*
 * Groups the whole grid's styling: header style, per-column and per-row style lists, a scale
 * factor, a dp flag and an optional first day of week. The no-argument constructor gives header
 * builder defaults, empty lists, scale 1, dp off and no start day. Setters replace values by
 * reference, and the parcel methods write and read the fields in the same order.
 */
package gr.mivilin.grid.decoration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GridStyle implements Parcelable {

    private HeadersStyle mHeadersStyle;
    private ArrayList<ColumnStyle> mColumnStyles;
    private ArrayList<RowStyle> mRowStyles;
    private float mGridScaleFactor;
    private boolean useDp;
    private Integer mStartDayOfWeek;

    public GridStyle() {
        // Uses the header builder defaults, whose text color is read from Colors at this moment.
        mHeadersStyle = new HeadersStyle.HeadersStyleBuilder().build();
        mColumnStyles = new ArrayList<>();
        mRowStyles = new ArrayList<>();
        mGridScaleFactor = 1f;
        useDp = false;
    }

    /**
     * Must read in writeToParcel's order; the column and row lists are filled through each element
     * type's CREATOR.
     */
    protected GridStyle(Parcel in) {
        mHeadersStyle = in.readParcelable(HeadersStyle.class.getClassLoader());
        mColumnStyles = new ArrayList<>();
        in.readTypedList(mColumnStyles, ColumnStyle.CREATOR);
        mRowStyles = new ArrayList<>();
        in.readTypedList(mRowStyles, RowStyle.CREATOR);
        mGridScaleFactor = in.readFloat();
        useDp = in.readByte() != 0;
        // The start day is carried as a Serializable so that a null Integer, the default, survives
        // the parcel round trip.
        mStartDayOfWeek = (Integer) in.readSerializable();
    }

    public HeadersStyle getHeadersStyle() {
        return mHeadersStyle;
    }

    public void setHeadersStyle(HeadersStyle headersStyle) {
        this.mHeadersStyle = headersStyle;
    }

    public ArrayList<ColumnStyle> getColumnStyles() {
        return mColumnStyles;
    }

    public void setColumnStyles(ArrayList<ColumnStyle> columnStyles) {
        this.mColumnStyles = columnStyles;
    }

    public ArrayList<RowStyle> getRowStyles() {
        return mRowStyles;
    }

    public void setRowStyles(ArrayList<RowStyle> rowStyles) {
        this.mRowStyles = rowStyles;
    }

    public float getGridScaleFactor() {
        return mGridScaleFactor;
    }

    public void setGridScaleFactor(float gridScaleFactor) {
        this.mGridScaleFactor = gridScaleFactor;
    }

    public boolean getUseDp() {
        return useDp;
    }

    public void setUseDp(boolean dp) {
        this.useDp = dp;
    }

    public Integer getStartDayOfWeek() {
        return mStartDayOfWeek;
    }

    public void setStartDayOfWeek(Integer startDayOfWeek) { this.mStartDayOfWeek = startDayOfWeek; }

    public static final Creator<GridStyle> CREATOR = new Creator<GridStyle>() {
        @Override
        public GridStyle createFromParcel(Parcel in) {
            return new GridStyle(in);
        }

        @Override
        public GridStyle[] newArray(int size) {
            return new GridStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mHeadersStyle, 0);
        dest.writeTypedList(mColumnStyles);
        dest.writeTypedList(mRowStyles);
        dest.writeFloat(mGridScaleFactor);
        dest.writeByte((byte) (useDp ? 1 : 0));
        dest.writeSerializable(mStartDayOfWeek);
    }
}
