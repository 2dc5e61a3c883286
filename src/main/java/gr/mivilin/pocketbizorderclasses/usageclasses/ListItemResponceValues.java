package gr.mivilin.pocketbizorderclasses.usageclasses;

import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  Holds the shown values and the stored values
 */
public class ListItemResponceValues implements Serializable {
	private static final long serialVersionUID = 2438191555083985932L;
	/**
	 * Parallel lists: index i of shownValues and of storedValues describe the same entry.
	 */
	private ArrayList<String> shownValues;
	private ArrayList<String> storedValues;
	
	public ListItemResponceValues() {
		shownValues = new ArrayList<String>();
		storedValues = new ArrayList<String>();
	}

    protected ListItemResponceValues(ListItemResponceValues copyFrom) {
        this.shownValues = UtilitiesCommon.copyPrimitiveArrayList(copyFrom.shownValues);
        this.storedValues = UtilitiesCommon.copyPrimitiveArrayList(copyFrom.storedValues);
    }

    /**
     * Returns a new holder built from this one's lists.
     */
    public ListItemResponceValues copy(){
        return new ListItemResponceValues(this);
    }
	
	/**
	 * @return A set of shown Values
	 */
	public ArrayList<String> getShownValues() {
		return shownValues;
	}
	
	/**
	 * @param shownValues
	 *            A set of shown Values
	 */
	public void setShownValues(ArrayList<String> shownValues) {
		// Replaces the list. Nothing keeps the two lists the same length.
		this.shownValues = shownValues;
	}
	
	/**
	 * @return A set of stored Values
	 */
	public ArrayList<String> getStoredValues() {
		return storedValues;
	}
	
	/**
	 * @param storedValues
	 *            A set of stored Values
	 */
	public void setStoredValues(ArrayList<String> storedValues) {
		this.storedValues = storedValues;
	}
	
	/**
	 * @param index
	 *            Index of 0 to n-1 items
	 * @return The shownValue in the specific index
	 */
	public String getShownValue(int index) {
		// An index outside 0 to n-1 throws IndexOutOfBoundsException.
		return shownValues.get(index);
	}
	
	/**
	 * @param index
	 *            Index of 0 to n-1 items
	 * @return The storedValue in the specific index
	 */
	public String getStoredValue(int index) {
		return storedValues.get(index);
	}
	
	/**
	 * @return The number of shown values.
	 */
	public int size() {
		// Counts shown values only. If storedValues is shorter, getStoredValue can throw for an
		// index below size().
		return shownValues.size();
	}
}
