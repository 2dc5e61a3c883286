/*
 * Parcelable holder for one entity name and the FiscalModelQuery list parsed for it, built by
 * FiscalConfigXmlParser and passed on in FiscalConfigurationRetrievedEvent.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FiscalConfiguration implements Parcelable {

    /**
     * XML element and attribute names shared with FiscalConfigXmlParser, which lists them in
     * NODES_SET and uses them to find entity and query nodes and the entity's name attribute.
     */
    public static String NODE_SQL = "sql";
    public static String NODE_ENTITY = "entity";
    public static String NODE_QUERY = "query";
    public static String ATTRIBUTE_NAME = "name";

    private String mEntity;
    private ArrayList<FiscalModelQuery> mFiscalQueries;

    public FiscalConfiguration() {
    }

    public String getEntity() {
        return mEntity;
    }

    public void setEntity(String mEntity) {
        this.mEntity = mEntity;
    }

    public ArrayList<FiscalModelQuery> getFiscalQueries() {
        return mFiscalQueries;
    }

    public void setFiscalQueries(ArrayList<FiscalModelQuery> mFiscalQueries) {
        this.mFiscalQueries = mFiscalQueries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, entity then query list, must match the Parcel constructor below, which
        // reads the list back through FiscalModelQuery.CREATOR.
        dest.writeString(this.mEntity);
        dest.writeTypedList(this.mFiscalQueries);
    }

    protected FiscalConfiguration(Parcel in) {
        this.mEntity = in.readString();
        this.mFiscalQueries = in.createTypedArrayList(FiscalModelQuery.CREATOR);
    }

    public static final Parcelable.Creator<FiscalConfiguration> CREATOR = new Parcelable.Creator<FiscalConfiguration>() {
        public FiscalConfiguration createFromParcel(Parcel source) {
            return new FiscalConfiguration(source);
        }

        public FiscalConfiguration[] newArray(int size) {
            return new FiscalConfiguration[size];
        }
    };
}
