/*
 * Holds a fast-entry screen's title, the datamember to show, and its list of input views. It is
 * made through the nested builder, or rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: title, show datamember, then the typed
 * list of views. The builder's defaults match the fallbacks that FastEntryXmlParser applies when
 * attributes are missing.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryInputView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

import java.util.ArrayList;

public class FastEntryConfiguration implements Parcelable {

    private final String mTitle;
    private final String mShowDatamember;
    private final ArrayList<FastEntryInputView> mInputViews;

    private FastEntryConfiguration(FastEntryConfigurationBuilder builder) {
        mTitle = builder.mTitle;
        mShowDatamember = builder.mShowDatamember;
        // The list is kept as the same reference the builder held, and getInputViews hands out
        // that same list.
        mInputViews = builder.mInputViews;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getShowDatamember() {
        return mShowDatamember;
    }

    public ArrayList<FastEntryInputView> getInputViews() {
        return mInputViews;
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side alone would put the
     * title into the datamember field.
     */
    protected FastEntryConfiguration(Parcel in) {
        mTitle = in.readString();
        mShowDatamember = in.readString();
        mInputViews = new ArrayList<>();
        // readTypedList fills the fresh list, recreating each element through
        // FastEntryInputView.CREATOR.
        in.readTypedList(mInputViews, FastEntryInputView.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mShowDatamember);
        dest.writeTypedList(mInputViews);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FastEntryConfiguration> CREATOR = new Creator<FastEntryConfiguration>() {
        @Override
        public FastEntryConfiguration createFromParcel(Parcel in) {
            return new FastEntryConfiguration(in);
        }

        @Override
        public FastEntryConfiguration[] newArray(int size) {
            return new FastEntryConfiguration[size];
        }
    };

    public static class FastEntryConfigurationBuilder {
        /**
         * The default title is looked up from resources when each builder is created, so a builder
         * can only be made once AppUtilities can reach string resources.
         */
        private String mTitle = AppUtilities.getStringResource(R.string.FastEntryDefaultTitle);
        private String mShowDatamember = "no datamember";
        private ArrayList<FastEntryInputView> mInputViews = new ArrayList<>();

        public FastEntryConfigurationBuilder() { }

        public FastEntryConfigurationBuilder title(String title) {
            mTitle = title;
            return this;
        }

        public FastEntryConfigurationBuilder showDatamember(String datamember) {
            mShowDatamember = datamember;
            return this;
        }

        /**
         * Replaces the builder's list with the one passed in rather than adding to it.
         */
        public FastEntryConfigurationBuilder inputViews(ArrayList<FastEntryInputView> inputViews) {
            mInputViews = inputViews;
            return this;
        }


        public FastEntryConfiguration build() {
            return new FastEntryConfiguration(this);
        }
    }
}
