/*
 * Holds a catalogue row's extra quantities, each paired with a unit id: a fresh quantity, a free
 * quantity and an other quantity, plus free quantities for units A and B. It has only getters and
 * setters, so any meaning of the values comes from the code that fills and reads it.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

public class CatalogueAdditionalQtys {

	/**
	 * Starts at -1, as does otherQty, while freeQty starts at 0 and the A and B free quantities
	 * default to 0.
	 */
	private float freshQty=-1f; 
	private String freshUniid;
	private float freeQty = 0f;
	private String freeUniid;
	private String otherUniid;
	private float otherQty=-1;
	private float freeqtya;
	private float freeqtyb;


	public float getFreshQty() {
		return freshQty;
	}
	public void setFreshQty(float freshQty) {
		this.freshQty = freshQty;
	}
	public String getFreshUniid() {
		return freshUniid;
	}
	public void setFreshUniid(String freshUniid) {
		this.freshUniid = freshUniid;
	}
	public float getFreeQty() {
		return freeQty;
	}
	public void setFreeQty(float freeQty) {
		this.freeQty = freeQty;
	}
	public String getFreeUniid() {
		return freeUniid;
	}
	public void setFreeUniid(String freeUniid) {
		this.freeUniid = freeUniid;
	}
	public float getOtherQty() {
		return otherQty;
	}
	public void setOtherQty(float otherQty) {
		this.otherQty = otherQty;
	}
	public String getOtherUniid() {
		return otherUniid;
	}
	public void setOtherUniid(String otherUniid) {
		this.otherUniid = otherUniid;
	}
	public float getFreeQtyA() {
		return freeqtya;
	}
	public void setFreeQtyA(float freeqtya) {
		this.freeqtya = freeqtya;
	}
	public float getFreeQtyB() {
		return freeqtyb;
	}
	public void setFreeQtyB(float freeqtyb) {
		this.freeqtyb = freeqtyb;
	}
}
