/*
 * Dialog configuration for a plain message box with a title, text and two buttons, parcelable so
 * the dialog fragment can carry it through its arguments and recreation. The positive button
 * yields an OK DialogResultEvent and the negative a CANCEL one, both stamped with the sender
 * passed in.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragmentConfiguration;

public class ShowMessageDialogConfiguration extends CustomDialogFragmentConfiguration {
    private int mSender;
    private String mMessage;
    private String mTitle;
    private String mPositiveText;
    private String mNegativeText;

    /**
     * Android rebuilds the object from a Parcel through this static CREATOR, which delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<ShowMessageDialogConfiguration> CREATOR = new Parcelable.Creator<ShowMessageDialogConfiguration>() {
        @Override
        public ShowMessageDialogConfiguration createFromParcel(Parcel in) {
            return new ShowMessageDialogConfiguration(in);
        }

        @Override
        public ShowMessageDialogConfiguration[] newArray(int size) {
            return new ShowMessageDialogConfiguration[size];
        }
    };



    /**
     * Sender is an integer that identifies the caller; it is copied into every result event this
     * configuration produces.
     */
    public ShowMessageDialogConfiguration(String MessageText, String MessageTitle, String PositiveButtonText, String NegativeButtonTitle, int Sender) {
        mMessage = MessageText;
        mTitle = MessageTitle;
        mPositiveText = PositiveButtonText;
        mNegativeText = NegativeButtonTitle;
        mSender = Sender;

    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String getPositiveButtonTitle() {
        return mPositiveText;
    }

    @Override
    public String getNegativeButtonTitle() {
        return mNegativeText;
    }

    @Override
    public Object getPositiveButtonEvent() {
        // A new event is built on each call, so every tap yields its own object carrying the
        // stored sender.
        return new DialogResultEvent(DialogResultTypes.DIALOG_RESULT_OK, mSender);
    }

    @Override
    public Object getNegativeButtonEvent() {
        return new DialogResultEvent(DialogResultTypes.DIALOG_RESULT_CANCEL, mSender);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (message, title, positive,
     * negative, sender); changing one order without the other would mix up the fields.
     */
    protected ShowMessageDialogConfiguration(Parcel in) {
        mMessage = in.readString();
        mTitle = in.readString();
        mPositiveText = in.readString();
        mNegativeText = in.readString();
        mSender = in.readInt();
    }

    /**
     * Any field added to the class must also be written here and read in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessage);
        dest.writeString(mTitle);
        dest.writeString(mPositiveText);
        dest.writeString(mNegativeText);
        dest.writeInt(mSender);
    }
}
