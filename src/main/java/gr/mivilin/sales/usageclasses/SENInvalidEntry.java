/*
 * Holds the details of one invalid SEN row, made of its ids, code, invalid row type and two
 * numbers. Each field is read and written only through its own getter and setter.
 */
package gr.mivilin.sales.usageclasses;

import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;

public class SENInvalidEntry {
	/**
	 * senid, dosid and doscode start as null, so callers must check for null before unboxing the
	 * two Integer ids.
	 */
	private Integer senid = null;
	private Integer dosid = null;
	private String doscode = null;
	/**
	 * Starts as None, so an entry whose type was never set reports no invalid type.
	 */
	private Globals.SENInvalidRowType invalidType = Globals.SENInvalidRowType.None;
	/**
	 * maxinvnumber and sennumber start at 0 when they are not set.
	 */
	private int maxinvnumber;
	private int sennumber;
	
	
	public Integer getSenID() {
		return this.senid;
	}
	
	public void setSenID(Integer senid) {
		this.senid = senid;
	}
	
	public Integer getDosID() {
		return this.dosid;
	}
	
	public void setDosID(Integer dosid) {
		this.dosid = dosid;
	}
	
	public String getDosCode() {
		return this.doscode;
	}
	
	public void setDosCode(String code) {
		this.doscode = code;
	}
	
	public Globals.SENInvalidRowType getInvalidType() {
		return this.invalidType;
	}
	
	public void setInvalidType (Globals.SENInvalidRowType invType) {
		this.invalidType = invType;
	}

	public int getMaxInvNumber() {
		return this.maxinvnumber;
	}

	public void setMaxInvNumber(int num) {
		this.maxinvnumber = num;
	}

	public int getSenNumber() {
		return this.sennumber;
	}

	public void setSenNumber(int num) {
		this.sennumber = num;
	}
	
}
