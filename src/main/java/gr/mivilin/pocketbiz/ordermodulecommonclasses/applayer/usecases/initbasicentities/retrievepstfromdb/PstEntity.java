/*
 * Holds one PST row, made up of an id, a description and two Integer flags. It implements
 * Parcelable so it can travel inside an Android Parcel, and CREATOR rebuilds it through the
 * protected Parcel constructor.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievepstfromdb;

import android.os.Parcel;
import android.os.Parcelable;

public class PstEntity implements Parcelable {
    private String pstid;
    private String pstdescr;
    private Integer ReplVerify;
    private Integer isdisc;

    /**
     * Sets only the id; the description and both flags stay null.
     */
    public PstEntity(String pstid) {
        this.pstid = pstid;
    }

    public PstEntity() {

    }

    public String getPstid() {
        return pstid;
    }

    public void setPstid(String pstid) {
        this.pstid = pstid;
    }

    public String getPstdescr() {
        return pstdescr;
    }

    public void setPstdescr(String pstdescr) {
        this.pstdescr = pstdescr;
    }

    public Integer getReplVerify() {
        return ReplVerify;
    }

    public void setReplVerify(Integer replVerify) {
        ReplVerify = replVerify;
    }

    public Integer getIsdisc() {
        return isdisc;
    }

    public void setIsdisc(Integer isdisc) {
        this.isdisc = isdisc;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and isdisc is wrapped in quotes even though it is an
        // Integer.
        return "PstEntity{" +
                "pstid='" + pstid + '\'' +
                ", pstdescr='" + pstdescr + '\'' +
                ", ReplVerify=" + ReplVerify +
                ", isdisc='" + isdisc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pstid);
        dest.writeString(this.pstdescr);
        // writeValue keeps both Integer fields as they are, null included. parsePst sets them
        // only when a row was found.
        dest.writeValue(this.ReplVerify);
        dest.writeValue(this.isdisc);
    }

    /**
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<PstEntity> CREATOR = new Creator<PstEntity>() {
        @Override
        public PstEntity createFromParcel(Parcel source) {
            return new PstEntity(source);
        }

        @Override
        public PstEntity[] newArray(int size) {
            return new PstEntity[size];
        }
    };

    /**
     * The read order must match writeToParcel: two strings, then two Integer values.
     */
    protected PstEntity(Parcel in) {
        this.pstid = in.readString();
        this.pstdescr = in.readString();
        // readValue returns null wherever null was written, so the casts keep a missing flag as
        // null rather than 0.
        this.ReplVerify = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isdisc = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
