/*
 * Holds a field and name string pair and implements Parcelable so it can be written to and rebuilt
 * from an Android Parcel.
 */
package gr.mivilin.pocketbizorderclasses.parsing;

import android.os.Parcel;
import android.os.Parcelable;

public class XMLExtrasTagObject implements Parcelable 
{
	private String field;
	private String name;
	
	public XMLExtrasTagObject(String field, String name)
	{
		this.field = field;
		this.name = name;
	}
	
	public String getField() {
		return field;
	}

	public String getName() {
		return name;
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild instances from a Parcel and to
	 * create typed arrays.
	 */
	public static final Parcelable.Creator<XMLExtrasTagObject> CREATOR = new Parcelable.Creator<XMLExtrasTagObject>() 
    {
        public XMLExtrasTagObject createFromParcel(Parcel in) 
        {
            return new XMLExtrasTagObject(in);
        }
 
        public XMLExtrasTagObject[] newArray(int size) 
        {
            return new XMLExtrasTagObject[size];
        }
    };
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The write order must match the private Parcel constructor, which reads field first and
		// then name.
		dest.writeString(this.field);
		dest.writeString(this.name);		
	}
	
    private XMLExtrasTagObject(Parcel in) 
    {
        this.field = in.readString();
        this.name = in.readString();
    }
	
	
}
