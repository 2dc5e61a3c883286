/*
 * Immutable event describing one action to apply to a catalogue cell: the row index, the column,
 * the value to use and the action code.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

public class ProcessScanEvent
{
	int rowIndex;
	String columnName;
	String valueForAction;
	/**
	 * Holds one of the ScanActions constants, 0 to 3.
	 */
	int action;

	public ProcessScanEvent(int rowIndex, String columnName, String valueForAction, @ScanActions.ScanActionsEnum int action) {
		this.rowIndex = rowIndex;
		this.columnName = columnName;
		this.valueForAction = valueForAction;
		this.action = action;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getValueForAction() {
		return valueForAction;
	}

	public int getAction() {
		return action;
	}
}
