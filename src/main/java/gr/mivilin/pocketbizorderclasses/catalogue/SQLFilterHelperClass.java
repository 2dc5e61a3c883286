/*
 * Carries the selectable rows for an SQL-backed search field and a one-dimensional outline array,
 * and parcels both. In each row, as GridSearchAttributes reads them, index 0 is the shown text and
 * index 1 the stored value.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import android.os.Parcel;
import android.os.Parcelable;

public class SQLFilterHelperClass implements Parcelable {
	private String[][] selectionValues;
	private String[] outline;

	public String[][] getSelectionValues() {
		return selectionValues;
	}
	public void setSelectionValues(String [][] selectionValues) {
		this.selectionValues = selectionValues;
	}
	
	
	public String[] getOutline() {
		return outline;
	}
	public void setOutline(String[] outline) {
		this.outline = outline;
	}
	
    public static final Parcelable.Creator<SQLFilterHelperClass> CREATOR = new Parcelable.Creator<SQLFilterHelperClass>() {
        @Override
        public SQLFilterHelperClass createFromParcel(final Parcel in) {
            return new SQLFilterHelperClass(in);
        }

        @Override
        public SQLFilterHelperClass[] newArray(final int size) {
            return new SQLFilterHelperClass[size];
        }
    };

    /**
     * Reads back in the write order: first the two-dimensional array through the serializable
     * path, since Parcel's string-array methods handle only one dimension, then the outline.
     */
    private SQLFilterHelperClass(final Parcel in) {

        selectionValues= (String [][]) in.readSerializable();
        outline = in.createStringArray();
    }
    /**
     * Leaves both arrays null until their setters are called.
     */
    public SQLFilterHelperClass(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(selectionValues);
        dest.writeStringArray(outline);

    }
}
