/*
 * Marks list arguments as the collections kind. It adds no state or behaviour to InvoicesListArgs,
 * only its own CREATOR and constructors, so a parcelled instance is rebuilt as this type from the
 * parent's field layout.
 */
package gr.mivilin.salesorder.ListActivity;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectionsListActivityArgs extends InvoicesListArgs {
    public static final Parcelable.Creator<CollectionsListActivityArgs> CREATOR = new Parcelable.Creator<CollectionsListActivityArgs>() {
        @Override
        public CollectionsListActivityArgs createFromParcel(Parcel source) {
            return new CollectionsListActivityArgs(source);
        }

        @Override
        public CollectionsListActivityArgs[] newArray(int size) {
            return new CollectionsListActivityArgs[size];
        }
    };

    public CollectionsListActivityArgs() {
        super();
    }

    public CollectionsListActivityArgs(Parcel in) {
        super(in);
    }
}
