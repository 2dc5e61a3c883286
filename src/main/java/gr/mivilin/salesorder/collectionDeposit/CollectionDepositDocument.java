/*
 * Parcelable value object for one document offered for deposit: its InvMaster id, whether the user
 * excluded it, and its value. writeToParcel and the Parcel constructor must keep the same field
 * order: the id string, the exclusion byte, then the value as a plain string.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CollectionDepositDocument implements Parcelable {
    
    private String mInvMasterId;
    private boolean isExcluded;
    /**
     * Starts at zero so that a document built with the no-argument constructor can be parcelled
     * before any value is set.
     */
    private BigDecimal mValue = new BigDecimal(0);


    public static final Creator<CollectionDepositDocument> CREATOR = new Creator<CollectionDepositDocument>() {
        @Override
        public CollectionDepositDocument createFromParcel(Parcel source) {
            return new CollectionDepositDocument(source);
        }

        @Override
        public CollectionDepositDocument[] newArray(int size) {
            return new CollectionDepositDocument[size];
        }
    };

    public CollectionDepositDocument() {

    }

    protected CollectionDepositDocument(Parcel in) {
        mInvMasterId = in.readString();
        // The flag travels as one byte, and any nonzero byte reads back as excluded.
        isExcluded = in.readByte() != 0;
        mValue = new BigDecimal(in.readString());
    }

    public void setInvMasterId(String invMasterId) {
        mInvMasterId = invMasterId;
    }

    public String getInvMasterId() {
        return mInvMasterId;
    }

    public void setExcluded(boolean excluded) {
        isExcluded = excluded;
    }

    public boolean isExcluded() {
        return isExcluded;
    }

    public void setValue(BigDecimal value) {
        mValue = value;
    }

    public BigDecimal getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInvMasterId);
        dest.writeByte((byte) (isExcluded ? 1 : 0));
        // toPlainString writes no exponent, so a value of 1E+3 is written as "1000", and the
        // BigDecimal(String) constructor reads back the same numeric value.
        dest.writeString(mValue.toPlainString());
    }
}
