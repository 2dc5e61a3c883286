/*
 * Holds one row for a grid or combo: a backing object paired with one display string per column,
 * plus optional per-column widths in dps, an editable flag per column and a slot per column for a
 * TextView. It only stores and returns references to the arrays it is given, so callers share
 * them, and a column index means the same column in every array.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import android.widget.TextView;

import java.io.Serializable;

/** represents a 'row' of data that will be shown in grid or used in combos etc **/
public class GridRow implements Serializable {
	private static final long serialVersionUID = -6805768307027339129L;

	private Object    object;	    
	private String[]  shownText;
	/**
	 * Allocated only by the four-argument constructor, one null slot per entry of editableColumns;
	 * otherwise null until setSelectedColumns is called.
	 */
	private TextView [] selectedColumns;
	private boolean [] editableColumns;
	/**
	 * Fixed at construction from shownText.length; setText does not recompute it.
	 */
	private int columnCount; 
	
	/** Per column, how many dps should have this column **/
	private int [] columnLengthInDps;
	/**
	 * Widths become a zero-filled array matching the column count, for example 3 texts give
	 * {0,0,0]; editableColumns and selectedColumns stay null.
	 */
	public GridRow(Object object, String[] shownText){
		this.object=object;
		this.shownText=shownText;
		this.columnCount = shownText.length;
		this.columnLengthInDps = new int [columnCount];
	}
	/**
	 * All arrays are stored as passed, so a null columnLengthInDps or editableColumns stays null.
	 */
	public GridRow(Object object, String[] shownText, int[] columnLengthInDps, boolean[] editableColumns){
		this.object=object;
		this.shownText=shownText;
		this.columnLengthInDps = columnLengthInDps;
		this.editableColumns = editableColumns;
		
		if (editableColumns!=null)
			selectedColumns = new TextView [editableColumns.length];
		this.columnCount = shownText.length;	
			
	}
	
	public Object getObject() {
		return object;
	}
	public void setObject(Object o) {
		this.object = o;
	}
	public String[] getText() {
		return shownText;
	}
	public void setText(String[] shownText) {
		this.shownText=shownText;
	}
	
	/**
	 * The column must be between 0 and shownText.length - 1, or the array access throws.
	 */
	public void setSingleText(String shownText, int column) throws ArrayIndexOutOfBoundsException{
		this.shownText[column] = shownText;
	}
	
	public String getSingleText(int column) throws ArrayIndexOutOfBoundsException{
		return this.shownText[column];
	}
	
	public int getColumnCount(){
		return columnCount;
	}
	
	public int[] getLengths() {
		return columnLengthInDps;
	}
	
	public void setLengths(int [] columnLengthInDps) {
		this.columnLengthInDps = columnLengthInDps;				
	}
 
	public boolean [] getEditableColumns() {
		return editableColumns;		
	}
	
	public void setEditableColumns(boolean [] editableColumns) {
		this.editableColumns = editableColumns;
	}
	
	public TextView [] getSelectedColumns() {
		return selectedColumns;
	}
	
	public void setSelectedColumns(TextView [] sColumns) {
		this.selectedColumns = sColumns;
	}
	
	
}
