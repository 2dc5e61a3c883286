/*
 * Immutable description of one fast-entry field: the data member that keys its value, the label
 * title, the widget type, and whether leaving it triggers a search. Instances come from the nested
 * builder, which fills defaults for anything not set. They can also be written to a Parcel and
 * read back, so they fit in a Bundle.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import android.os.Parcel;
import android.os.Parcelable;

public class FastEntryInputView implements Parcelable {

    /**
     * Key set as the input view's tag, under which the dialog searches and saves that field's
     * value.
     */
    private final String mDatamember;
    private final String mTitle;
    private final @FastEntryInputViewType.FastEntryInputViewTypeEnum
    int mType;
    private final boolean isUsedInSearch;

    private FastEntryInputView(FastEntryInputViewBuilder builder) {
        mDatamember = builder.mDatamember;
        mTitle = builder.mTitle;
        mType = builder.mType;
        isUsedInSearch = builder.isUsedInSearch;
    }

    public String getDatamember() {
        return mDatamember;
    }

    public String getTitle() {
        return mTitle;
    }

    public @FastEntryInputViewType.FastEntryInputViewTypeEnum
    int getType() {
        return mType;
    }

    public boolean isUsedInSearch() {
        return isUsedInSearch;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two strings, an int, then one
     * byte where non-zero means true. Changing either side alone corrupts every field after the
     * change.
     */
    protected FastEntryInputView(Parcel in) {
        mDatamember = in.readString();
        mTitle = in.readString();
        mType = in.readInt();
        isUsedInSearch = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDatamember);
        dest.writeString(mTitle);
        dest.writeInt(mType);
        dest.writeByte((byte) (isUsedInSearch ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FastEntryInputView> CREATOR = new Parcelable.Creator<FastEntryInputView>() {
        @Override
        public FastEntryInputView createFromParcel(Parcel in) {
            return new FastEntryInputView(in);
        }

        @Override
        public FastEntryInputView[] newArray(int size) {
            return new FastEntryInputView[size];
        }
    };

    /**
     * Defaults are a placeholder data member and title, plain text input, and no search; each
     * setter returns the builder for chaining.
     */
    public static class FastEntryInputViewBuilder {
        private String mDatamember = "no datamember defined";
        private String mTitle = "title";
        private @FastEntryInputViewType.FastEntryInputViewTypeEnum
        int mType = FastEntryInputViewType.EDITTEXT;
        private boolean isUsedInSearch = false;

        public FastEntryInputViewBuilder datamember(String datamember) {
            mDatamember = datamember;
            return this;
        }

        public FastEntryInputViewBuilder title(String title) {
            mTitle = title;
            return this;
        }

        public FastEntryInputViewBuilder type(@FastEntryInputViewType.FastEntryInputViewTypeEnum int inputType) {
            mType = inputType;
            return this;
        }

        public FastEntryInputViewBuilder useInSearch(boolean useInSearch) {
            this.isUsedInSearch = useInSearch;
            return this;
        }

        public FastEntryInputView build() {
            // Copies the builder's current fields, so later changes to the builder do not affect
            // instances already built.
            return new FastEntryInputView(this);
        }
    }
}
