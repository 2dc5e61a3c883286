/*
 * Holds one invoice header as shown in the invoice list: its chain links, print, cancel and
 * stock-update flags, and VAT amounts. It is carried between Android components as a Parcelable.
 * Most integer setters turn null into 0, but the parcel constructor restores nulls as written, so
 * a parceled copy can hold null where a setter would have stored 0. The parcel layout is a fixed
 * order of nine strings, eighteen nullable integers and two decimal strings, which writeToParcel
 * and the Parcel constructor must keep identical.
 */
package gr.mivilin.salesorder.invoicesList;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class InvoiceListDocument implements Parcelable {


    private String mDosCode;
    private Integer mIsDeleted;
    private Integer mIsSynced;
    private Integer mReplid;
    /**
     * Id of this header row; DocumentProcess reloads a header by this id.
     */
    private String mInvMasterId;
    /**
     * Links to neighbouring headers in a chain; DocumentProcess treats an empty or null value as
     * the end of the chain in that direction.
     */
    private String mNextInvMasterId;
    private String mPreviousInvMasterId;
    //printout
    private String mPrintoutid;
    private String mDebitprintoutid;
    private Integer mIsprinted;
    private Integer mAllowprint;
    private String mSDTid;
    private String mCusid;
    private String mSlmId;
    private Integer mCancelPrintoutID;
    private Integer mVehicleID;


    /**
     * The VAT fields start at zero in the default constructor and are written with toPlainString,
     * so they must not be null when the document is parceled.
     */
    private BigDecimal mVatPcnt;

    private BigDecimal mVatValue;


    /**
     * All other fields stay null until their setters run, so a fresh document parcels its integers
     * as null markers.
     */
    public InvoiceListDocument() {
        this.mVatValue = BigDecimal.ZERO;
        this.mVatPcnt = BigDecimal.ZERO;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each nullable Integer is
     * preceded by a marker byte: 0 means null, and anything else means an int follows.
     */
    protected InvoiceListDocument(Parcel in) {

        this.mSlmId = in.readString();
        this.mInvMasterId = in.readString();
        this.mNextInvMasterId = in.readString();
        this.mPreviousInvMasterId = in.readString();
        this.mSDTid = in.readString();
        this.mCusid = in.readString();
        this.mPrintoutid = in.readString();
        this.mDebitprintoutid = in.readString();
        this.mDosCode = in.readString();
        if (in.readByte() == 0) {
            mIsSynced = null;
        } else {
            mIsSynced = in.readInt();
        }
        if (in.readByte() == 0) {
            mIsDeleted = null;
        } else {
            mIsDeleted = in.readInt();
        }
        if (in.readByte() == 0) {
            mReplid = null;
        } else {
            mReplid = in.readInt();
        }
        // The two cancel ids are declared further down but are read here, right after the
        // replication id, matching the write order.
        if (in.readByte() == 0) {
            mCancelID = null;
        } else {
            mCancelID = in.readInt();
        }
        if (in.readByte() == 0) {
            mCancelDosId = null;
        } else {
            mCancelDosId = in.readInt();
        }
        if (in.readByte() == 0) {
            mReportid = null;
        } else {
            mReportid = in.readInt();
        }
        if (in.readByte() == 0) {
            mIsprinted = null;
        } else {
            mIsprinted = in.readInt();
        }
        if (in.readByte() == 0) {
            mAllowprint = null;
        } else {
            mAllowprint = in.readInt();
        }

        if (in.readByte() == 0) {
            mDocidakirotiko = null;
        } else {
            mDocidakirotiko = in.readInt();
        }
        if (in.readByte() == 0) {
            mDocidakiromeno = null;
        } else {
            mDocidakiromeno = in.readInt();
        }
        if (in.readByte() == 0) {
            mAllowdelete = null;
        } else {
            mAllowdelete = in.readInt();
        }
        if (in.readByte() == 0) {
            mAsDraft = null;
        } else {
            mAsDraft = in.readInt();
        }
        if (in.readByte() == 0) {
            mDocnumber = null;
        } else {
            mDocnumber = in.readInt();
        }
        if (in.readByte() == 0) {
            mSdtupdqty = null;
        } else {
            mSdtupdqty = in.readInt();
        }
        if (in.readByte() == 0) {
            mSdtupdvalue = null;
        } else {
            mSdtupdvalue = in.readInt();
        }
        if (in.readByte() == 0) {
            mBlockorder = null;
        } else {
            mBlockorder = in.readInt();
        }
        if (in.readByte() == 0) {
            mCancelPrintoutID = null;
        } else {
            mCancelPrintoutID = in.readInt();
        }
        if (in.readByte() == 0) {
            mVehicleID = null;
        } else {
            mVehicleID = in.readInt();
        }

        // Rebuilds the decimals from their plain-string form, so a value such as 0.00 comes back
        // with its scale of 2 intact.
        this.mVatPcnt = new BigDecimal(in.readString());
        this.mVatValue= new BigDecimal (in.readString());

    }


    public BigDecimal getVatPcnt() {
        return mVatPcnt;
    }

    public void setVatPcnt(BigDecimal mVatPcnt) {
        this.mVatPcnt = mVatPcnt;
    }

    public BigDecimal getVatValue() {
        return mVatValue;
    }

    public void setVatValue(BigDecimal mVatValue) {
        this.mVatValue = mVatValue;
    }




    public String getInvMasterId() {
        return mInvMasterId;
    }

    public void setInvMasterId(String mInvMasterId) {
        this.mInvMasterId = mInvMasterId;
    }

    public String getNextInvMasterId() {
        return mNextInvMasterId;
    }

    public void setNextInvMasterId(String mNextInvMasterId) {
        this.mNextInvMasterId = mNextInvMasterId;
    }

    public String getPreviousInvMasterId() {
        return mPreviousInvMasterId;
    }

    public void setPreviousInvMasterId(String mPreviousInvMasterId) {
        this.mPreviousInvMasterId = mPreviousInvMasterId;
    }

    public String getSDTid() {
        return mSDTid;
    }

    public void setSDTid(String mSDTid) {
        this.mSDTid = mSDTid;
    }

    public String getCusid() {
        return mCusid;
    }

    public void setCusid(String mCusid) {
        this.mCusid = mCusid;
    }

    public String getPrintoutid() {
        return mPrintoutid;
    }

    public void setPrintoutid(String mPrintoutid) {
        this.mPrintoutid = mPrintoutid;
    }

    public String getDebitprintoutid() {
        return mDebitprintoutid;
    }

    public void setDebitprintoutid(String mDebitprintoutid) {
        this.mDebitprintoutid = mDebitprintoutid;
    }

    public String getDosCode() {
        return mDosCode;
    }

    public void setDosCode(String mDosCode) {
        this.mDosCode = mDosCode;
    }


    public Integer getIsDeleted() {
        return mIsDeleted;
    }

    /**
     * Stores 0 instead of null. The same rule holds for the synced, printed, allow-print,
     * allow-delete, draft, block, document-number and cancel-printout setters, and for both SDT
     * update setters.
     */
    public void setIsDeleted(Integer mIsDeleted) {
        this.mIsDeleted = mIsDeleted == null ? 0 : mIsDeleted;
    }

    public Integer getIsSynced() {
        return mIsSynced;
    }

    public void setIsSynced(Integer mIsSynced) {
        this.mIsSynced = mIsSynced == null ? 0 : mIsSynced;
    }

    public Integer getReplID() {
        return mReplid;
    }

    /**
     * Keeps null as given, like the cancel, cancel-dos, report, vehicle and both DocID setters.
     */
    public void setReplID(Integer mReplid) {
        this.mReplid = mReplid;
    }

    public Integer getCancelID() {
        return mCancelID;
    }

    public void setCancelID(Integer mCancelID) {
        this.mCancelID = mCancelID;
    }

    public Integer getCancelDosId() {
        return mCancelDosId;
    }

    public void setCancelDosId(Integer mCancelDosId) {
        this.mCancelDosId = mCancelDosId;
    }


    public Integer getCancelPrintoutID() {
        return mCancelPrintoutID;
    }

    public void setCancelPrintoutID(Integer mCancelPrintoutID) {
        this.mCancelPrintoutID = mCancelPrintoutID == null ? 0 : mCancelPrintoutID;
    }

    public Integer getIsPrinted() {
        return mIsprinted;
    }

    public void setIsPrinted(Integer mIsprinted) {
        this.mIsprinted = mIsprinted == null ? 0 : mIsprinted;
    }

    public Integer getAllowPrint() {
        return mAllowprint;
    }

    public void setAllowPrint(Integer mAllowprint) {
        this.mAllowprint = mAllowprint == null ? 0 : mAllowprint;
    }




    /**
     * Declared apart from the other fields, but parceled right after the replication id.
     */
    private Integer mCancelID;
    private Integer mCancelDosId;

    public Integer getAllowDelete() {
        return mAllowdelete;
    }

    public void setAllowDelete(Integer mAllowdelete) {
        this.mAllowdelete = mAllowdelete == null ? 0 : mAllowdelete;
    }

    public Integer getDocIDAkirotiko() {
        return mDocidakirotiko;
    }

    public void setDocIDAkirotiko(Integer mDocidakirotiko) {
        this.mDocidakirotiko = mDocidakirotiko;
    }

    public Integer getDocIDAkiromeno() {
        return mDocidakiromeno;
    }

    public void setDocIDAkiromeno(Integer mDocidakiromeno) {
        this.mDocidakiromeno = mDocidakiromeno;
    }

    public Integer getAsDraft() {
        return mAsDraft;
    }

    public void setAsDraft(Integer mAsDraft) {
        this.mAsDraft = mAsDraft == null ? 0 : mAsDraft;
    }

    public Integer getBlockorder() {
        return mBlockorder;
    }

    public void setBlockorder(Integer mBlockorder) {
        this.mBlockorder = mBlockorder == null ? 0 : mBlockorder;
    }

    public Integer getDocnumber() {
        return mDocnumber;
    }

    public void setDocnumber(Integer mDocnumber) {
        this.mDocnumber = mDocnumber == null ? 0 : mDocnumber;
    }

    /**
     * DocumentProcess.updateStock reads this as the quantity flag passed to the stock manager.
     */
    public Integer getSdtupdqty() {
        return mSdtupdqty;
    }

    public void setSdtupdqty(Integer mSdtupdqty) {
        this.mSdtupdqty = mSdtupdqty == null ? 0 : mSdtupdqty;
    }

    public Integer getSdtupdvalue() {
        return mSdtupdvalue;
    }

    public void setSdtupdvalue(Integer mSdtupdvalue) {
        this.mSdtupdvalue = mSdtupdvalue == null ? 0 : mSdtupdvalue;
    }


    public Integer getReportid() {
        return mReportid;
    }

    public void setReportid(Integer mReportid) {
        this.mReportid = mReportid;
    }

    /**
     * These are parceled among the other nullable integers in the order writeToParcel lists them,
     * not in this declaration order.
     */
    private Integer mReportid;
    private Integer mDocidakirotiko;
    private Integer mDocidakiromeno;
    private Integer mAllowdelete;
    private Integer mAsDraft;
    private Integer mDocnumber;
    private Integer mSdtupdqty;
    private Integer mSdtupdvalue;
    private Integer mBlockorder;

    /**
     * The vehicle id has no null default, so after setVehicleID(null) it stays null and parcels as
     * a lone 0 marker.
     */
    public Integer getVehicleID() {
        return mVehicleID;
    }

    public void setVehicleID(Integer mVehicleID) {
        this.mVehicleID = mVehicleID;
    }

    /**
     * The salesman id is kept as a string and is the first value in the parcel.
     */
    public String getSlmId() {
        return mSlmId;
    }

    public void setSlmId(String mSlmId) {
        this.mSlmId = mSlmId;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Strings go first. Parcel.writeString accepts null and readString returns it, so these
        // fields need no marker byte.
        dest.writeString(mSlmId);
        dest.writeString(mInvMasterId);
        dest.writeString(mNextInvMasterId);
        dest.writeString(mPreviousInvMasterId);
        dest.writeString(mSDTid);
        dest.writeString(mCusid);
        dest.writeString(mPrintoutid);
        dest.writeString(mDebitprintoutid);
        dest.writeString(mDosCode);
        // Writes marker 1 followed by the int, or marker 0 alone. For example, mIsSynced = 1
        // writes 1 then 1, while null writes only 0.
        if (mIsSynced == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mIsSynced);
        }
        if (mIsDeleted == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mIsDeleted);
        }
        if (mReplid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mReplid);
        }
        if (mCancelID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mCancelID);
        }
        if (mCancelDosId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mCancelDosId);
        }
        if (mReportid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mReportid);
        }
        if (mIsprinted == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mIsprinted);
        }
        if (mAllowprint == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mAllowprint);
        }
        if (mDocidakirotiko == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mDocidakirotiko);
        }
        if (mDocidakiromeno == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mDocidakiromeno);
        }
        if (mAllowdelete == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mAllowdelete);
        }
        if (mAsDraft == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mAsDraft);
        }
        if (mDocnumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mDocnumber);
        }
        if (mSdtupdqty == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mSdtupdqty);
        }
        if (mSdtupdvalue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mSdtupdvalue);
        }
        if (mBlockorder == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mBlockorder);
        }

        // The cancel printout and vehicle ids come last among the integers; a new field must be
        // added at the same position in both this method and the parcel constructor.
        if (mCancelPrintoutID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mCancelPrintoutID);
        }

        if (mVehicleID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mVehicleID);
        }

        // Decimals are written as plain strings without an exponent, matching the
        // BigDecimal(String) reads at the end of the parcel constructor.
        dest.writeString(mVatPcnt.toPlainString());
        dest.writeString(mVatValue.toPlainString());

    }


    /**
     * Android uses this to rebuild documents from a Parcel through the protected constructor, and
     * to size arrays of them.
     */
    public static final Creator<InvoiceListDocument> CREATOR = new Creator<InvoiceListDocument>() {
        @Override
        public InvoiceListDocument createFromParcel(Parcel in) {
            return new InvoiceListDocument(in);
        }

        @Override
        public InvoiceListDocument[] newArray(int size) {
            return new InvoiceListDocument[size];
        }
    };
}
