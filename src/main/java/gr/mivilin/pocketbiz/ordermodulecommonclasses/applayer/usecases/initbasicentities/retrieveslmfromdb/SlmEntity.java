/*
 * Holds the values SlmDaoOffline reads for one slmid and lets Android pass them as a Parcel. The
 * id comes from the constructor and the rest from setters. writeToParcel and the protected Parcel
 * constructor must process the six fields in the same order, and CREATOR is how Android rebuilds
 * an instance.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb;

import android.os.Parcel;
import android.os.Parcelable;

public class SlmEntity implements Parcelable {
    private String slmID;
    private String slmName;
    /**
     * slmType is a nullable Integer written with writeValue, so a missing type survives the Parcel
     * round trip as null.
     */
    private Integer slmType;
    private String plates;
    private String vehicleID;
    private String wrhid;

    /**
     * This is the only public constructor, so every field except the id starts as null until a
     * setter is called.
     */
    public SlmEntity(String slmId) {
        this.slmID = slmId;
    }

    public String getSlmID() {
        return slmID;
    }

    public void setSlmID(String slmID) {
        this.slmID = slmID;
    }

    public String getSlmName() {
        return slmName;
    }

    public void setSlmName(String slmName) {
        this.slmName = slmName;
    }

    public Integer getSlmtype() {
        return slmType;
    }

    public void setSlmtype(Integer slmType) {
        this.slmType = slmType;
    }

    public String getPlates() {
        return plates;
    }

    public void setPlates(String plates) {
        this.plates = plates;
    }

    public String getVehicleid() {
        return vehicleID;
    }

    public void setVehicleid(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getWrhid() {
        return wrhid;
    }

    public void setWrhid(String wrhid) {
        this.wrhid = wrhid;
    }

    @Override
    public String toString() {
        return "SlmEntity{" +
                "slmID='" + slmID + '\'' +
                ", slmName='" + slmName + '\'' +
                ", slmType=" + slmType +
                ", plates='" + plates + '\'' +
                ", vehicleID='" + vehicleID + '\'' +
                ", wrhid='" + wrhid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format and must match the read order in the Parcel
        // constructor.
        dest.writeString(this.slmID);
        dest.writeString(this.slmName);
        dest.writeValue(this.slmType);
        dest.writeString(this.plates);
        dest.writeString(this.vehicleID);
        dest.writeString(this.wrhid);
    }

    /**
     * Five of the six fields are Strings, so reads out of order would silently swap values instead
     * of failing; for example, exchanging the plates and vehicleID reads would put each value in
     * the other's field.
     */
    protected SlmEntity(Parcel in) {
        this.slmID = in.readString();
        this.slmName = in.readString();
        this.slmType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.plates = in.readString();
        this.vehicleID = in.readString();
        this.wrhid = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR; createFromParcel delegates to the protected
     * Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<SlmEntity> CREATOR = new Parcelable.Creator<SlmEntity>() {
        @Override
        public SlmEntity createFromParcel(Parcel source) {
            return new SlmEntity(source);
        }

        @Override
        public SlmEntity[] newArray(int size) {
            return new SlmEntity[size];
        }
    };
}
