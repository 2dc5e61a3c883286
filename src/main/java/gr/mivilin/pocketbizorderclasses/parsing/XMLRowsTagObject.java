/*
 * Collects the texts of one row's columns in the order they are added, and implements Parcelable
 * so the list can be written to and rebuilt from a Parcel.
 */
package gr.mivilin.pocketbizorderclasses.parsing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class XMLRowsTagObject implements Parcelable  
{
	/**
	 * Initialised at declaration so the list already exists when the Parcel constructor fills it.
	 */
	private ArrayList<String> columnText = new ArrayList<String>();
	
	public ArrayList<String> getColumnsText()
	{
		return columnText;
	}
	
	public void addColumnText(String text)
	{
		this.columnText.add(text);
	}

	public static final Parcelable.Creator<XMLRowsTagObject> CREATOR = new Parcelable.Creator<XMLRowsTagObject>() 
    {
        public XMLRowsTagObject createFromParcel(Parcel in) 
        {
            return new XMLRowsTagObject(in);
        }
 
        public XMLRowsTagObject[] newArray(int size) 
        {
            return new XMLRowsTagObject[size];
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
		dest.writeStringList(this.columnText);
	}
	
	private XMLRowsTagObject(Parcel in)
	{
		// readStringList fills the already-created empty list, reading back the strings in the
		// order writeStringList wrote them.
		in.readStringList(this.columnText);
	}
	
	/**
	 * Starts with an empty column list for callers building a row through addColumnText.
	 */
	public XMLRowsTagObject()
	{
		
	}

}
