/*
 * Immutable header settings (height, background and text colors, text size and frozen column
 * count) created through HeadersStyleBuilder. The builder starts from defaults and lets callers
 * override any field by chained calls. The Parcelable methods store the five ints in one order
 * that the parcel constructor reads back.
 */
package gr.mivilin.grid.decoration;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class HeadersStyle implements Parcelable {

    private final int mHeight;
    private final int mBackgroundColor;
    private final int mTextColor;
    private final int mTextSize;
    private final int mFreezedColumns;

    private HeadersStyle(HeadersStyleBuilder builder) {
        mHeight = builder.mHeight;
        mBackgroundColor = builder.mBackgroundColor;
        mTextColor = builder.mTextColor;
        mTextSize = builder.mTextSize;
        mFreezedColumns = builder.mFreezedColumns;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTextColor() { return mTextColor; }

    public int getTextSize() { return mTextSize; }

    public int getFreezedColumns() { return mFreezedColumns; }

    /**
     * Read order must match writeToParcel exactly, since the parcel holds bare ints with no field
     * names.
     */
    protected HeadersStyle(Parcel in) {
        mHeight = in.readInt();
        mBackgroundColor = in.readInt();
        mTextColor = in.readInt();
        mTextSize = in.readInt();
        mFreezedColumns = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHeight);
        dest.writeInt(mBackgroundColor);
        dest.writeInt(mTextColor);
        dest.writeInt(mTextSize);
        dest.writeInt(mFreezedColumns);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HeadersStyle> CREATOR = new Creator<HeadersStyle>() {
        @Override
        public HeadersStyle createFromParcel(Parcel in) {
            return new HeadersStyle(in);
        }

        @Override
        public HeadersStyle[] newArray(int size) {
            return new HeadersStyle[size];
        }
    };
    
    public static class HeadersStyleBuilder {
        private int mHeight = 100;
        /**
         * The default background is transparent, so whatever is drawn behind the header shows
         * through.
         */
        private int mBackgroundColor = Color.TRANSPARENT;
        /**
         * Read from Colors when the builder is created: it is the resolved primary color only if
         * Colors.init ran earlier, and later init calls don't change a builder that already
         * exists.
         */
        private int mTextColor = Colors.getPrimary();
        private int mTextSize = 22;
        /**
         * Defaults to 1; the setter passes any value through unchecked, so zero or negatives reach
         * the style as given.
         */
        private int mFreezedColumns = 1;

        public HeadersStyleBuilder height(int height) {
            this.mHeight = height;
            return this;
        }

        public HeadersStyleBuilder backgroundColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
            return this;
        }
        
        public HeadersStyleBuilder textColor(int textColor) {
            this.mTextColor = textColor;
            return this;
        }

        public HeadersStyleBuilder textSize(int textSize) {
            this.mTextSize = textSize;
            return this;
        }
        
        public HeadersStyleBuilder freezedColumns(int freezedColumns) {
            this.mFreezedColumns = freezedColumns;
            return this;
        }

        public HeadersStyle build() {
            return new HeadersStyle(this);
        }
    }
}
