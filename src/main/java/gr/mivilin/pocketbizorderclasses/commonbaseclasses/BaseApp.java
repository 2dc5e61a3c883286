/*
 * Keeps the session state that several activities share: the current SLM, customer, SDT, task and
 * visit ids, edit mode, configuration and assorted selection ids. onCreate stores the application
 * context in a static field, which the static resource-string helpers depend on, then reads the
 * version name and starts error reporting and the event bus. Some getters combine fields: PSTID
 * and checkstock prefer values from the SDT over the configuration. CleanAppVariables resets the
 * session, after which the lazily created members must be created again before use.
 */
package gr.mivilin.pocketbizorderclasses.commonbaseclasses;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.extras.ErrorReporter;
import gr.mivilin.pocketbizorderclasses.database.DatabaseProperties;
import gr.mivilin.pocketbizorderclasses.discounts.GroupDiscountQueryComponents;
import gr.mivilin.pocketbizorderclasses.extras.EventBusUtilities;
import gr.mivilin.pocketbizorderclasses.managers.SharedPreferencesManager;
import gr.mivilin.pocketbizorderclasses.model.ConfigurationObject;
import gr.mivilin.pocketbizorderclasses.model.Customer;
import gr.mivilin.pocketbizorderclasses.model.SDT;
import gr.mivilin.pocketbizorderclasses.model.SLM;
import gr.mivilin.pocketbizorderclasses.model.UNI;

import java.util.ArrayList;

/**
 * Application class
 * A base Application class that derives from the Android {@link Application} class
 * and is used to manage different data across Activities
 **/
public abstract class BaseApp extends Application {
	public static final String CUSID_CODE = "customerid";
	public static final String SLMID_CODE = "slmid";
	public static final String TASKID_CODE = "taskid";
	public static final String TASKS_SDTID_CODE = "sdtid";
	public static final String VISITID_CODE = "visitid";
	
	/**
	 * Set only in onCreate. getAppContext and the getStringFromResources helpers return null or
	 * throw if used before that.
	 */
	private static Context sContext;

	public enum Status {
		NEW_MODE, EDIT_MODE, VIEW_MODE
	};

	private SLM slm;
	private boolean sdtlocked;
	private String slmid;
	private SDT sdtobj;
	private Integer tasksdtid = null;
	private Integer taskid = null;
	private String visitid = null;
	private String applicationVersion;
	private Status code;
	private String invmasterid;
	private boolean updateCreatedOn;
	private Customer cusobj;
	private String [] alphabetReplacements;
	private float cmpdiscountpcnt;
	private Integer currentpstid = null;
	private Integer currentwrhid = null;
	private Integer currentcpmid = null;
	private boolean fromreports;
	private boolean isDeletedField;
	private ConfigurationObject configObj;
	private ArrayList<UNI> uniResults;
	private String requestId;
	private ArrayList<GroupDiscountQueryComponents> initialgroupdiscountquery;

	private DBFieldsLRUCache dbFieldsLRUCache;

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setSlmid(String slmid) {
		this.slmid = slmid;
	}
	public String getSlmid() {
		return this.slmid;
	}
	public void setSdtLocked(boolean sdtlocked) {
		this.sdtlocked = sdtlocked;
	}
	public boolean getSdtLocked() {
		return this.sdtlocked;
	}
	public void setSlm(SLM slm) {
		this.slm = slm;
	}
	public SLM getSlm() {
		return this.slm;
	}
	public void setCustomerObject(Customer obj) {
		this.cusobj = obj;
	}

	/** Returns the selected customer obj **/
	public Customer getCustomerObject() {
		return this.cusobj;
	}
	/** Sets the selected sdt obj **/
	public void setSDT(SDT sdtobj) {
		this.sdtobj = sdtobj;
	}
	/** Returns the selected sdt obj **/
	public SDT getSDT() {
		return this.sdtobj;
	}

	/** Returns the selected sdtid for tasks **/
	public Integer getTaskSdtid() {
		return this.tasksdtid;
	}
	/** Sets the selected sdtid for tasks **/
	public void setTaskSdtid(Integer sdtid) {
		this.tasksdtid = sdtid;
	}
	/** Returns the selected taskid **/
	public Integer getTaskid() {
		return this.taskid;
	}

	/** Sets the selected taskid **/
	public void setTaskid(Integer taskid) {
		this.taskid = taskid;
	}
	public String getVisitid() {
		return this.visitid;
	}

	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}
	/**
	 * Needs a configuration object. When its usePSTIDfromSDT flag is 1 and the SDT carries a
	 * PSTID, that value wins; otherwise the separately set currentpstid is returned, which may be
	 * null.
	 */
	public Integer getCurrentPSTID() {
		if (getConfigurationObject().getUsePSTIDfromSDT() == 1 && sdtobj != null
				&& sdtobj.getPSTIDofSDT() != null)
			return this.sdtobj.getPSTIDofSDT();
		return this.currentpstid;
	}
	
	public void setCurrentPSTID(Integer already) {
		this.currentpstid = already;
	}

	public float getCPMDiscountPcnt() {
		return this.cmpdiscountpcnt;
	}

	public void setCPMDiscountPcnt(float cmpdiscount) {
		this.cmpdiscountpcnt=cmpdiscount;
	}

	public Integer getCurrentCPMID() {
		return currentcpmid;
	}

	public void setCurrentCPMID(Integer cpmid) {
		this.currentcpmid = cpmid;
	}

	public DBFieldsLRUCache getDBFieldsLRUCache() {
		return this.dbFieldsLRUCache;
	}
	public void clearDBFieldsLRUCache() {
		this.dbFieldsLRUCache = null;
	}	
	/**
	 * Replaces any existing cache with a new instance. getDBFieldsLRUCache returns null until this
	 * runs, and again after clearDBFieldsLRUCache or CleanAppVariables.
	 */
	public void initDBFieldsLRUCache() {
		this.dbFieldsLRUCache = new DBFieldsLRUCache(100);
	}

	public Status getCode() {
		return this.code;
	}

	public void  setCode(Status code) {
		this.code=code;
	}

	public String getInvmasterid() {
		return this.invmasterid;
	}

	public void setInvmasterid(String invmasterid) {
		this.invmasterid = invmasterid;
	}

	public boolean getUpdateCreatedOn() {
		return this.updateCreatedOn;
	}

	public void setUpdateCreatedOn(boolean updateCreatedOn) {
		this.updateCreatedOn = updateCreatedOn;
	}
	public Integer getCurrentWRHID() {
		return this.currentwrhid;
	}

	public void setCurrentWRHID(Integer wrhid) {
		this.currentwrhid = wrhid;
	}

	public boolean getFromReports() {
		if (this.fromreports)
			return true;
		else
			return false;
	}

	public void setFromReports(boolean fromreports) {
		this.fromreports = fromreports;
	}

	public String[] getAlphabetReplacenents() {
		return alphabetReplacements;
	}

	/**
	 * Needs configObj to be set. A null replacement string leaves the previous array in place, and
	 * a string such as "ab,cd" becomes {"ab","cd"}, the shape findAndReplaceValues takes.
	 */
	public void setAlphabetReplacements(){ 
		if (configObj.getAlphabetReplace() == null)return;
		alphabetReplacements = configObj.getAlphabetReplace().split(","); 
	}

	public boolean isDeletedField() {
		return isDeletedField;
	}

	public void setDeletedField(boolean fieldDeleted) {
		this.isDeletedField = fieldDeleted;
	}

	public ConfigurationObject getConfigurationObject() {
		return configObj;
	}

	public void setConfigurationObject(ConfigurationObject obj) {
		this.configObj = obj;
	}
	public ArrayList<UNI> getUniResults() {
		return uniResults;
	}

	public void setUniResults(ArrayList<UNI> uniResults) {
		this.uniResults = uniResults;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	/**
	 * Returns true while no SLM is set, which includes the state after CleanAppVariables.
	 */
	public boolean initApplication () {
		if (this.slm == null) {
			return true;
		} 
		else {
			return false;
		}
	}
	
	/**
	 * Several string ids reset to "" rather than null, and the mode goes back to NEW_MODE.
	 * applicationVersion and the static context are not touched. The group-discount list and the
	 * field cache become null, so they must be created again before they are added to or read.
	 */
	protected void CleanAppVariables() {
		slmid = "";
		sdtlocked = false;
		cusobj = null;
		slm = null;
		tasksdtid = null;
		taskid = null;
		visitid = "";
		invmasterid = "";
		code = BaseApp.Status.NEW_MODE;
		alphabetReplacements = null;
		sdtobj = null;
		cmpdiscountpcnt = 0;
		currentpstid = null;
		currentwrhid = null;
		currentcpmid = null;
		fromreports = false;
		isDeletedField = false;
		updateCreatedOn = false;
		configObj = null;
		uniResults = null;		
		requestId = "";		
		initialgroupdiscountquery=null;
		clearDBFieldsLRUCache();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		// Remains "-1" when the package lookup throws.
		applicationVersion = "-1";
		try {
			applicationVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		// Calls the subclass's abstract getSharedPrefsManager while onCreate is still running, so
		// the subclass must be able to return it at that point.
		ErrorReporter.getInstance().Init(this, getSharedPrefsManager().getErrorLogSize());
		EventBusUtilities.initDefaultBus(true);
	}
	
	public abstract SharedPreferencesManager getSharedPrefsManager();
	
	public abstract DatabaseProperties getDatabaseProperties();
	
	public static Context getAppContext() {
		return BaseApp.sContext;
	}
	
	public static String getStringFromResources(int resourceID) {
		return BaseApp.sContext.getString(resourceID);
	}
	
	public static String getStringFromResources(int resourceID, Object... params) {
		return BaseApp.sContext.getString(resourceID, params);
	}
	
	/** 
	 * This one should always be called to get the checkstock value in the app.
	 * Since this value can be overriden from the sdt value, it is not safe to access the {@code configObj}
	 * directly to get the value.
	 * @return the checkstock value of the sdt if set, otherwise the one of the configuration
	 */
	public int  getCheckstock() {
		// A checkstock value on the SDT overrides the configuration's. Without one, configObj must
		// be set.
		if (sdtobj!= null && sdtobj.getCheckstock() != null)
			return sdtobj.getCheckstock();
		else return getConfigurationObject().getCheckstock();		
	}
	
	/**
	 * Create a new ArrayList to hold {@code GroupDiscountQueryComponents} objects.
	 * */
	public void createInitialGroupDiscountQuery(){	
		initialgroupdiscountquery = new ArrayList<GroupDiscountQueryComponents>();
	}
	
	public ArrayList<GroupDiscountQueryComponents> getInitialGroupDiscountQuery() {
		return initialgroupdiscountquery;
	}
	
	public void setInitialGroupDiscountQuery(ArrayList<GroupDiscountQueryComponents> query) {
		initialgroupdiscountquery = query;
	}

	/**
	 * Needs the list to exist first, through createInitialGroupDiscountQuery or
	 * setInitialGroupDiscountQuery, or it throws on null.
	 */
	public void  addToInitialGroupDiscountQuery(GroupDiscountQueryComponents qComp) {
		initialgroupdiscountquery.add(qComp);
	}
}
