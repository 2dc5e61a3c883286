/*
 * Describes one editable extra column of a catalogue row, keyed by its datamember, with a display
 * string, a store string, a mode and an sql string. Static helpers find a field by datamember in a
 * list, push six known datamember keys into a ProductItem, and format a display string by mode.
 * Instances can be copied with or without their values, and addValuesByMode merges another field
 * of the same mode into this one: numbers are summed, other modes are overwritten.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.usageclasses.FormatFunctions;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CatalogueExtraEditableField implements Serializable
{
		private static final long serialVersionUID = 1196073707329360559L;
		public enum ExtraFieldMode {INTEGER,FLOAT,LIST,TEXT, ExtraFieldMode,BOOLEAN};
		private String datamember;
		private String displayvalue, storevalue;
		private ExtraFieldMode mode;
		private String sql;

		
		/**
		 * Copies each field by reference; the values are Strings and an enum, so the copy and the
		 * source can be changed independently.
		 */
		protected CatalogueExtraEditableField(CatalogueExtraEditableField cExF) {
			super();
			this.datamember = cExF.datamember;
			this.displayvalue = cExF.displayvalue;
			this.storevalue = cExF.storevalue;
			this.mode = cExF.mode;
			this.sql = cExF.sql;
		}
		
		/**
		 * Linear scan that returns the first field whose datamember matches case-insensitively, or
		 * null when none matches or the list is empty.
		 */
		public static  CatalogueExtraEditableField findExtraFieldTypeByDatamember(ArrayList<CatalogueExtraEditableField> extraEditableColumns, String datamember){
			for (int i=0; i<extraEditableColumns.size();i++){
				CatalogueExtraEditableField curExtraField=extraEditableColumns.get(i);
				if (curExtraField.getDatamember().equalsIgnoreCase(datamember)){
					return curExtraField;
				}
			}
			return null;
		}
		
		/**
		 * Parses val as a float and writes it to the ProductItem setter for the key; both price
		 * keys write the same price. An unparsable val throws NumberFormatException, and an
		 * unknown key returns the item unchanged. The key set must match isAlterValue.
		 */
		public static ProductItem updateAlterValue(String dataMember, String val, ProductItem productItem){
			if (dataMember.equalsIgnoreCase("ssditemdiscpcnt")){
				productItem.setItemDiscount(Float.parseFloat(val));
			} else if (dataMember.equalsIgnoreCase("ssdpricelistdiscpcnt")){
				productItem.setPricelistDiscount(Float.parseFloat(val));
			} else if (dataMember.equalsIgnoreCase("disc1pcnt")){
				productItem.setDisc1pcnt(Float.parseFloat(val));
			} else if (dataMember.equalsIgnoreCase("disc2pcnt")){
				productItem.setDisc2pcnt(Float.parseFloat(val));
			} else if (dataMember.equalsIgnoreCase("stpgrossprice")){
				productItem.setPrice(Float.parseFloat(val));
			} else if (dataMember.equalsIgnoreCase("stpretailprice")){
				productItem.setPrice(Float.parseFloat(val));
			}
			return productItem;
		}
		
		
		/**
		 * True exactly for the six keys that updateAlterValue handles, compared
		 * case-insensitively.
		 */
		public static boolean isAlterValue(String dataMember){
			if (dataMember.equalsIgnoreCase("ssditemdiscpcnt")){
				return true;
			} else if (dataMember.equalsIgnoreCase("ssdpricelistdiscpcnt")){
				return true;
			} else if (dataMember.equalsIgnoreCase("disc1pcnt")){
				return true;
			} else if (dataMember.equalsIgnoreCase("disc2pcnt")){
				return true;
			} else if (dataMember.equalsIgnoreCase("stpgrossprice")){
				return true;
			} else if (dataMember.equalsIgnoreCase("stpretailprice")){
				return true;
			}
			return false;
		}
		
		/**
		 * Returns "" when mode is null. INTEGER turns blank or non-integer text into "0". FLOAT
		 * formats the number, or 0 when blank or invalid, with Globals.ValueDecimalFormat and then
		 * fixes the decimal separator. Every other mode returns the trimmed text, or "" when
		 * blank.
		 */
		public static String formatDisplayValueByMode(String displayvalue,
				ExtraFieldMode mode) {
			String ret = "";
			if (mode==null){
				return ret;
			}
			boolean isempty = StringUtils.isBlank(displayvalue);
			switch(mode){
			case INTEGER:
				if (isempty || !Utils.isInteger(displayvalue)){
					ret = "0";
				}else{
					ret = displayvalue;	
				}
				break;
			case FLOAT:
				if (isempty || !Utils.checkForValidFloatNumber(displayvalue)){
					ret = FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(0f, Globals.ValueDecimalFormat)).toString();
				}
				else{
					ret = FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(Float.parseFloat(displayvalue), Globals.ValueDecimalFormat)).toString();	
				}
				break;
			default:
				if (!isempty){
					ret = displayvalue.trim();
				}
				break;
			}
			return ret;
		}

		public String getDatamember() {
			return datamember;
		}

		public void setDatamember(String datamember) {
			this.datamember = datamember;
		}

		public String getDisplayvalue() {
			return displayvalue;
		}

		public void setDisplayvalue(String displayvalue) {
			this.displayvalue = displayvalue;
		}

		public String getStorevalue() {
			return storevalue;
		}

		public void setStorevalue(String storevalue) {
			this.storevalue = storevalue;
		}

		public ExtraFieldMode getMode() {
			return mode;
		}

		public void setMode(ExtraFieldMode mode) {
			this.mode = mode;
		}

		public CatalogueExtraEditableField() {
			super();
		}

		public String getSql() {
			return sql;
		}



		public void setSql(String sql) {
			this.sql = sql;
		}

		/**
		 * With useValues false the copy keeps datamember, mode and sql but has null display and
		 * store values, so it acts as an empty template of the same column.
		 */
		public CatalogueExtraEditableField clone(boolean useValues){
			CatalogueExtraEditableField ret = new CatalogueExtraEditableField(this);
			if (!useValues){
				ret.setDisplayvalue(null);
				ret.setStorevalue(null);	
			}
			return ret;
		}

		public String getDisplayValueFormattedByMode() {
			return formatDisplayValueByMode(displayvalue, mode);
		}

		/**
		 * Does nothing unless both fields have the same non-null mode.
		 */
		public void addValuesByMode(CatalogueExtraEditableField extraColumn) {
			if (extraColumn.getMode()==null || extraColumn.getMode() != getMode()){
				return;
			}
			
			switch (extraColumn.getMode()) {
			case FLOAT:
				// FLOAT adds only a non-blank, valid number. When this field's store value is
				// blank, it takes the other field's values as they are; otherwise it sums both
				// store values, for example "2.5" plus "1.5" stores "4.0", and reformats the
				// display value from the sum.
				if (StringUtils.isNotBlank(extraColumn.getStorevalue()) && Utils.checkForValidFloatNumber(extraColumn.getStorevalue())){
					if (StringUtils.isBlank(getStorevalue())){
						setStorevalue(extraColumn.getStorevalue());
						setDisplayvalue(extraColumn.getDisplayvalue());
					}else{
						try {
							setStorevalue(String.valueOf(Float.parseFloat(extraColumn.getStorevalue()) + Float.parseFloat(getStorevalue())));
							setDisplayvalue(FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(Float.parseFloat(getStorevalue()), Globals.ValueDecimalFormat)).toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
				break;
			case INTEGER:
				// INTEGER does not check the text first. If either store value fails
				// Integer.parseInt, the exception is printed and both values stay as they were,
				// because the parse runs before any setter.
				if (StringUtils.isNotBlank(extraColumn.getStorevalue())){
					if (StringUtils.isBlank(getStorevalue())){
						setStorevalue(extraColumn.getStorevalue());
						setDisplayvalue(extraColumn.getDisplayvalue());
					}else{
						try {
							setStorevalue( String.valueOf( Integer.parseInt(extraColumn.getStorevalue()) + Integer.parseInt(getStorevalue() ) ) );
							setDisplayvalue(getStorevalue());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// LIST, TEXT, BOOLEAN and any other mode overwrite this field with the other field's
			// values whenever its store value is non-null, even when that value is empty.
			default:
				if (extraColumn.getStorevalue()!=null){
					setStorevalue(extraColumn.getStorevalue());
					setDisplayvalue(extraColumn.getDisplayvalue());
				}
				break;
			}
			
		}
}
