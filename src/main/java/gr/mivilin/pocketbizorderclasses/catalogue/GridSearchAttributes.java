/*
 * Describes one field of a grid search: its order, token, field name and type, the user's input,
 * and the resolved display and stored values. For SQL-typed fields, the stored and display pair
 * comes from the selection rows of an SQLFilterHelperClass, which setDefaultStoreValue and
 * getItemPosition both scan. Instances travel either as Serializable or through a Parcel, and
 * writeToParcel and the Parcel constructor must keep the same field order. The static
 * findAndReplaceValues expands each character of a search string into a bracketed group taken from
 * a list of strings.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindowObject;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.TreeModel;

import java.io.Serializable;

public class GridSearchAttributes implements Serializable,Parcelable {
	public static final int GRID_STARTING_ID=1;
	private static final long serialVersionUID = -5246071644420232370L;
	private int searchOrder;
	private String token;
	private boolean includeFieldName;
	private int fieldType;
	private String fieldName;
	private String  userInputFieldValue;
	private int alphabetreplace;
	// contains sql statement and display value
	private String sql;
	private String displayValue;
	private String storeValue;
	private String defaultValueSQL;
    private String searchCriteriaCachedValue = null;
	
	private SQLFilterHelperClass sqlHelper;
	private TreeModel<gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindowObject> categoryHelper;

	private int keepValue;
	
	/**
	 * Values for fieldType; setDefaultStoreValue and getItemPosition branch on them.
	 */
	public static final int NVARCHAR=1;
	public static final int INT=2;
	public static final int FLOAT=3;
	public static final int CATEGORY=4;
	public static final int SQL=5;
	public static final int GRID_CATEGORYSEARCH_ID=999;
	/**
	 * sql, the display and stored values, and both helpers remain null until their setters run.
	 */
	public GridSearchAttributes(int order,String token,boolean includeFieldName,String fieldName,int fieldType,int alphabetreplace) {
		this.setSearchOrder(order);
		this.setToken(token);
		this.setIncludeFieldName(includeFieldName);
		this.setFieldType(fieldType);
		this.setFieldName(fieldName);
		this.setAlphabetreplace(alphabetreplace);
	}



	/**
	 * Builds the result one character at a time, so the output keeps the input's order. For
	 * example, values {"ab","cd"} and "axd" give "[ab]x[cd]". A null values array returns
	 * searchString unchanged, and a null searchString is treated as empty, giving "".
	 */
	public static String findAndReplaceValues(String[] values,String searchString) {
		if (values == null)return searchString;
		if (searchString == null) searchString="";
		String returnVal="";
		for (int i=0;i<searchString.length();i++) {
			boolean replaced=false;
			for (String curString : values) {
				// Only the first entry containing the character is used; later entries that also
				// contain it are ignored.
				if (curString.contains(searchString.charAt(i)+"")) {
					returnVal+="["+curString+"]";
					replaced=true;
					break;
				}
			}

			if (replaced == false) {
				returnVal+=searchString.charAt(i);
			}
		}
		return returnVal;
	}

	public int getSearchOrder() {
		return searchOrder;
	}
	public void setSearchOrder(int order) {
		this.searchOrder = order;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public boolean getIncludeFieldName() {
		return includeFieldName;
	}
	public void setIncludeFieldName(boolean includeFieldName) {
		this.includeFieldName = includeFieldName;
	}

	public int getFieldType() {
		return this.fieldType;
	}
	public void setFieldType(int type) {
		this.fieldType=type;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String name) {
		this.fieldName=name;
	}
	public String getUserInputFieldValue() {
		return  userInputFieldValue;
	}
	public void setUserInputFieldValue(String userInputFieldValue) {
		this.userInputFieldValue = userInputFieldValue;
	}

	public int getAlphabetreplace() {
		return alphabetreplace;
	}


	public void setAlphabetreplace(int alphabetreplace) {
		this.alphabetreplace = alphabetreplace;
	}


	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getDisplayValue() {
		return displayValue;
	}



	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	/**
	 * For the plain types, the value is both shown and stored as given.
	 */
	public void setDefaultStoreValue(String value) {
		switch (fieldType) {
			case NVARCHAR:case INT:case FLOAT:
				displayValue=value;
				storeValue=value;
				break;
			case SQL:
				// Needs sqlHelper to be set. Rows are scanned case-insensitively on index 1, and
				// the first match stores the value and shows index 0. If no row matches, both the
				// stored and display values keep their previous contents.
				for (String[] curentry : sqlHelper.getSelectionValues()) {
					if ((curentry[1] != null) && (curentry[1].equalsIgnoreCase(value))) {
						this.storeValue=value;
						displayValue=curentry[0];
						break;			
					}
				}
				break;
			// CATEGORY has no break, so it falls into default and throws like an unknown type.
			case CATEGORY:
				// cannot set here
			default:
				throw new RuntimeException("This is not a supported field type");

		}

	}

	public String getStoreValue() {
		return storeValue;
	}



	public void setStoreValue(String storeValue) {
		this.storeValue = storeValue;
	}



	public String getDefaultValueSQL() {
		return defaultValueSQL;
	}



	public void setDefaultValueSQL(String defaultValueSQL) {
		this.defaultValueSQL = defaultValueSQL;
	}



	/**
	 * Returns the index of the selection row whose stored value matches storeValue, or -1. The
	 * plain types always give -1. Every other type, CATEGORY included, reads sqlHelper. For
	 * example, rows {{"Red","R"},{"Blue","B"}} with storeValue "b" give 1.
	 */
	public int getItemPosition() {
		switch (fieldType) {
			case NVARCHAR:case INT:case FLOAT:
				return -1;			
			default:
				String[][] values=sqlHelper.getSelectionValues();
				for (int i=0;i<values.length;i++) {
					if ((values[i][1] != null) && (values[i][1].equalsIgnoreCase(storeValue))) 					
						return i;
				}
				return -1;
		}
	}
	public SQLFilterHelperClass getSQLCategoryHelper() {
		return sqlHelper;
	}

	public void setSQLCategoryHelper(SQLFilterHelperClass sqlHelper) {
		this.sqlHelper = sqlHelper;
	}
	public TreeModel<gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindowObject> getCategoryHelper() {
		return categoryHelper;
	}



	public void setCategoryHelper(TreeModel<FloatingWindowObject> categoryHelper) {
		this.categoryHelper = categoryHelper;
	}



	public int getKeepValue() {
		return keepValue;
	}



	public void setKeepValue(int keepValue) {
		this.keepValue = keepValue;
	}

    public String getSearchCriteriaCachedValue(){
        return searchCriteriaCachedValue;
    }

    public void setSearchCriteriaCachedValue(String searchCriteriaCachedValue) {
        this.searchCriteriaCachedValue = searchCriteriaCachedValue;
    }

    public static final Parcelable.Creator<GridSearchAttributes> CREATOR = new Parcelable.Creator<GridSearchAttributes>() {
        @Override
        public GridSearchAttributes createFromParcel(final Parcel in) {
            return new GridSearchAttributes(in);
        }

        @Override
        public GridSearchAttributes[] newArray(final int size) {
            return new GridSearchAttributes[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * must change both methods, or later values are read into the wrong fields.
     */
    private GridSearchAttributes(final Parcel in) {
        searchOrder = in.readInt();
        token = in.readString();
        includeFieldName = in.readByte() != 0;
        fieldName = in.readString();
        fieldType = in.readInt();
        userInputFieldValue = in.readString();
        alphabetreplace = in.readInt();
        sql =in.readString();
        displayValue = in.readString();
        storeValue = in.readString();
        defaultValueSQL = in.readString();
        sqlHelper = in.readParcelable(SQLFilterHelperClass.class.getClassLoader());
        categoryHelper = in.readParcelable(TreeModel.class.getClassLoader());
        keepValue = in.readInt();
        searchCriteriaCachedValue = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(searchOrder);
        dest.writeString(token);
        // The boolean is stored as byte 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (includeFieldName ? 1 : 0));
        dest.writeString(fieldName);
        dest.writeInt(fieldType);
        dest.writeString(userInputFieldValue);
        dest.writeInt(alphabetreplace);
        dest.writeString(sql);
        dest.writeString(displayValue);
        dest.writeString(storeValue);
        dest.writeString(defaultValueSQL);
        // Each helper is written with its own class name, so readParcelable can rebuild it with
        // the given class loader; a null helper round-trips as null.
        dest.writeParcelable(sqlHelper, flags);
        dest.writeParcelable(categoryHelper, flags);
        dest.writeInt(keepValue);
        dest.writeString(searchCriteriaCachedValue);
    }

}
