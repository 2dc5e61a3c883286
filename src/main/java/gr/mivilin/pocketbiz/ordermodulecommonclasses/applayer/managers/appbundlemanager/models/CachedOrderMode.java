/*
 * Holds one order mode for an inventory master id and can be written to and read from an Android
 * Parcel; CachedOrderModes stores one of these per id.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CachedOrderMode implements Parcelable {

	private final String mInvMasterId;
	private final Integer mOrderMode;

	public CachedOrderMode(final String invMasterId, final int orderMode) {
		mInvMasterId = invMasterId;
		mOrderMode = orderMode;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, string then int; changing only
	 * one side would misread the parcel.
	 */
	protected CachedOrderMode(Parcel in) {
		mInvMasterId = in.readString();
		mOrderMode = in.readInt();
	}

	public Integer getOrderMode() {
		return mOrderMode;
	}

	public static final Creator<CachedOrderMode> CREATOR = new Creator<CachedOrderMode>() {
		@Override
		public CachedOrderMode createFromParcel(Parcel in) {
			return new CachedOrderMode(in);
		}

		@Override
		public CachedOrderMode[] newArray(int size) {
			return new CachedOrderMode[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(mInvMasterId);
		dest.writeInt(mOrderMode);
	}
}
