/*
 * Holds one settings record keyed by sdtid as a mutable bean and lets Android pass it between
 * components as a Parcel. Setters fill the fields and toString gives a debug string. writeToParcel
 * and the protected Parcel constructor turn every field into a Parcel and back, and CREATOR is the
 * entry point Android uses for that rebuild. The write and read sequences must keep the same field
 * order, because a Parcel carries no field names.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb;

import android.os.Parcel;
import android.os.Parcelable;

public class SdtEntity implements Parcelable {
    private String sdtid;
    private String pstid;
    /**
     * This is a nullable Integer, unlike the plain int flags below, so it can stay unset; it is
     * written with writeValue so that a null survives the Parcel round trip.
     */
    private Integer checkStock;
    private String description;
    private String code;
    private String dosid;
    private int sdtupdqty;
    private int sdtupdvalue;
    private int sdtallowprint;
    private int sdtallowdelete;
    private String printoutid;
    private Integer debitprintout;
    private int copies;
    /**
     * This defaults to true for both public constructors, while useDocReason defaults to false;
     * the Parcel constructor overwrites it with the stored byte.
     */
    private boolean allowSet=true;
    private boolean useDocReason;
    private Integer issueNextSdtId;
    private String sdtConfiguration;

    public SdtEntity() {
        super();
    }

    /**
     * Only sdtid is set here. The other fields keep their Java defaults: 0 for ints, null for
     * Strings and Integers, allowSet true and useDocReason false.
     */
    public SdtEntity(String sdtId) {
        this.sdtid=sdtId;
    }

    public String getSdtid() {
        return sdtid;
    }

    public void setSdtid(String sdtid) {
        this.sdtid = sdtid;
    }

    public String getPstid() {
        return pstid;
    }

    public void setPstid(String pstid) {
        this.pstid = pstid;
    }

    public Integer getCheckStock() {
        return checkStock;
    }

    public void setCheckStock(Integer checkStock) {
        this.checkStock = checkStock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDosid() {
        return dosid;
    }

    public void setDosid(String dosid) {
        this.dosid = dosid;
    }

    public int getSdtupdqty() {
        return sdtupdqty;
    }

    public void setSdtupdqty(int sdtupdqty) {
        this.sdtupdqty = sdtupdqty;
    }

    public int getSdtupdvalue() {
        return sdtupdvalue;
    }

    public void setSdtupdvalue(int sdtupdvalue) {
        this.sdtupdvalue = sdtupdvalue;
    }

    public int getSdtallowprint() {
        return sdtallowprint;
    }

    public void setSdtallowprint(int sdtallowprint) {
        this.sdtallowprint = sdtallowprint;
    }

    public int getSdtallowdelete() {
        return sdtallowdelete;
    }

    public void setSdtallowdelete(int sdtallowdelete) {
        this.sdtallowdelete = sdtallowdelete;
    }

    public String getPrintoutid() {
        return printoutid;
    }

    public void setPrintoutid(String printoutid) {
        this.printoutid = printoutid;
    }

    public Integer getDebitprintout() {
        return debitprintout;
    }

    public void setDebitprintout(Integer debitprintout) {
        this.debitprintout = debitprintout;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public boolean isAllowSet() {
        return allowSet;
    }

    public void setAllowSet(boolean allowSet) {
        this.allowSet = allowSet;
    }

    public boolean isUseDocReason() {
        return useDocReason;
    }

    public void setUseDocReason(boolean useDocReason) {
        this.useDocReason = useDocReason;
    }

    public Integer getIssueNextSdtId() {
        return issueNextSdtId;
    }

    public void setIssueNextSdtId(Integer issueNextSdtId) {
        this.issueNextSdtId = issueNextSdtId;
    }

    public String getSdtConfiguration() {
        return sdtConfiguration;
    }

    public void setSdtConfiguration(String sdtConfiguration) {
        this.sdtConfiguration = sdtConfiguration;
    }

    @Override
    public String toString() {
        return "PstEntity{" +
                "sdtid='" + sdtid + '\'' +
                ", pstid='" + pstid + '\'' +
                ", checkStock=" + checkStock +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                ", dosid=" + dosid +
                ", sdtupdqty=" + sdtupdqty +
                ", sdtallowprint=" + sdtallowprint +
                ", sdtallowdelete=" + sdtallowdelete +
                ", printoutid='" + printoutid + '\'' +
                ", debitprintout=" + debitprintout +
                ", copies=" + copies +
                ", allowSet=" + allowSet +
                ", useDocReason=" + useDocReason +
                ", issueNextSdtId=" + issueNextSdtId +
                ", Configuration=" + sdtConfiguration +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the Parcel needs no special
        // handling flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. Any field added or moved here must be
        // added or moved at the same position in the Parcel constructor.
        dest.writeString(this.sdtid);
        dest.writeString(this.pstid);
        // writeValue stores a type tag before the value, so a null Integer is written and read
        // back as null; readValue with Integer's class loader undoes it.
        dest.writeValue(this.checkStock);
        dest.writeString(this.description);
        dest.writeString(this.code);
        dest.writeString(this.dosid);
        dest.writeInt(this.sdtupdqty);
        dest.writeInt(this.sdtupdvalue);
        dest.writeInt(this.sdtallowprint);
        dest.writeInt(this.sdtallowdelete);
        dest.writeString(this.printoutid);
        dest.writeValue(this.debitprintout);
        dest.writeInt(this.copies);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.allowSet ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useDocReason ? (byte) 1 : (byte) 0);
        dest.writeValue(this.issueNextSdtId);
        dest.writeString(this.sdtConfiguration);
    }

    /**
     * This rebuilds the object by reading in exactly the order writeToParcel wrote. Many adjacent
     * fields share a type, so a mismatch gives no error; for example, swapping the reads for
     * sdtupdqty and sdtupdvalue would silently exchange their values.
     */
    protected SdtEntity(Parcel in) {
        this.sdtid = in.readString();
        this.pstid = in.readString();
        this.checkStock = (Integer) in.readValue(Integer.class.getClassLoader());
        this.description = in.readString();
        this.code = in.readString();
        this.dosid = in.readString();
        this.sdtupdqty = in.readInt();
        this.sdtupdvalue = in.readInt();
        this.sdtallowprint = in.readInt();
        this.sdtallowdelete = in.readInt();
        this.printoutid = in.readString();
        this.debitprintout = (Integer) in.readValue(Integer.class.getClassLoader());
        this.copies = in.readInt();
        this.allowSet = in.readByte() != 0;
        this.useDocReason = in.readByte() != 0;
        this.issueNextSdtId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sdtConfiguration = in.readString();
        
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling;
     * createFromParcel simply delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SdtEntity> CREATOR = new Parcelable.Creator<SdtEntity>() {
        @Override
        public SdtEntity createFromParcel(Parcel source) {
            return new SdtEntity(source);
        }

        @Override
        public SdtEntity[] newArray(int size) {
            // This only allocates the array; each slot starts as null.
            return new SdtEntity[size];
        }
    };
}
