/*
 * Pairs a display string with an int priority and implements Parcelable so it can be passed in
 * Bundles and Intents. writeToParcel writes the string and then the int. The Parcel constructor
 * reads them back in that same order. CREATOR is the static field Android looks up to rebuild
 * instances and arrays.
 */
package gr.mivilin.grid.ShinobiGridImp.columns;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreValuePriority implements Parcelable
{
	private String displayValue;

	public String getDisplayValue()
	{
		return displayValue;
	}

	public void setDisplayValue(String displayValue)
	{
		this.displayValue = displayValue;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	private int priority;

	/**
	 * The no-argument form leaves displayValue null and priority 0. Parcel can write and read a
	 * null string.
	 */
	public StoreValuePriority()
	{

	}

	public StoreValuePriority(String displayValue, int priority)
	{
		this.displayValue = displayValue;
		this.priority = priority;
	}

	/**
	 * Must read in exactly the order writeToParcel writes, string first and then int. Swapping
	 * either side would misread the parcel.
	 */
	protected StoreValuePriority(Parcel in)
	{
		displayValue = in.readString();
		priority = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(displayValue);
		dest.writeInt(priority);
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	public static final Creator<StoreValuePriority> CREATOR = new Creator<StoreValuePriority>()
	{
		@Override
		public StoreValuePriority createFromParcel(Parcel in)
		{
			return new StoreValuePriority(in);
		}

		@Override
		public StoreValuePriority[] newArray(int size)
		{
			return new StoreValuePriority[size];
		}
	};

}
