/*
 * A plain Serializable holder of three strings that describe the query behind one editable detail
 * field, with no logic of its own.
 */
package gr.mivilin.pocketbizorderclasses.editFromDetails;

import java.io.Serializable;

/**
 * The SQL that fills the values of one editable detail field: the data member it belongs to and
 * the display and store columns of the query. Kept in the sales order holder, so it is
 * Serializable.
 */
public class SQLValues implements Serializable {

	/**
	 * An explicit id keeps stored copies readable after class changes that would alter the default
	 * computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String datamember;
	private String displayvalue;
	private String storevalue;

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
}
