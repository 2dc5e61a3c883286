/*
 * Marks list arguments as the warehouse kind that the factory returns for "WRH". No state or
 * behaviour is added to InvoicesListArgs, and its CREATOR makes a parcelled instance come back as
 * this type.
 */
package gr.mivilin.salesorder.ListActivity;

import android.os.Parcel;
import android.os.Parcelable;

public class WarehouseListActivityArgs extends InvoicesListArgs{
    public static final Parcelable.Creator<WarehouseListActivityArgs> CREATOR = new Parcelable.Creator<WarehouseListActivityArgs>() {
        @Override
        public WarehouseListActivityArgs createFromParcel(Parcel source) {
            return new WarehouseListActivityArgs(source);
        }

        @Override
        public WarehouseListActivityArgs[] newArray(int size) {
            return new WarehouseListActivityArgs[size];
        }
    };

    public WarehouseListActivityArgs() {
        super();
    }

    public WarehouseListActivityArgs(Parcel in) {
        super(in);
    }

}
