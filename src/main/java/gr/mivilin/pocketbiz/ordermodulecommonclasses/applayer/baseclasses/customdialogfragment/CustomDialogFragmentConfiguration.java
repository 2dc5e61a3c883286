/*
 * Abstract description of a CustomDialogFragment: subclasses supply the title, the message, the
 * button labels and the event object posted for each button. writeToParcel writes nothing here, so
 * any state a subclass needs must be written by that subclass.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class CustomDialogFragmentConfiguration implements Parcelable {
    public abstract String getTitle();
    public abstract String getMessage();
    public abstract String getPositiveButtonTitle();
    public abstract String getNegativeButtonTitle();
    public abstract Object getPositiveButtonEvent();
    public abstract Object getNegativeButtonEvent();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { }
}
