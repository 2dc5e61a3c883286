/*
 * Configuration that a custom dialog reads to show a stock warning. It supplies a title and OK
 * button text from resources, the caller's message, no negative button title and no event for
 * either button. It is Parcelable, writing the message and product id and reading them back in the
 * same order, so the dialog can carry it in its state.
 */
package gr.mivilin.salesorder.ui.activity;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragmentConfiguration;
import gr.mivilin.pocketbiz.sales.R;

/**
 * Informs the user that the quantity of a product exceeds the available stock. The message is
 * built by the caller; the dialog only offers to close it, so neither button posts an event.
 */
public class StockExceedanceDialogConfiguration extends CustomDialogFragmentConfiguration {

    /**
     * Both fields are final and set only by the two constructors, so a configuration never changes
     * after it is built.
     */
    private final String mMessage;
    /**
     * The product whose quantity exceeds the stock.
     */
    private final Integer mStiid;

    public StockExceedanceDialogConfiguration(String message, Integer stiid) {
        mMessage = message;
        mStiid = stiid;
    }

    @Override
    public String getTitle() {
        // The title is read from resources on every call and is not written to the parcel.
        return SiebenOrderApplication.getInstance().getString(R.string.StockExceedanceDialogTitle);
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String getPositiveButtonTitle() {
        return SiebenOrderApplication.getInstance().getString(R.string.ErrorDialogOkBtn);
    }

    /**
     * An empty title leaves the dialog with the positive button only.
     */
    @Override
    public String getNegativeButtonTitle() {
        return "";
    }

    @Override
    public Object getPositiveButtonEvent() {
        return null;
    }

    @Override
    public Object getNegativeButtonEvent() {
        return null;
    }

    /**
     * Reads in the order writeToParcel writes: message, then the product id.
     */
    protected StockExceedanceDialogConfiguration(Parcel in) {
        mMessage = in.readString();
        // readValue gives back null for a null stiid, matching writeValue; a plain int read could
        // not hold null.
        mStiid = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessage);
        // writeValue records the type along with the value, so a null Integer survives the round
        // trip.
        dest.writeValue(mStiid);
    }

    /**
     * The framework uses this CREATOR to rebuild the configuration from a parcel.
     */
    public static final Parcelable.Creator<StockExceedanceDialogConfiguration> CREATOR =
            new Parcelable.Creator<StockExceedanceDialogConfiguration>() {
                @Override
                public StockExceedanceDialogConfiguration createFromParcel(Parcel source) {
                    return new StockExceedanceDialogConfiguration(source);
                }

                @Override
                public StockExceedanceDialogConfiguration[] newArray(int size) {
                    return new StockExceedanceDialogConfiguration[size];
                }
            };
}
