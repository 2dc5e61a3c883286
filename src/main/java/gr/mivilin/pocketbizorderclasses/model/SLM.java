/*
 * Holds a salesman record: id, code, name, type and default document type id, plus vehicle data
 * made up of an id, plates and two warehouse ids. All members are plain accessors. The string
 * constants name keys, but this class does no parsing with them.
 */
package gr.mivilin.pocketbizorderclasses.model;

import java.io.Serializable;

/**
 * represents a salesman
 *
 */
public class SLM implements Serializable {

	//members---------------------------------------------

	private static final long serialVersionUID = 6375458453556707482L;

	/**
	 * Null until set. The code and name fields start as empty strings instead.
	 */
	private String slmid = null;

	private String slmcode = "";

	private String slmname = "";

	private int slmtype;

	/**
	 * Boxed, so null stands for no value set. It starts null.
	 */
	private Integer defaultSDTID = null;

	public String getSlmid() {
		return slmid;
	}

	public void setSlmid(String slmid) {
		this.slmid = slmid;
	}

	public void setSlmcode(String slmcode) {
		this.slmcode = slmcode;
	}

	public String getSlmCode() {
		return slmcode;
	}

	public String getSlmname() {
		return slmname;
	}

	public void setSlmname(String slmname) {
		this.slmname = slmname;
	}

	public int getSlmType() {
		return slmtype;
	}

	public void setSlmType(int slmtype) {
		this.slmtype = slmtype;
	}

	public Integer getSLMDefaultSDTID() {
		return this.defaultSDTID;
	}

	public void setSLMDefaultSDTID(Integer defaultSDTID) {
		this.defaultSDTID = defaultSDTID;
	}

	/**
	 * Keys for reading a salesman record. The "defaultSDTID" and "vehicleID" keys are mixed case
	 * and must match exactly.
	 */
	public static final String SLM_ID = "slmid";
	public static final String SLM_CODE = "slmcode";
	public static final String SLM_NAME = "slmname";
	public static final String SLM_DEFAULTSDTID = "defaultSDTID";
	/**
	 * info about the vehicle assigned to slm
	 */
	public static final String SLM_VEHICLEID = "vehicleID";
	public static final String SLM_PLATES = "plates";
	public static final String SLM_TYPE = "slmtype";

	/**
	 * Vehicle data starts empty. The ids stay null and plates stays empty until set.
	 */
	private Integer vehicleid = null;
	private String plates = "";
	private Integer vehiclewrhid = null;
	private Integer vehiclesecondarywrhid = null;

	public Integer getSLMVehicleid() {
		return vehicleid;
	}

	public void setSLMVehicleid(Integer value) {
		this.vehicleid = value;
	}

	public String getSLMPlates() {
		return plates;
	}

	public void setSLMPlates(String value) {
		this.plates = value;
	}

	public Integer getVehicleWRHID() {
		return vehiclewrhid;
	}

	public void setVehicleWRHID(Integer value) {
		this.vehiclewrhid = value;
	}

	public Integer getVehicleSecondaryWRHID() {
		return vehiclesecondarywrhid;
	}

	public void setVehicleSecondaryWRHID(Integer vehiclesecondarywrhid) {
		this.vehiclesecondarywrhid = vehiclesecondarywrhid;
	}

	/**
	 * Keys for the vehicle's primary and secondary warehouse ids. They pair with vehiclewrhid and
	 * vehiclesecondarywrhid.
	 */
	public static final String SLM_VEHICLE_WRH = "wrhid";
	public static final String SLM_VEHICLE_SECONDARYWRH = "secondarywrhid";

}
