package gr.mivilin.pocketbizorderclasses.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * represents a set (a collection) of products.
 */
public class SetObject implements Serializable {

	//members-----------------------------------------------------------------------------------------------------------
	/**
	 * just to satisfy serializable
	 */
	private static final long serialVersionUID = 6261355798795133609L;

	/**
	 * id of this set
	 */
	private String setid;

	/**
	 * set's description
	 */
	private String descr;

	/**
	 * measurement unit id of the set
	 */
	private String uniid;
	/**
	 * list of the items of the set
	 */
	private ArrayList<ProductItem> setItems;

	/**
	 * constructor of the class
	 */
	public SetObject() {

	}

	/*
	 * methods of the class----------------------------------------------------------------
	 */
	/**
	 * setter for set id
	 *
	 * @param setid
	 */
	public void setSetid(String setid) {
		this.setid = setid;
	}

	/**
	 * getter for set id
	 */
	public String getSetid() {
		return this.setid;
	}

	/**
	 * setter for set description
	 *
	 * @param descr
	 */
	public void setDescr(String descr) {
		this.descr = descr;
	}

	/**
	 * getter for set description
	 */
	public String getDescr() {
		return this.descr;
	}

	/**
	 * setter for measurement unit id
	 *
	 * @param uniid
	 */
	public void setUniid(String uniid) {
		this.uniid = uniid;
	}

	/**
	 * getter for measurement unit id
	 */
	public String getUniid() {
		return this.uniid;
	}

	/**
	 * setter for list of set's items
	 *
	 * @param items
	 */
	public void setSetItems(ArrayList<ProductItem> items) {
		// Stores the given list itself, with no copy. setItems starts null, not empty, so callers
		// must check before iterating.
		this.setItems = items;
	}

	/**
	 * getter for list of set's items
	 */
	public ArrayList<ProductItem> getSetItems() {
		// Returns the stored list, so changes made through it affect this set.
		return this.setItems;
	}
}
