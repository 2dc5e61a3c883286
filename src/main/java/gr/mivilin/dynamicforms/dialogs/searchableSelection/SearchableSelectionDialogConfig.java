/*
 * Holds the settings of the searchable selection dialog: the title label, the name sent with each
 * selection, whether free-form text is offered and three style or theme values. It is built with
 * Builder and carried in the fragment's argument Bundle as a Parcelable. writeToParcel and the
 * Parcel constructor must write and read the fields in the same order.
 */
package gr.mivilin.dynamicforms.dialogs.searchableSelection;

import android.os.Parcel;
import android.os.Parcelable;

public final class SearchableSelectionDialogConfig implements Parcelable {
    private final String mLabel;
    private final String mName;

    /**
     * When true, any non-empty search adds an "Other (text)" entry, unless exactly one item equals
     * the search text.
     */
    private final boolean isFreeFormTextAllowed;

    /**
     * Used both as the ListView's default style attribute and as an adapter argument.
     */
    private final int mThisStyle;
    public int getThisStyle() {
        return mThisStyle;
    }

    public int getSearchableTextViewStyle() {
        return mSearchableTextViewStyle;
    }

    private final int mSearchableTextViewStyle;

    public int getTheme() {
        return mTheme;
    }

    private final int mTheme;

    public String getLabel() {
        return mLabel;
    }

    public String getName() {
        return mName;
    }

    public boolean isFreeFormTextAllowed() {
        return isFreeFormTextAllowed;
    }

    /**
     * Copies the builder's values, so fields never set on the Builder stay null, false or 0.
     */
    private SearchableSelectionDialogConfig(Builder builder) {
        mLabel = builder.mLabel;
        mName = builder.mName;
        isFreeFormTextAllowed = builder.isFreeFormTextAllowed;
        mThisStyle = builder.mThisStyle;
        mSearchableTextViewStyle = builder.mSearchableTextViewStyle;
        mTheme = builder.mTheme;
    }

    /**
     * Bundle.getParcelable uses this to rebuild the config in the dialog's onCreate.
     */
    public static final Creator<SearchableSelectionDialogConfig> CREATOR = new Creator<SearchableSelectionDialogConfig>() {
        @Override
        public SearchableSelectionDialogConfig createFromParcel(Parcel in) {
            return new SearchableSelectionDialogConfig(in);
        }

        @Override
        public SearchableSelectionDialogConfig[] newArray(int size) {
            return new SearchableSelectionDialogConfig[size];
        }
    };

    public static class Builder {
        private String mLabel;
        private String mName;
        private boolean isFreeFormTextAllowed;
        private int mThisStyle;
        private int mSearchableTextViewStyle;
        private int mTheme;

        public Builder label(String val) {
            mLabel = val;
            return this;
        }
        public Builder name(String val) {
            mName = val;
            return this;
        }
        public Builder freeFormTextAllowed(boolean val) {
            isFreeFormTextAllowed = val;
            return this;
        }
        public Builder thisStyle(int val) {
            mThisStyle = val;
            return this;
        }

        public Builder searchableTextViewStyle(int val) {
            mSearchableTextViewStyle = val;
            return this;
        }

        public Builder theme(int val) {
            mTheme = val;
            return this;
        }

        public SearchableSelectionDialogConfig build() {
            return new SearchableSelectionDialogConfig(this);
        }
    }

    /**
     * The read order of label, name, flag, style, text view style and theme mirrors writeToParcel;
     * reordering either side shifts every later field.
     */
    protected SearchableSelectionDialogConfig(Parcel in) {
        mLabel = in.readString();
        mName = in.readString();
        // The flag is stored as the byte 1 or 0, and any non-zero byte reads as true.
        isFreeFormTextAllowed = in.readByte() != 0;
        mThisStyle = in.readInt();
        mSearchableTextViewStyle = in.readInt();
        mTheme = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
        dest.writeString(mName);
        dest.writeByte((byte) (isFreeFormTextAllowed ? 1 : 0));
        dest.writeInt(mThisStyle);
        dest.writeInt(mSearchableTextViewStyle);
        dest.writeInt(mTheme);
    }
}
