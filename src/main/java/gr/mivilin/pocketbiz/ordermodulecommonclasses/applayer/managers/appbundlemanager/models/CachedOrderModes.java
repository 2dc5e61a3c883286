/*
 * Caches order modes by inventory master id in a SimpleArrayMap and makes the whole cache
 * parcelable. setOrderMode wraps each value in a CachedOrderMode and getOrderMode unwraps it with
 * 0 as the default. The parcel constructor and writeToParcel pass the map to
 * ParcelableMapUtilities in matching read and write calls.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;

public class CachedOrderModes implements Parcelable {

	private SimpleArrayMap<String, CachedOrderMode> mOrderModes;

	public CachedOrderModes() {
		mOrderModes = new SimpleArrayMap<>();
	}

	/**
	 * A second call with the same id replaces the earlier entry, since the map keeps one value per
	 * key.
	 */
	public void setOrderMode(final String invMasterId, final int orderMode) {
		final CachedOrderMode cachedOrderMode = new CachedOrderMode(invMasterId, orderMode);
		mOrderModes.put(invMasterId, cachedOrderMode);
	}

	/**
	 * Returns 0 both for an id never set and for a null mode, so neither can be told apart from a
	 * stored 0.
	 */
	public Integer getOrderMode(final String invMasterId) {
		final CachedOrderMode cachedOrderMode = mOrderModes.get(invMasterId);
		if (cachedOrderMode == null) {
			return 0;
		}
		final Integer orderMode = cachedOrderMode.getOrderMode();
		return orderMode != null ? orderMode : 0;
	}

	protected CachedOrderModes(Parcel in) {
		mOrderModes = ParcelableMapUtilities.readSimpleArrayMap(in, CachedOrderMode.class);
	}

	public static final Parcelable.Creator<CachedOrderModes> CREATOR = new Parcelable.Creator<CachedOrderModes>() {
		@Override
		public CachedOrderModes createFromParcel(Parcel in) {
			return new CachedOrderModes(in);
		}

		@Override
		public CachedOrderModes[] newArray(int size) {
			return new CachedOrderModes[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		ParcelableMapUtilities.writeSimpleArrayMap(mOrderModes, dest);
	}

	public void clearCachedOrderModes() {
		mOrderModes.clear();
	}
}
