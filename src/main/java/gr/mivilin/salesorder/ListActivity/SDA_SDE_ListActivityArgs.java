/*
 * Marks list arguments as the SDA_SDE kind. No state or behaviour is added to InvoicesListArgs,
 * and its CREATOR and Parcel constructor make a parcelled instance come back as this type.
 */
package gr.mivilin.salesorder.ListActivity;

import android.os.Parcel;
import android.os.Parcelable;

public class SDA_SDE_ListActivityArgs extends InvoicesListArgs {
    public static final Parcelable.Creator<SDA_SDE_ListActivityArgs> CREATOR = new Parcelable.Creator<SDA_SDE_ListActivityArgs>() {
        @Override
        public SDA_SDE_ListActivityArgs createFromParcel(Parcel source) {
            return new SDA_SDE_ListActivityArgs(source);
        }

        @Override
        public SDA_SDE_ListActivityArgs[] newArray(int size) {
            return new SDA_SDE_ListActivityArgs[size];
        }
    };

    public SDA_SDE_ListActivityArgs() {
        super();
    }

    public SDA_SDE_ListActivityArgs(Parcel in) {
        super(in);
    }
}
