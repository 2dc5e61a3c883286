/*
 * Immutable row settings: height, background and text colors, and the text size and color of the
 * row's label, set through RowStyleBuilder defaults and chained overrides. writeToParcel and the
 * parcel constructor carry the six ints in the same fixed order, so the row list of a GridStyle
 * can be restored from a parcel.
 */
package gr.mivilin.grid.decoration;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class RowStyle implements Parcelable {
    private final int mHeight;
    private final int mBackgroundColor;
    private final int mTextColor;
    private final int mTextSize;
    private final int mLabelTextSize;
    private final int mLabelColor;

    /**
     * Copies each builder value at build time, so later builder changes don't affect a style
     * already built.
     */
    private RowStyle(RowStyleBuilder builder) {
        mHeight = builder.mHeight;
        mBackgroundColor = builder.mBackgroundColor;
        mTextColor = builder.mTextColor;
        mTextSize = builder.mTextSize;
        mLabelTextSize = builder.mLabelTextSize;
        mLabelColor = builder.mLabelColor;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTextColor() { return mTextColor; }

    public int getTextSize() { return mTextSize; }

    public int getLabelTextSize() { return mLabelTextSize; }

    public int getLabelColor() { return mLabelColor; }

    /**
     * Reads the six ints in the order writeToParcel writes them; a new field has to be added at
     * the same spot on both sides.
     */
    protected RowStyle(Parcel in) {
        mHeight = in.readInt();
        mBackgroundColor = in.readInt();
        mTextColor = in.readInt();
        mTextSize = in.readInt();
        mLabelTextSize = in.readInt();
        mLabelColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHeight);
        dest.writeInt(mBackgroundColor);
        dest.writeInt(mTextColor);
        dest.writeInt(mTextSize);
        dest.writeInt(mLabelTextSize);
        dest.writeInt(mLabelColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RowStyle> CREATOR = new Creator<RowStyle>() {
        @Override
        public RowStyle createFromParcel(Parcel in) {
            return new RowStyle(in);
        }

        @Override
        public RowStyle[] newArray(int size) {
            return new RowStyle[size];
        }
    };

    public static class RowStyleBuilder {
        /**
         * Defaults are black text on a transparent background, with height 100 and size 12 for
         * both text and label; no setter checks the range of its value.
         */
        private int mHeight = 100;
        private int mBackgroundColor = Color.TRANSPARENT;
        private int mTextColor = Color.BLACK;
        private int mTextSize = 12;
        private int mLabelTextSize = 12;
        private int mLabelColor = 0x99333399;

        public RowStyleBuilder height(int height) {
            this.mHeight = height;
            return this;
        }

        public RowStyleBuilder backgroundColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
            return this;
        }

        public RowStyleBuilder textColor(int textColor) {
            this.mTextColor = textColor;
            return this;
        }

        public RowStyleBuilder textSize(int textSize) {
            this.mTextSize = textSize;
            return this;
        }

        public RowStyleBuilder labelTextSize(int labelTextSize) {
            this.mLabelTextSize = labelTextSize;
            return this;
        }

        public RowStyleBuilder labelColor(int labelColor) {
            this.mLabelColor = labelColor;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new, independent RowStyle from the builder's
         * current values.
         */
        public RowStyle build() {
            return new RowStyle(this);
        }
    }
}
