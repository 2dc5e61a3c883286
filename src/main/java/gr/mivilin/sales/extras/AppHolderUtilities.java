/*
 * Keeps the application's SalesOrderAppHolder state as serialized text in a file named
 * SalesOrderappHolder in the working folder, and its preferences in a
 * SalesOrderAppPreferences.properties file beside it.
 * initializeNecessaryObjectsFromPreferencesIfNeeded reads the holder file and copies its values
 * back into the SalesOrderApp and, for a SalesOrderActivity, into that screen. The PDF product
 * helpers read, clear or replace one list inside the same file. saveApplicationPreferencesToFile
 * and restoreApplicationPreferencesFromFile round-trip a fixed set of preference keys, and each
 * key is restored with its own type. Every method prints and swallows failures rather than
 * throwing.
 */
package gr.mivilin.sales.extras;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import gr.mivilin.extras.ObjectSerializeDeserialize;
import gr.mivilin.extras.Utils;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.managers.SalesSharedPreferencesManager;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class AppHolderUtilities
{
	/**
	 * Returns the holder the app already has, or a new empty one when it has none; the new one is
	 * not stored, so callers that change it must pass it to saveAppHolder.
	 */
	public static SalesOrderAppHolder checkApplicationHolder(Context c)
	{
		SalesOrderAppHolder h = ((SalesOrderApp) c.getApplicationContext()).getSalesOrderAppHolder();
		if (h == null)
			h = new SalesOrderAppHolder();
		return h;
	}

	/**
	 * Only the in-memory holder on the app object changes; the holder file is not written here.
	 */
	public static void saveAppHolder(Context c, SalesOrderAppHolder h)
	{
		((SalesOrderApp) c.getApplicationContext()).setSalesOrderAppHolder(h);
	}

	/**
	 * Reads the whole holder file and deserializes it, then pushes each value into SalesOrderApp
	 * setters, the Globals rounding fields and, for a SalesOrderActivity, the activity itself; the
	 * holder is registered with the app last.
	 */
	public static void initializeNecessaryObjectsFromPreferencesIfNeeded(Activity activity)
	{
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(new File(Utils.getWorkingFolderAbsolutePath() + File.separator + "SalesOrderappHolder")));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine strips line terminators, so the text deserialized is the file content with
			// its line breaks removed.
			while ((line = br.readLine()) != null)
				sb.append(line);
			br.close();
			SalesOrderAppHolder deserialized = (SalesOrderAppHolder) ObjectSerializeDeserialize.ObjectDeserialization(sb.toString());
			// A null result leaves the app untouched; the setters run one by one, so an exception
			// midway leaves earlier values set and later ones unchanged.
			if (deserialized != null)
			{
				((SalesOrderApp) activity.getApplication()).setConfigurationObject(deserialized.getConf());
				((SalesOrderApp) activity.getApplication()).setSlm(deserialized.getSlmobj());
				((SalesOrderApp) activity.getApplication()).setCustomerObject(deserialized.getCusobj());
				((SalesOrderApp) activity.getApplication()).setCode(deserialized.getCode());
				((SalesOrderApp) activity.getApplication()).setCPMDiscountPcnt(deserialized.getCmpdiscountpcnt());
				((SalesOrderApp) activity.getApplication()).setCurrentPSTID(deserialized.getCurrentpstid());
				((SalesOrderApp) activity.getApplication()).setCurrentWRHID(deserialized.getCurrentwrhid());
				((SalesOrderApp) activity.getApplication()).setDeletedField(deserialized.isDeletedField());
				((SalesOrderApp) activity.getApplication()).setSDT(deserialized.getSDT());
				((SalesOrderApp) activity.getApplication()).setInvmasterid(deserialized.getInvmasterid());
				((SalesOrderApp) activity.getApplication()).setOrderHeaderObj(deserialized.getOrderHeaderObj());
				((SalesOrderApp) activity.getApplication()).setQtyTypeForPDF(deserialized.getQtyTypeForPDF());
				((SalesOrderApp) activity.getApplication()).setSdtLocked(deserialized.isSdtlocked());
				((SalesOrderApp) activity.getApplication()).setSlmid(deserialized.getSlmid());
				((SalesOrderApp) activity.getApplication()).setTaskid(deserialized.getTaskid());
				((SalesOrderApp) activity.getApplication()).setTaskSdtid(deserialized.getTasksdtid());
				((SalesOrderApp) activity.getApplication()).setUpdateCreatedOn(deserialized.isUpdateCreatedOn());
				((SalesOrderApp) activity.getApplication()).setVisitid(deserialized.getVisitid());
				((SalesOrderApp) activity.getApplication()).setAlphabetReplacements();
				((SalesOrderApp) activity.getApplication()).initDBFieldsLRUCache();
				// Copies the four rounding precisions from the restored configuration into static
				// Globals fields; if getConf() is null this throws, and control jumps to the catch
				// block, skipping everything below.
				Globals.RoundQtyDecimals = (deserialized.getConf().getRoundQty());
				Globals.RoundPriceDecimals = (deserialized.getConf().getRoundPrice());
				Globals.RoundDiscDecimals = (deserialized.getConf().getRoundDisc());
				Globals.RoundValueDecimals = (deserialized.getConf().getRoundValue());
				((SalesOrderApp) activity.getApplication()).setUniResults(deserialized.getUniResults());
				((SalesOrderApp) activity.getApplication()).setShowAdditionalQtys(deserialized.getShowAdditionalQtys());
				((SalesOrderApp) activity.getApplication()).setCurrentCPMID(deserialized.getCPMID());
				((SalesOrderApp) activity.getApplication()).setInitialGroupDiscountQuery(deserialized.getInitialgroupdiscountquery());
				((SalesOrderApp) activity.getApplication()).setASDraft(deserialized.getAsDraft());
				// Screen-level fields exist only on SalesOrderActivity, so other activities
				// receive just the application-wide values.
				if (activity instanceof SalesOrderActivity)
				{
					setSalesOrderActivityValues(activity, deserialized);
				}

				((SalesOrderApp) activity.getApplication()).setSalesOrderAppHolder(deserialized);
			}

		}
		catch (Exception ex)
		{
			// Any failure, including a missing holder file, is only printed; the caller gets no
			// signal, and the app keeps whatever was set before the failure.
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the screen-specific parts of the holder (handler, SQL text, list items, files, scan
	 * flag and totals) into the activity, which must be a SalesOrderActivity or the cast fails.
	 */
	private static void setSalesOrderActivityValues(Activity activity, SalesOrderAppHolder deserialized)
	{
		SalesOrderActivity saleactivity = (SalesOrderActivity) activity;
		saleactivity.setHandler(deserialized.getHandler());
		{
			saleactivity.sqlForValuesDetailEdit = deserialized.getSqlForValuesDetailEdit();
			saleactivity.headerListItems = deserialized.getHeaderListItems();
			saleactivity.EmptyDetailEditListItems = deserialized.getEmptyDetailEditListItems();
			saleactivity.setFiles(deserialized.getFiles());
			saleactivity.setCanMakeScan(deserialized.isCanMakeScan());
			saleactivity.setSummaryWeight(deserialized.getSumWeight());
			saleactivity.setNetValue(deserialized.getNetvalue());
			saleactivity.setVatValue(deserialized.getVatvalue());
		}
	}

	/**
	 * Snapshots a fixed set of preference values into a properties file, turning numbers and
	 * booleans into text with String.valueOf; restoreApplicationPreferencesFromFile reads the same
	 * keys back.
	 */
	public static void saveApplicationPreferencesToFile(Activity context)
	{
		try
		{

			// The preferences manager comes from a short-lived SalesOrderDatabaseProperties built
			// on the activity.
			SalesSharedPreferencesManager sharedPrefsManager = new SalesOrderDatabaseProperties(context).getPreferencesManager();
			Properties properties = new Properties();
			properties.setProperty("synccompanyid", String.valueOf(sharedPrefsManager.getSyncCompanyID()));
			properties.setProperty("databasepath", String.valueOf(sharedPrefsManager.getFullDatabasePath()));
			// String getters are stored as they are; Properties rejects null values, so a null
			// from any of them throws before the file is opened, and nothing is saved.
			properties.setProperty("syncpassword", sharedPrefsManager.getSyncPassword());
			properties.setProperty("syncusername", sharedPrefsManager.getSyncUsername());
			properties.setProperty("dateformat", sharedPrefsManager.getDateTimeFormat());
			properties.setProperty("webserviceurl", sharedPrefsManager.getURL());
			properties.setProperty("applicationmode", String.valueOf(sharedPrefsManager.getApplicationMode()));
			properties.setProperty("debugenabled", String.valueOf(sharedPrefsManager.getDebugFileEnabled()));
			properties.setProperty("locksdcardcheckbox", String.valueOf(sharedPrefsManager.getEnableSaveDatabaseInSdCardCheckbox()));
			properties.setProperty("errorlogfilesize", String.valueOf(sharedPrefsManager.getErrorLogSize()));
			properties.setProperty("lockorientation", String.valueOf(sharedPrefsManager.getLockScreenOrientation()));
			properties.setProperty("messageUv", String.valueOf(sharedPrefsManager.getMessagesUv()));
			properties.setProperty("dbinsdcard", String.valueOf(sharedPrefsManager.getSaveDatabaseInSdCard()));
			properties.setProperty("scanner", String.valueOf(sharedPrefsManager.getScannerMode()));
			properties.setProperty("surveysearchthreashold", String.valueOf(sharedPrefsManager.getSearchThreashold()));
			properties.setProperty("scannerAddress", sharedPrefsManager.getObsaraScannerAddress());
			properties.setProperty("qtyAorB", String.valueOf(sharedPrefsManager.getQtyAOrB()));
			properties.setProperty("salescrashed", String.valueOf(sharedPrefsManager.isSalesCrashed()));
			properties.setProperty("connectiontype", String.valueOf(sharedPrefsManager.getConnectionType()));
			properties.setProperty("copyinvoiceid", sharedPrefsManager.getCopiedInvoiceID());

			// construct the path to the properties file
			File propertiesFile = new File(Utils.getWorkingFolderAbsolutePath() + File.separator + "SalesOrderAppPreferences" + ".properties");
			// FileOutputStream replaces any earlier snapshot file.
			FileOutputStream out = new FileOutputStream(propertiesFile);
			// save the properties to file
			properties.store(out, null);
			out.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the properties file and writes each key back into shared preferences through
	 * saveRestoredPreference, one key at a time.
	 */
	public static void restoreApplicationPreferencesFromFile(Activity context)
	{
		try
		{
			File propertiesFile = new File(Utils.getWorkingFolderAbsolutePath() + File.separator + "SalesOrderAppPreferences" + ".properties");
			FileInputStream in = new FileInputStream(propertiesFile);
			Properties properties = new Properties();
			properties.load(in);
			in.close();
			// write each restored property back to the shared preferences
			Enumeration p = properties.keys();
			while (p.hasMoreElements())
			{
				String key = (String) p.nextElement();
				String value = properties.getProperty(key);
				saveRestoredPreference(context, key, value);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Writes one restored key into the "PREFERENCES" shared preferences with the type it was saved
	 * from: ints, booleans, a long for messageUv, and strings.
	 */
	private static void saveRestoredPreference(Activity activity, String key, String value)
	{
		SalesOrderDatabaseProperties appconf = new SalesOrderDatabaseProperties(activity);
		SharedPreferences.Editor editor = appconf.getMainApplicationContext().getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE).edit();

		// Keys match case-insensitively but are stored under the fixed names shown, and an unknown
		// key writes nothing. Integer.valueOf, Long.valueOf and parseInt throw
		// NumberFormatException on non-numeric text, while Boolean.valueOf turns anything other
		// than "true" (in any case) into false.
		if (key.equalsIgnoreCase("applicationmode"))
			editor.putInt("applicationmode", Integer.valueOf(value));
		else if (key.equalsIgnoreCase("synccompanyid"))
			editor.putInt("synccompanyid", Integer.valueOf(value));
		else if (key.equalsIgnoreCase("databasepath"))
			editor.putString("databasepath", value);
		else if (key.equalsIgnoreCase("syncpassword"))
			editor.putString("syncpassword", value);
		else if (key.equalsIgnoreCase("syncusername"))
			editor.putString("syncusername", value);
		else if (key.equalsIgnoreCase("dateformat"))
			editor.putString("dateformat", value);
		else if (key.equalsIgnoreCase("webserviceurl"))
			editor.putString("webserviceurl", value);
		else if (key.equalsIgnoreCase("debugenabled"))
			editor.putBoolean("debugenabled", Boolean.valueOf(value));
		else if (key.equalsIgnoreCase("locksdcardcheckbox"))
			editor.putBoolean("locksdcardcheckbox", Boolean.valueOf(value));
		else if (key.equalsIgnoreCase("errorlogfilesize"))
			editor.putInt("errorlogfilesize", Integer.valueOf(value));
		else if (key.equalsIgnoreCase("lockorientation"))
			editor.putBoolean("lockorientation", Boolean.valueOf(value));
		else if (key.equalsIgnoreCase("messageUv"))
			editor.putLong("messageUv", Long.valueOf(value));
		else if (key.equalsIgnoreCase("dbinsdcard"))
			editor.putBoolean("dbinsdcard", Boolean.valueOf(value));
		else if (key.equalsIgnoreCase("scanner"))
			editor.putInt("scanner", Integer.valueOf(value));
		else if (key.equalsIgnoreCase("surveysearchthreashold"))
			editor.putInt("surveysearchthreashold", Integer.valueOf(value));
		else if (key.equalsIgnoreCase("scannerAddress"))
			editor.putString("scannerAddress", value);
		else if (key.equalsIgnoreCase("qtyAorB"))
			editor.putBoolean("qtyAorB", Boolean.valueOf(value));
		else if (key.equalsIgnoreCase("salescrashed"))
			editor.putBoolean("salescrashed", Boolean.valueOf(value));
		else if (key.equalsIgnoreCase("connectiontype"))
			editor.putInt("connectiontype", Integer.parseInt(value));
		else if (key.equalsIgnoreCase("copyinvoiceid"))
			editor.putString("copyinvoiceid", value);
		// apply updates memory at once and writes to disk in the background; each key gets its own
		// editor and its own apply.
		editor.apply();

	}

	/**
	 * Reads the holder file again and returns only its PDF product list, or an empty list when the
	 * file is missing or unreadable or deserializes to null.
	 */
	public static ArrayList<CatalogueObjectRow> restoreProductsFromPDF(Activity activity)
	{
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(new File(Utils.getWorkingFolderAbsolutePath() + File.separator + "SalesOrderappHolder")));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null)
				sb.append(line);
			br.close();

			SalesOrderAppHolder deserialized = (SalesOrderAppHolder) ObjectSerializeDeserialize.ObjectDeserialization(sb.toString());
			if (deserialized != null)
			{
				return deserialized.getProductsFromPDF();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return new ArrayList<CatalogueObjectRow>();
	}

	/**
	 * Empties the PDF product list on the in-memory holder, registers that holder with the app and
	 * overwrites the holder file, so later restoreProductsFromPDF calls see the cleared list.
	 */
	public static void clearPrevioussRetrievedProductsFromPDF(Activity activity)
	{
		SalesOrderAppHolder appholder = AppHolderUtilities.checkApplicationHolder(activity);
		appholder.clearProductsFromPDF();
		AppHolderUtilities.saveAppHolder(activity, appholder);
		String serialized = ObjectSerializeDeserialize.ObjectSerialization(appholder);
		try
		{
			// FileWriter replaces the whole file, so every other holder field on disk now takes
			// the in-memory holder's values.
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(Utils.getWorkingFolderAbsolutePath() + File.separator + "SalesOrderappHolder")));
			writer.write(serialized);
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the list on the holder and rewrites the holder file; unlike
	 * clearPrevioussRetrievedProductsFromPDF it does not call saveAppHolder, so a holder newly
	 * created by checkApplicationHolder reaches the file but not the app object.
	 */
	public static void saveProductsFromPDF(Activity activity, ArrayList<CatalogueObjectRow> pdfproducts)
	{
		SalesOrderAppHolder appholder = AppHolderUtilities.checkApplicationHolder(activity);
		appholder.setProductsFromPDF(pdfproducts);
		String serialized = ObjectSerializeDeserialize.ObjectSerialization(appholder);
		try
		{
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(Utils.getWorkingFolderAbsolutePath() + File.separator + "SalesOrderappHolder")));
			writer.write(serialized);
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
