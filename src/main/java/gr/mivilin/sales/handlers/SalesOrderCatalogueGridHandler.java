/*
 * Handles edits made through the grid keyboard in the sales order catalogue grid. Keyboard or
 * scripting input comes to updatePreviousTextFromKeyboard, which for qtyA and qtyB first converts
 * the value to packaging quantity, then validates it, writes the rounded value into the grid,
 * updates the catalogue row's quantities and refreshes the adapter. The row index is found from a
 * flat cell position divided by the column count taken from the first grid row. Scripting calls go
 * through updateValueFromScripting, which builds the same State the keyboard path uses.
 */
package gr.mivilin.sales.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import gr.mivilin.extras.Utils;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderCatalogueFragment;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQuantityInPackages;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.GridRow;
import gr.mivilin.pocketbizorderclasses.handlers.CatalogueGridHandler;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.parsing.GridXMLParsing;
import gr.mivilin.sales.scripting.SalesOrderCatalogueScripting;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;
import gr.mivilin.siebenkeyboardlib.GridKeyboard;

import java.util.ArrayList;

public class SalesOrderCatalogueGridHandler extends CatalogueGridHandler implements AdapterView.OnItemSelectedListener{

    /**
     * Number of cells per grid row; position / columns turns a flat cell position into a row
     * index, e.g. position 12 with 5 columns is row 2.
     */
    private int columns;

	public SalesOrderCatalogueGridHandler(Activity c,
			View textView,
			int position,
			ArrayList<GridRow> gridRows,
			GridColumnAttributes attrs, GridXMLParsing parser,
			SalesOrderCatalogueFragment frag,
			GridKeyboard keyboard,
			int currentRow,
			int currentColumn) {
        super(c,textView,position, gridRows, attrs, parser, frag,keyboard,currentRow,currentColumn);
        // gridRows must hold at least one row, or get(0) throws IndexOutOfBoundsException.
        columns=gridRows.get(0).getColumnCount();
	}


	/**
	 * Returns false when the value is not a number, the row index is out of range or the product
	 * is blocked, leaving the row unchanged; otherwise it stores the value and returns true.
	 */
	private boolean updateInsertedQuantityForAlertWithQty(String paramS,
														  State state) {
		if (!"".equalsIgnoreCase(paramS) && !isEmptyCharacter(paramS)) {
			if (!Utils.checkForValidFloatNumber(paramS)) {
					createAlertDialogForNonFloatNumber(paramS); //OK this is not Float number!!
				return false;
			}

			// The blocked product check applies only when the layout has an STI block and the
			// edited column is not cusstock.
			if (getGridXMLParsing().hasSTIBlock() && !state.attrs.getDataMember().equalsIgnoreCase("cusstock")) {
                if(state.position/columns>gridRows.size()-1){
                    return  false;
                }
				if (((CatalogueObjectRow)state.rowObject).isProductBlocked()){
					createAlertDialogForBlockedProduct();
					return false;
				}

			}
			try {
				// On success the rounded value is written into the grid cell and the keyboard, so
				// both show the same number.
				Float newQty = RoundingFunctions.RoundQty(Float.valueOf(paramS));
				gridRows.get(state.currentRow).setSingleText(newQty.toString(), state.currentColumn);
				keyboard.setText(String.valueOf(newQty));
				getCatalogueFragment().getCatalogueTableAdapter().setGridRows(gridRows);
				getCatalogueFragment().getCatalogueTableAdapter().notifyDataSetChanged();

			} catch (Exception ex) {
				textView.setText(paramS);
				ex.printStackTrace();
			}
			updateQuantities(paramS, paramS, state);
			return true;
		}
		// Empty input clears the cell when it comes from scripting or the cell holds text;
		// updateQuantities with "" makes calculateQuantity return -1, so the row's quantity is set
		// to -1.
		if (state.fromScripting || !isEmptyCharacter(textView.getText())){
			clearCurrentValue(paramS, state);
			updateQuantities("0", "", state);
		}
		return true;
	}
    
    /**
     * Returns the rounded product of the two floats, -1 when paramS is empty and 0 if rounding
     * throws; for example 2.5 and 1 with a non-empty paramS give RoundQty(2.5).
     */
    private float calculateQuantity(float paramF1, String paramS, float paramF2) {
        float f1;
        try {
            if (!paramS.equalsIgnoreCase(""))

            {
                
                f1 = RoundingFunctions.RoundQty(paramF1 * paramF2);
                return f1;
            } else {
                return (float) -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Finds the column name whose data member matches paramS1, then finds the index of the first
     * grid row cell whose text equals that name, and writes the value into that column of the
     * edited row, or "" when paramS2 is empty.
     */
    private void updateOtherQuantityValue(String paramS1, String paramS2,
                                          float paramF, State state) {
        GridRow localGridRow = gridRows.get(0);
        String cmpColumnName = "";
        for (int index = 0, size = getGridXMLParsing().getColumnAttributes()
                .size(); index < size; ++index) {
            GridColumnAttributes col = getGridXMLParsing()
                    .getColumnAttributes().get(index);
            if (col.getDataMember().equalsIgnoreCase(paramS1)) {
                cmpColumnName = getGridXMLParsing().getColumnAttributes().get(index).getName();
                break;
            }
        }
        // When no cell matches, nothing is written but the adapter is still refreshed.
        int maxColumns = localGridRow.getColumnCount();
        for (int index = 0; index < maxColumns; index++) {
            String dataMember = localGridRow.getSingleText(index);
            if (dataMember.equalsIgnoreCase(cmpColumnName)) {
                if (paramS2.equalsIgnoreCase("")) {
                    gridRows.get(state.position/columns).setSingleText("", index);
                } else {
                    gridRows.get(state.position/columns).setSingleText(String.valueOf(paramF), index);
                }
                break;
            }
        }
        getCatalogueFragment().getCatalogueTableAdapter().setGridRows(gridRows);
        getCatalogueFragment().getCatalogueTableAdapter().notifyDataSetChanged();
    }

    /**
     * Returns without change when the row index from position / columns is past the last grid row.
     */
    private void updateQuantities(String newText, String actualValue, State state) {
        if (state.position/columns > gridRows.size() -1 ){
            return;
        }
        CatalogueObjectRow catalogueRow = (CatalogueObjectRow) state.rowObject;
    	float to = catalogueRow.getRatioTo();
    	int ttor = to > 0 ? 1 : (to == 0 ? 0 : (-1));
    	float from = catalogueRow.getRatioFrom();
    	int rfrom = from > 0 ? 1 : (from == 0 ? 0 : (-1));
    	// After setting qtyA the qtyB column shows the row's current qtyB only when the row has a
    	// quantity B; after setting qtyB the qtyA column is always refreshed.
    	if (state.attrs.getDataMember().equalsIgnoreCase("qtyA")) {
    		float qtyNew = calculateQuantity(Float
    				.valueOf(newText), actualValue, 1);
            catalogueRow.setQtyA(qtyNew);
            float qtyB = catalogueRow.getQtyB();
            if (catalogueRow.hasQuantityB()) {
                updateOtherQuantityValue("qtyB", actualValue, qtyB, state);
            }
        } else if (state.attrs.getDataMember().equalsIgnoreCase("qtyB")) {
    		float qtyNew = calculateQuantity(Float
    				.valueOf(newText), actualValue, 1);
            catalogueRow.setQtyB(qtyNew);
            float qtyA = catalogueRow.getQtyA();
            updateOtherQuantityValue("qtyA", actualValue, qtyA, state);
        } else if (state.attrs.getDataMember().equalsIgnoreCase("cusstock")) {
            catalogueRow.setCusStock(Float.valueOf(newText));
        }
    	getCatalogueFragment().enableActionsTab();
    }

	
	/**
	 * Stores the int flag on the catalogue row as its customer stock item marker.
	 */
	@Override
	public void handleBooleanExtraEditableField(int paramInt,
			CatalogueObjectRowCommon paramCatalogueObjectRowCommon) {
        CatalogueObjectRow row = (CatalogueObjectRow)paramCatalogueObjectRowCommon;
        row.setCusStockItemExists(paramInt);
       
	}

	@Override
	public SalesOrderCatalogueFragment getCatalogueFragment() {
		return (SalesOrderCatalogueFragment)super.getCatalogueFragment();
	}

	@Override
	public GridXMLParsing getGridXMLParsing() {
		return (GridXMLParsing)super.getGridXMLParsing();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

    }
	
	private void createAlertDialogForBlockedProduct() {
		AlertDialog.Builder paramBuilder = new AlertDialog.Builder(
				this.context);
		paramBuilder.setMessage(
				this.context
				.getString(R.string.SalesOrderBlockedItemAlert))
				.setCancelable(false).setNeutralButton(
		                R.string.OKAlertBtn,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
		                            int which) {
		                        dialog.dismiss();
		                    }
		                });
		paramBuilder.create().show();
	}

	/**
	 * Exceptions, such as a Float.parseFloat failure on non-numeric text when the packaging
	 * quantity is above 1, are shown as a long toast and leave the row as it was.
	 */
	@Override
	public void updatePreviousTextFromKeyboard(String changedText, State state) {
		
		try {
			
			if (state.attrs.getDataMember().equalsIgnoreCase("qtyA") ||
				state.attrs.getDataMember().equalsIgnoreCase("qtyB") || 
				state.attrs.getDataMember().equalsIgnoreCase("cusstock")) {
				String qtyCMP = changedText;
				if (state.attrs.getDataMember().equalsIgnoreCase("qtyA")){
					qtyCMP = calculatePackagingQuantity(changedText, true, (CatalogueObjectRow) state.rowObject);
				}

				if (state.attrs.getDataMember().equalsIgnoreCase("qtyB")) {
					qtyCMP = calculatePackagingQuantity(changedText, false, (CatalogueObjectRow) state.rowObject);
				}
				updateInsertedQuantityForAlertWithQty(qtyCMP, state);
			} else {
                updateOtherEditableValues(changedText,state);
			}
            
      
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this.context, ex.getMessage(), Toast.LENGTH_LONG).show();

		}

	}


	/**
	 * Creates the scripting object once and stores it on the fragment so later edits reuse it,
	 * then runs the VALUE_AFTER_CHANGED script for the clicked row and data member.
	 */
	@Override
	public void initScriptingObjectsAndExecute() {
		SalesOrderCatalogueScripting scripting = getCatalogueFragment().getScripting();
		if (scripting==null){
			scripting = new SalesOrderCatalogueScripting(context,getCatalogueFragment());
			getCatalogueFragment().setScripting(scripting);
		}
		scripting.setClickedRowPosition(position/columns);
		scripting.setCatalogueAfterChangedDataMember(attrs.getDataMember());
		scripting.executeScript(SalesOrderCatalogueScripting.ScriptingEnum.VALUE_AFTER_CHANGED, this);

	}

	private String calculatePackagingQuantity(String changedText, boolean qtyA) {
		return calculatePackagingQuantity(changedText, qtyA, (CatalogueObjectRow) gridRows.get(currentRow).getObject());
	}

	/**
	 * Converts only when the row's packaging quantity is above 1, using the packaging rounding
	 * value from the app configuration; otherwise the text is returned unchanged.
	 */
	private String calculatePackagingQuantity(String changedText, boolean qtyA, CatalogueObjectRow object) {
		int packagingRoundQty = 0;
		packagingRoundQty = ((SalesOrderApp)context.getApplication()).getConfigurationObject().getPackagingRoundQty();
		if (object.getPackagingQty() > 1){
			if (qtyA){
				float newQuantity = CalculateQuantityInPackages.convertQtyAToQuantityInPackages(Float.parseFloat(changedText), object.getPackagingQty(), packagingRoundQty);
				return Float.toString(newQuantity);
			}
			else{
				float newQuantity = CalculateQuantityInPackages.convertQtyBToQuantityInPackages(Float.parseFloat(changedText), object.getPackagingQty(), packagingRoundQty, object.getRatioFrom(), object.getRatioTo());
				return Float.toString(newQuantity);
			}
		}
		return changedText;
	}

	/**
	 * Sets position to columns * currentRow so that position / columns yields currentRow again,
	 * for example 6 columns and row 3 give 18; fromScripting makes empty values clear the cell
	 * even when the cell view holds no text.
	 */
	public void updateValueFromScripting(int currentColumn, int currentRow, GridColumnAttributes attrs, String actualValue) {
		State state = new State();
		state.rowObject = (CatalogueObjectRow) gridRows.get(currentRow).getObject();
		state.attrs = attrs;
		state.position = columns * currentRow;
		state.currentRow = currentRow;
		state.currentColumn = currentColumn;
		state.fromScripting = true;
		updatePreviousTextFromKeyboard(actualValue, state);

	}

}
