package gr.mivilin.pocketbizorderclasses.model;

import android.content.Context;

import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;

import java.io.Serializable;

/**
 * measurement unit object
 *
 */
public class UNI implements Serializable {

	//members---------------------------------------------

	private String uniid;

	private String uniname;

	/**
	 * short name of the unit
	 */
	private String unishortname;

	private static final long serialVersionUID = 7650290034601208154L;

	/**
	 * constructor of the class
	 */
	public UNI() {

	}

	/**
	 * method to get an instance of UNI included in the unit list of BaseApp, by the uniid
	 *
	 * @param ctx context used to reach the application
	 * @param uniid
	 * @return the matching unit, or null
	 */
	public static UNI getUniObjectByUniid(Context ctx, String uniid) {
		// A null id returns null before the application's unit list is touched.
		if (uniid == null) {
			return null;
		}
		int index = -1;
		// The application context must be a BaseApp, or the cast throws ClassCastException.
		for (int i = 0; i < ((BaseApp) ctx.getApplicationContext()).getUniResults().size(); i++) {
			// The match ignores case and the first match wins. A listed unit with a null id throws
			// NullPointerException here.
			if (((BaseApp) ctx.getApplicationContext()).getUniResults().get(i).getUniid().equalsIgnoreCase(uniid)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return null;
		}
		// Returns the shared instance from the application list, not a copy.
		return ((BaseApp) ctx.getApplicationContext()).getUniResults().get(index);
	}

	public String getUniid() {
		return uniid;
	}


	public void setUniid(String uniid) {
		this.uniid = uniid;
	}

	public String getUniname() {
		return uniname;
	}

	public void setUniname(String uniname) {
		this.uniname = uniname;
	}

	public String getUnishortname() {
		return unishortname;
	}

	public void setUnishortname(String unishortname) {
		this.unishortname = unishortname;
	}
}
