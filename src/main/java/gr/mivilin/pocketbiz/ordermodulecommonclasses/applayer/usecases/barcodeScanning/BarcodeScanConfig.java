/*
 * Bundles a barcode lookup setup: the query clauses to run, the mappings that receive column
 * values, and a focus data member name. Because it is Parcelable, the whole bundle, including the
 * nested query and each mapping, can travel as one parcel.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BarcodeScanConfig implements Parcelable {

    ArrayList<BarcodeScanMapping> mappings;

    public ArrayList<BarcodeScanMapping> getMappings() {
        return mappings;
    }

    public void setMappings(ArrayList<BarcodeScanMapping> mappings) {
        this.mappings = mappings;
    }

    BarcodeScanQuery query;

    public BarcodeScanQuery getQuery() {
        return query;
    }

    public void setQuery(BarcodeScanQuery query) {
        this.query = query;
    }

    String focusdatamember;

    public String getFocusdatamember() {
        return focusdatamember;
    }

    public void setFocusdatamember(String focusdatamember) {
        this.focusdatamember = focusdatamember;
    }


    /**
     * The defaults give non-null parts: an empty mapping list, a query whose clauses are all null,
     * and an empty focus name.
     */
    public BarcodeScanConfig()
    {
        mappings = new ArrayList<>();
        query = new BarcodeScanQuery();
        focusdatamember = "";
    }

    /**
     * The given references are stored as they are, and null arguments are not replaced with
     * defaults.
     */
    public BarcodeScanConfig(BarcodeScanQuery query, ArrayList<BarcodeScanMapping> mappings, String focusdatamember)
    {
        this.query = query;
        this.mappings = mappings;
        this.focusdatamember = focusdatamember;
    }

    /**
     * The read order is query, then mappings, then focus name, which mirrors writeToParcel. The
     * query is read with its class loader, and the mappings are built by the mapping CREATOR.
     */
    protected BarcodeScanConfig(Parcel in) {
        query = in.readParcelable(BarcodeScanQuery.class.getClassLoader());
        mappings = in.createTypedArrayList(BarcodeScanMapping.CREATOR);
        focusdatamember = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(query, flags);
        dest.writeTypedList(mappings);
        dest.writeString(this.focusdatamember);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BarcodeScanConfig> CREATOR = new Creator<BarcodeScanConfig>() {
        @Override
        public BarcodeScanConfig createFromParcel(Parcel source) {
            return new BarcodeScanConfig(source);
        }

        @Override
        public BarcodeScanConfig[] newArray(int size) {
            return new BarcodeScanConfig[size];
        }
    };
}
