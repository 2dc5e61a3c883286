/*
 * Mutable holder for one customer's data: ids, discount, addresses, VAT status, price base, the
 * matching debit-customer values, account ids and blacklist flags. CustomerDaoOffline fills it,
 * and CustomerRetrievedEvent carries it. It implements Parcelable so it can cross Android
 * components. writeToParcel and the Parcel constructor must list the twenty fields in exactly the
 * same order and with the same types.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CustomerEntity implements Parcelable{
    private String customerName ;
    private String cusid;
    private String pstid ;
    /**
     * Kept as BigDecimal and parcelled as a Serializable rather than as a primitive.
     */
    private BigDecimal cusdiscount ;
    private String cpmid ;
    private String adridmain ;
    private String adriddest ;
    private String cusdiscgroupid ;
    /**
     * Defaults to 0 until set; CustomerDaoOffline also falls back to 0 when the column is missing.
     */
    private int cusvatstatus  ;
    /**
     * Starts at -1 for entities built by either public constructor, until a setter or the Parcel
     * constructor replaces it.
     */
    private int cuspricebase = -1 ;

    //for debit docs we have a specific customer
    //debit for the customer can be in the same row
    private String cusiddebit ;
    private String debitpstid ;
    private int debitcusvatstatus ;
    /**
     * Same -1 starting value as cuspricebase, applied to the debit customer.
     */
    private int debitcuspricebase = -1 ;

    private String leeid ;
    private String wrhid ;
    private String curid ;

    /**
     * Both flags travel in the Parcel as one byte each, 1 for true and 0 for false.
     */
    private boolean blacklist ;
    private boolean debitBlacklist ;

    /**
     * Kept as text; nothing in this class parses it.
     */
    private String cpmdiscountpcnt ;
    /**
     * Leaves cusid and all other references null, the integers at 0 except the two price bases at
     * -1, and both flags false.
     */
    public CustomerEntity() {
    }

    protected CustomerEntity(Parcel in) {
        this.customerName = in.readString();
        this.cusid = in.readString();
        this.pstid = in.readString();
        // Cast back from the Serializable written by writeToParcel; this read must stay fourth to
        // match the write order.
        this.cusdiscount = (BigDecimal) in.readSerializable();
        this.cpmid = in.readString();
        this.adridmain = in.readString();
        this.adriddest = in.readString();
        this.cusdiscgroupid = in.readString();
        this.cusvatstatus = in.readInt();
        // Overwrites the -1 field default with whatever was written, so a parcelled -1 returns as
        // -1.
        this.cuspricebase = in.readInt();
        this.cusiddebit = in.readString();
        this.debitpstid = in.readString();
        this.debitcusvatstatus = in.readInt();
        this.debitcuspricebase = in.readInt();
        this.leeid = in.readString();
        this.wrhid = in.readString();
        this.curid = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        this.blacklist = in.readByte() != 0;
        this.debitBlacklist = in.readByte() != 0;
        this.cpmdiscountpcnt = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild an entity or to allocate arrays when unparcelling.
     */
    public static final Creator<CustomerEntity> CREATOR = new Creator<CustomerEntity>() {
        @Override
        public CustomerEntity createFromParcel(Parcel in) {
            return new CustomerEntity(in);
        }

        @Override
        public CustomerEntity[] newArray(int size) {
            return new CustomerEntity[size];
        }
    };

    /**
     * Used by CustomerDaoOffline so the entity carries the queried id even when no row is found.
     */
    public CustomerEntity(String customerId) {
        this.cusid = customerId ;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCusid() {
        return cusid;
    }

    public void setCusid(String cusid) {
        this.cusid = cusid;

    }

    public String getPstid() {
        return pstid;
    }

    public void setPstid(String pstid) {
        this.pstid = pstid;
    }

    /**
     * Can return null for an entity not filled by CustomerDaoOffline, which sets zero instead of
     * null.
     */
    public BigDecimal getCusdiscount() {
        return cusdiscount;
    }

    public void setCusdiscount(BigDecimal cusdiscount) {
        this.cusdiscount = cusdiscount;
    }

    public String getCpmid() {
        return cpmid;
    }

    public void setCpmid(String cpmid) {
        this.cpmid = cpmid;
    }

    public String getAdridmain() {
        return adridmain;
    }

    public void setAdridmain(String adridmain) {
        this.adridmain = adridmain;
    }

    public String getAdriddest() {
        return adriddest;
    }

    public void setAdriddest(String adriddest) {
        this.adriddest = adriddest;
    }

    public String getCusdiscgroupid() {
        return cusdiscgroupid;
    }

    public void setCusdiscgroupid(String cusdiscgroupid) {
        this.cusdiscgroupid = cusdiscgroupid;
    }

    public int getCusvatstatus() {
        return cusvatstatus;
    }

    public void setCusvatstatus(int cusvatstatus) {
        this.cusvatstatus = cusvatstatus;
    }

    /**
     * Returns -1 when no price base was ever set.
     */
    public int getCuspricebase() {
        return cuspricebase;
    }

    public void setCuspricebase(int cuspricebase) {
        this.cuspricebase = cuspricebase;
    }

    public String getCusiddebit() {
        return cusiddebit;
    }

    public void setCusiddebit(String cusiddebit) {
        this.cusiddebit = cusiddebit;
    }

    public String getDebitpstid() {
        return debitpstid;
    }

    public void setDebitpstid(String debitpstid) {
        this.debitpstid = debitpstid;
    }

    public int getDebitcusvatstatus() {
        return debitcusvatstatus;
    }

    public void setDebitcusvatstatus(int debitcusvatstatus) {
        this.debitcusvatstatus = debitcusvatstatus;
    }

    public int getDebitcuspricebase() {
        return debitcuspricebase;
    }

    public void setDebitcuspricebase(int debitcuspricebase) {
        this.debitcuspricebase = debitcuspricebase;
    }

    public String getLeeid() {
        return leeid;
    }

    public void setLeeid(String leeid) {
        this.leeid = leeid;
    }

    public String getWrhid() {
        return wrhid;
    }

    public void setWrhid(String wrhid) {
        this.wrhid = wrhid;
    }

    public String getCurid() {
        return curid;
    }

    public void setCurid(String curid) {
        this.curid = curid;
    }

    /**
     * True only when CustomerDaoOffline read the value 1.
     */
    public boolean isBlacklist() {
        return blacklist;
    }

    public void setBlacklist(boolean blacklist) {
        this.blacklist = blacklist;
    }

    public boolean isDebitBlacklist() {
        return debitBlacklist;
    }

    public void setDebitBlacklist(boolean debitBlacklist) {
        this.debitBlacklist = debitBlacklist;
    }

    public String getCpmdiscountpcnt() {
        return cpmdiscountpcnt;
    }

    public void setCpmdiscountpcnt(String cpmdiscountpcnt) {
        this.cpmdiscountpcnt = cpmdiscountpcnt;
    }

    @Override
    public String toString() {
        return "CustomerEntity{" +
                "customerName='" + customerName + '\'' +
                ", cusid='" + cusid + '\'' +
                ", pstid='" + pstid + '\'' +
                ", cusdiscount=" + cusdiscount +
                ", cpmid='" + cpmid + '\'' +
                ", adridmain='" + adridmain + '\'' +
                ", adriddest='" + adriddest + '\'' +
                ", cusdiscgroupid='" + cusdiscgroupid + '\'' +
                ", cusvatstatus=" + cusvatstatus +
                ", cuspricebase=" + cuspricebase +
                ", cusiddebit='" + cusiddebit + '\'' +
                ", debitpstid='" + debitpstid + '\'' +
                ", debitcusvatstatus=" + debitcusvatstatus +
                ", debitcuspricebase=" + debitcuspricebase +
                ", leeid='" + leeid + '\'' +
                ", wrhid='" + wrhid + '\'' +
                ", curid='" + curid + '\'' +
                ", blacklist=" + blacklist +
                ", debitBlacklist=" + debitBlacklist +
                ", cpmdiscountpcnt='" + cpmdiscountpcnt + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract with the Parcel constructor: adding a field means writing and
        // reading it at the same position in both.
        dest.writeString(this.customerName);
        dest.writeString(this.cusid);
        dest.writeString(this.pstid);
        dest.writeSerializable(this.cusdiscount);
        dest.writeString(this.cpmid);
        dest.writeString(this.adridmain);
        dest.writeString(this.adriddest);
        dest.writeString(this.cusdiscgroupid);
        dest.writeInt(this.cusvatstatus);
        dest.writeInt(this.cuspricebase);
        dest.writeString(this.cusiddebit);
        dest.writeString(this.debitpstid);
        dest.writeInt(this.debitcusvatstatus);
        dest.writeInt(this.debitcuspricebase);
        dest.writeString(this.leeid);
        dest.writeString(this.wrhid);
        dest.writeString(this.curid);
        // Each flag takes a full byte and is read back at this same position.
        dest.writeByte(this.blacklist ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debitBlacklist ? (byte) 1 : (byte) 0);
        dest.writeString(this.cpmdiscountpcnt);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
