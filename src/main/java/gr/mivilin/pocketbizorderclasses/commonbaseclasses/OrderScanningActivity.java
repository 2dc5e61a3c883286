package gr.mivilin.pocketbizorderclasses.commonbaseclasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;

import com.honeywell.decodemanager.DecodeManager;
import com.honeywell.decodemanager.SymbologyConfigs;
import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan13;

import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.DetailFragment;
import gr.mivilin.pocketbizorderclasses.database.DatabaseProperties;
import gr.mivilin.pocketbizorderclasses.managers.OrderSoundManager;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.scanning.BarcodeScanningService;
import gr.mivilin.pocketbizorderclasses.scanning.BarcodeScanningXML;
import gr.mivilin.pocketbizorderclasses.scanning.HIDBarcodeReader;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public abstract class OrderScanningActivity extends OrderActivity {
	private boolean canMakeScan;
	private CatalogueObjectRowCommon oProduct_;
	private AlertDialog dialog_;

	public void setCanMakeScan(boolean canMakeScan) {
		this.canMakeScan = canMakeScan;
	}

	public boolean isCanMakeScan() {
		return canMakeScan;
	}

	public boolean isMbKeyDown() {
		return mbKeyDown;
	}

	public void setMbKeyDown(boolean mbKeyDown) {
		this.mbKeyDown = mbKeyDown;
	}

	public BarcodeScanningXML getScanningXML() {
		return scanningXML;
	}

	public void setScanningXML(BarcodeScanningXML scanningXML) {
		this.scanningXML = scanningXML;
	}

	public BarcodeScanningService getScanningService() {
		return scanningService;
	}

	public void setScanningService(BarcodeScanningService scanningService) {
		this.scanningService = scanningService;
	}

	private boolean mbKeyDown = true;

	private BarcodeScanningXML scanningXML;
	private BarcodeScanningService scanningService;
	public static final int SCANKEY = 148;
	private static final int SCANTIMEOUT = 40000;

	private static final String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
	private static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
	private static final String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";
	private DecodeManager mDecodeManager = null;
	private long mScanAccount = 0;
	private static final int ID_SCANSETTING = 18;
	private static final int ID_CLEAR_SCREEN = 19;

	private class ScanResultHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Decode success
			case 4096: {

				mScanAccount++;
				DecodeResult dResult = (DecodeResult) msg.obj;
				OrderSoundManager.playSound(1, 1);
				if (!checkIfDocumentTypeIsSelected()) {
					showInformativeMessage(
							getString(R.string.SelectDocumentBeforeAddingItems));
					return false;
				}
				new GetProductFromScanning().execute(dResult.barcodeData);

				return true;

			}
			// Decode failure
			case 4097: {
				OrderSoundManager.playSound(2, 1);
				Toast.makeText(OrderScanningActivity.this,
						"Decode Result::Scan fail", Toast.LENGTH_SHORT).show();
				return true;
			}
			// Decoder ready: configure the EAN-13 symbology
			case 4098: {
				if (mDecodeManager == null) {
					return false;
				}

				mDecodeManager.getSymConfigActivityOpeartor().getAllSymbologyId();

				SymbologyConfigCodeEan13 mConfigCodeEan13 = new SymbologyConfigCodeEan13();
				mConfigCodeEan13.enableSymbology(true);

				mConfigCodeEan13.enableCheckTransmit(true);
				SymbologyConfigs mSymbologyConfigs = new SymbologyConfigs();
				mSymbologyConfigs.addSymbologyConfig(mConfigCodeEan13);
				try {
					mDecodeManager.setSymbologyConfigs(mSymbologyConfigs);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
				return true;
			}
			}
			return false;

		}

	}

	private final Handler ScanResultHandler = new Handler(
			new ScanResultHandlerCallback());

	// Receiver for scanned barcodes
	private BroadcastReceiver ScanningReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent receivedIntent) {
			if (canMakeScan == false) {
				return;
			}
			if (!checkIfDocumentTypeIsSelected()) {
				showInformativeMessage(
						getString(R.string.SelectDocumentBeforeAddingItems));
				return;
			}
			String barcode = getBarcode(receivedIntent);
			Log.w("POCKETBIZ SCANNING", barcode);

			new GetProductFromScanning().execute(barcode);
		}

	};

	private String getBarcode(Intent intent) {
		String barcode = "";
		int scannerMode = ((BaseApp) getApplicationContext())
				.getSharedPrefsManager().getScannerMode();
		if (scannerMode == 2) {
			barcode = intent.getStringExtra("scanResult");
		} else if (scannerMode == 4) {
			barcode = intent.getStringExtra("scanResult");
		} else if (scannerMode == 3) {
			barcode = handleDecodeData(intent);
		}
		return barcode;
	}

	public void doScan() throws Exception {
		try {
			mDecodeManager.doDecode(SCANTIMEOUT);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void cancelScan() throws Exception {
			mDecodeManager.cancelDecode();
	}

	/**
	 * Closes or unregisters the scanner instances that the current scanner
	 * mode has opened.
	 */
	private void disconnectScanners() {
		int scannerMode = ((BaseApp) getApplicationContext())
				.getSharedPrefsManager().getScannerMode();
		if (scannerMode == 2) {
			stopBarcodeScanningPermanent();
			this.unregisterReceiver(ScanningReceiver);
		} else if(scannerMode == 1){
			if (mDecodeManager != null) {
				try {
					mDecodeManager.release();
					mDecodeManager = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (scannerMode == 3) {
			this.unregisterReceiver(ScanningReceiver);
		} else if (scannerMode == 5) {
			keyboardEmulatorBCReader = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyDownLogic(keyCode, event);
	}

	public boolean onKeyDownLogic(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case SCANKEY:
			break;
		case KeyEvent.KEYCODE_BACK:
			return backButtonLogic();
		case KeyEvent.KEYCODE_ENTER:
			try {
				if (mbKeyDown)
				{
					doScan();

					mbKeyDown = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		case KeyEvent.KEYCODE_UNKNOWN:
			// Keys without a key code: the scan trigger is recognized by its scan code
			if (event.getScanCode() == SCANKEY
					|| event.getScanCode() == 87
					|| event.getScanCode() == 88) {
				try {
					if (mbKeyDown)
					{
						doScan();
						mbKeyDown = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return onKeyUpLogic(keyCode, event);
	}

	public boolean onKeyUpLogic(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case SCANKEY:
			break;
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_ENTER:
			try {
				mbKeyDown = true;
				cancelScan();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		case KeyEvent.KEYCODE_UNKNOWN:
			if (event.getScanCode() == SCANKEY
					|| event.getScanCode() == 87
					|| event.getScanCode() == 88) {
				try {
					mbKeyDown = true;
					cancelScan();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	// Scanner initialization functions

	// Initialize scanner

	public void initScanner(int scannerMode, boolean canMakeScan) {
		if (scannerMode == 2) {
			createBarcodeScanningService();
			setValueToCanMakeScan(canMakeScan);
		} else if (scannerMode == 4) {
			initBluetoothSppScanner();
			setValueToCanMakeScan(canMakeScan);
		} else if (scannerMode == 3) {
			setValueToCanMakeScan(canMakeScan);
		} else if (scannerMode == 5) {
			keyboardEmulatorBCReader = new HIDBarcodeReader();
			setValueToCanMakeScan(canMakeScan);
		}
	}

	private void setValueToCanMakeScan(boolean canMakeScan) {
		if (canMakeScan == true) {
			setCanMakeScan(true);
		}
	}

	public void startBarcodeScanning() {
		// Start Receiver that will receive new messages
		startBarcodeReceiver();
		// ...and service to send new messages
		scanningService.startService();
	}

	private void startBarcodeReceiver() {
		IntentFilter toastIntentFilter = new IntentFilter();
		toastIntentFilter.addAction(ACTION_RECEIVESCANNINGMESSAGE);
		this.registerReceiver(ScanningReceiver, toastIntentFilter);
	}

	private void stopBarcodeScanningPermanent() {
		scanningService.stopServicePermanent();
	}

	public void createBarcodeScanningService() {
		scanningService = new BarcodeScanningService(activityContext,
				((BaseApp) getApplicationContext()).getSharedPrefsManager()
						.getObsaraScannerAddress());
	}

	@Override
	protected void onStart() {
		super.onStart();
		startBluetoothSpp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeScanningLogic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		disconnectScanners();
	}

	@Override
	public void onDestroy() {
		stopBluetoothSpp();
		super.onDestroy();
	}

	private void resumeScanningLogic() {
		int scannerMode = ((BaseApp) getApplicationContext())
				.getSharedPrefsManager().getScannerMode();
		if (scannerMode == 2) {
			startBarcodeScanning();
		} else if (scannerMode == 1) {
			if (mDecodeManager == null) {
				mDecodeManager = new DecodeManager(OrderScanningActivity.this,
						ScanResultHandler);
			}

			OrderSoundManager.getInstance();
			OrderSoundManager.initSounds(getBaseContext());
			OrderSoundManager.loadSounds();
		} else if (scannerMode == 3) {
			startBarcodeReceiver();
		} else if (scannerMode == 5) {
			keyboardEmulatorBCReader = new HIDBarcodeReader();
		}
	}

	private boolean bluetoothSppHasStarted = false;
	BluetoothSPP bt;

	// Bluetooth SPP
	public void initBluetoothSppScanner() {

		bt = new BluetoothSPP(this);
		if (bt.isBluetoothAvailable() == false) {
			showToast("Bluetooth is not available");
			return;
		}

		bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
			public void onDeviceConnected(String name, String address) {
				showToast("Connected to " + name + " - " + address);
			}

			public void onDeviceDisconnected() {
				showToast("Device disconnected");
			}

			public void onDeviceConnectionFailed() {
				showToast("Device connection failed");
			}
		});

		bt.setAutoConnectionListener(new BluetoothSPP.AutoConnectionListener() {
			public void onNewConnection(String name, String address) {
			}

			public void onAutoConnectionStarted() {
				showToast("Auto connection started");
			}
		});

		bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
			public void onDataReceived(byte[] data, String message) {
				broadcastBarcode(message);
			}
		});
	}

	private void startBluetoothSpp() {
		int scannerMode = ((BaseApp) getApplicationContext()).getSharedPrefsManager()
				.getScannerMode();
		if (scannerMode == 4) {
			if (bluetoothSppHasStarted == false) {
				// Start Receiver that will receive new messages
				startBarcodeReceiver();
				startBluetoothSppService();
				bluetoothSppHasStarted = true;
			}
		}
	}

	private void startBluetoothSppService() {
		if (!bt.isBluetoothEnabled()) {
			Intent intent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// 385: request to enable Bluetooth
			startActivityForResult(intent, 385);
		} else {
			bt.setupService();
			bt.startService(false);
			// Connect automatically to the saved device
			String lastSavedSppDeviceName = ((BaseApp)getApplicationContext()).getSharedPrefsManager().getBluetoothSppDeviceName();
			if (lastSavedSppDeviceName != null) {
				bt.autoConnect(lastSavedSppDeviceName);
			}
		}
	}

	private void stopBluetoothSpp() {
		int scannerMode = ((BaseApp) getApplicationContext()).getSharedPrefsManager()
				.getScannerMode();
		if (scannerMode == 4) {
			if (bt != null) {
				unregisterReceiver(ScanningReceiver);
				bt.stopAutoConnect();
				try {
					if (bt.isServiceAvailable()) {
						bt.stopService();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 384: device connection request, 385: request to enable Bluetooth, 5: camera scan
		if (requestCode == 384) {
			if (resultCode == Activity.RESULT_OK)
				bt.connect(data);
		} else if (requestCode == 385) {
			if (resultCode == Activity.RESULT_OK) {
				bt.setupService();
				bt.startService(false);
			} else {
				showToast("Bluetooth was not enabled.");
			}
		} else if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				if (!checkIfDocumentTypeIsSelected()) {
					showInformativeMessage(
							getString(R.string.SelectDocumentBeforeAddingItems));
					return;
				}
				new GetProductFromScanning().execute(data.getStringExtra("SCAN_RESULT"));
			}
		}
	}

	private void broadcastBarcode(String message) {
		Intent iNotify = new Intent(
				"gr.mivilin.action.RECEIVE_SCANNING_MESSAGE");
		iNotify.putExtra("scanResult", message);
		sendBroadcast(iNotify);
	}

	private static final String ACTION_RECEIVESCANNINGMESSAGE = "gr.mivilin.action.RECEIVE_SCANNING_MESSAGE";

	public String handleDecodeData(Intent intent) {
		String szCodeOutoput = "";

		String action = intent.getAction();
		if (!action.equals(ACTION_RECEIVESCANNINGMESSAGE))
			return szCodeOutoput;

		String source = intent.getStringExtra(SOURCE_TAG);
		if (!"scanner".equalsIgnoreCase(source))
			return szCodeOutoput;

		try {

			String data = intent.getStringExtra(DATA_STRING_TAG);
			if (data != null && data.length() != 0) {
				szCodeOutoput = data;
			}
		} catch (Exception e) {
		}

		return szCodeOutoput;
	}
	private class GetProductFromScanning
			extends AsyncTask<String, Void, ArrayList<CatalogueObjectRowCommon>> {
		private boolean error;
		private String message; // The error message or the general message

		// that will be displayed to the user.
		@Override
		protected void onPreExecute() {
			if (activitysProgressDialog == null || !activitysProgressDialog.isShowing()) {
				activitysProgressDialog = ProgressDialog.show(activityContext, getOrderProgressDialogString(),
						getString(R.string.BarcodeScanningXML));
			} else {
				Log.d("scan", "  dialog is showing");
			}
		}

		@Override
		protected ArrayList<CatalogueObjectRowCommon> doInBackground(String... params) {
			// params[0] contains the string that we are searching for.
			// Initialize scanning xml file. (Maybe already done in a previous scan).
			if (scanningXML == null) {
				scanningXML = new BarcodeScanningXML(activityContext, ((BaseApp)getApplicationContext()).getConfigurationObject().getOrderScanXml());
				if (scanningXML.hasErrorOccured() == true) {
					message = scanningXML.getErrorMessage();
					error = true;
					return null;
				}
			}

			// Build the sql command and execute the query to the database.
			// Handle the results and acquire an ArrayList<CatalogueObjectRowCommon>
			
			DatabaseProperties oCurrentDatabaseProperties = ((BaseApp) getApplicationContext()).getDatabaseProperties();
			String sql = "";
			// If the app is connected at the database then run the online query
			int schedulerAppState = oCurrentDatabaseProperties.getPreferencesManager().getApplicationMode();
			boolean readyToUseConnection = schedulerAppState == 1 ? true : false;
			if (readyToUseConnection == true) {
				sql = scanningXML.getOnlineSql();
			} else {
				sql = scanningXML.getOfflineSql();
			}

			// Set the sql parameters
			String[][] oParametersArray = new String[2][2];
			oParametersArray[0][0] = "$CUSID$";
			oParametersArray[0][1] = String.valueOf(((BaseApp) getApplicationContext()).getCustomerObject().getCusID());
			oParametersArray[1][0] = "$BARCODE$";
			oParametersArray[1][1] = params[0];
			sql = SqlUtilities.replaceParameters(sql, oParametersArray, oCurrentDatabaseProperties);

			// The data will be returned in the JSONArray format.
			JSONArray oJsonWithData;
			try {
				oJsonWithData = parseGeneralResponce(InteractingWithDatabaseManager.executeQueryOffline(activityContext, sql, oCurrentDatabaseProperties));
				// Exception: Object not found.
				if (oJsonWithData.length() == 0) {
					throw new Exception(getString(R.string.BarcodeScanningNoResults));
				}
				return parseBarcodeResults(oJsonWithData);
			} catch (Exception besc) {
				besc.printStackTrace();
				error = true;
				message = besc.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<CatalogueObjectRowCommon> result) {
			super.onPostExecute(result);
			// Handle results.
			dismissActivitysProgressDialog();
			if (error) {
				showInformativeMessage(message);
				scanningXML = null;
			} else {
				// the pager current item to be the products page							
				pager.setCurrentItem(1,true);
				// If there is only one available product to insert then
				// automatically display the dialog and show qtys field.
				if (result.size() == 1) {
					handleNewScannedProduct(result.get(0));
				} else {
				// If there are more than one products available with the
				// given barcode...
					
					// Populate an array of strings with each of the products. The strings include only the description of the products.
					String[] layoutItems = new String[result.size()];
					for (int i = 0; i < result.size(); i++) {
						layoutItems[i] = result.get(i).getDescription();
					}
					// Use the array of strings to build an alert dialog that
					// will be displayed on screen
					final AlertDialog.Builder alert = new AlertDialog.Builder(activityContext);
					alert.setTitle(getString(R.string.BarcodeScanningSelectProduct));
					alert.setCancelable(true);
					alert.setItems(layoutItems, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Present the selected product to display for input the qtys
								handleNewScannedProduct(result.get(which));
							}

						}).setCancelable(false).create().show();

				}
			}
		}

		private ArrayList<CatalogueObjectRowCommon> parseBarcodeResults(JSONArray jsonArray)
				throws Exception {
			ArrayList<CatalogueObjectRowCommon> oObjectsArray = new ArrayList<CatalogueObjectRowCommon>();
			// Build an array that will contain all the search results from the database.
			// Every object in this array will be a product of the order
			String[] arrayWithStiId = new String[jsonArray.length()];
			// A query is executed to the STI table using the arrayWithStiId. The new JSONArray will contain useful information with the qitems that exist in the table.
			for (int i = 0; i < jsonArray.length(); i++) {
				// Store all the stiids that need their qtys to be changed
				arrayWithStiId[i] = jsonArray.getJSONObject(i).getString("stiid");
			}

			// Get the stiid's records
			StringBuilder query = new StringBuilder();
			query.append("select stiid, stiname, codcode, uniida, uniidb, stiratiofrom, stiratioto, UNI_2.unishortname as uninameb, UNI.unishortname as uninamea from STI ");
			query.append("INNER JOIN UNI on STI.UNIIDA=UNI.UNIID LEFT OUTER JOIN UNI UNI_2 ON STI.UNIIDB=UNI_2.UNIID ");
			query.append("where stiid");
			if (arrayWithStiId.length == 1) {
				query.append("=");
				query.append(arrayWithStiId[0]);
			} else {
				query.append(" in (");
				query.append(arrayWithStiId[0]);
				for (int i = 1; i < arrayWithStiId.length; i++) {
					query.append(",");
					query.append(arrayWithStiId[i]);
				}
				query.append(")");
			}
			// request the products from the database (in case of having more than one product code e.g, 231098-00 and 231098-01).
			JSONArray responceFromDatabase = parseGeneralResponce(InteractingWithDatabaseManager.executeQueryOffline(getApplicationContext(), query.toString(), ((BaseApp) getApplicationContext()).getDatabaseProperties()));
			for (int i = 0; i < jsonArray.length(); i++) {
				CatalogueObjectRowCommon oBarcodeResultObject = getCatalogueObjectRowInstance();
				oBarcodeResultObject.setId(jsonArray.getJSONObject(i).getString("stiid"));
				oBarcodeResultObject.setDescription(jsonArray.getJSONObject(i).getString("stiname"));
				if (!(jsonArray.getJSONObject(i).isNull("codcode"))) {
					// If the code C is not null then a dash and the code is appended in the description
					oBarcodeResultObject.setDescription(oBarcodeResultObject.getDescription() + "-" + jsonArray.getJSONObject(i).getString("codcode"));
				}
					
				for (int j = 0; j < responceFromDatabase.length(); j++) {
					if (!(responceFromDatabase.getJSONObject(j).optString("stiid")
							.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("stiid")))) {
						continue;
					}
					// The quantity of the item to add
					float orderedQty = 1;
					// If there was another qty parameter apart from the stiid as a result in the query then the qty is displayed. 
					if (!(jsonArray.getJSONObject(i).isNull("qty"))) {
						orderedQty = RoundingFunctions.RoundQty((float) jsonArray.getJSONObject(i).getDouble("qty"));
					}
					if (jsonArray.getJSONObject(i).isNull("uniid")) {
						// If there is no unit of mesurement in the results from the query. The QtyA edit text becomes the qty in the order lines
						oBarcodeResultObject.setQtyA(orderedQty);
						oBarcodeResultObject.setHasQuantityB(false);
						// In case there is a conversion
						if (!(jsonArray.getJSONObject(i).isNull("rationfrom"))) {
							oBarcodeResultObject.setRatioFrom((float) responceFromDatabase.getJSONObject(j).getDouble("stiratiofrom"));
							oBarcodeResultObject.setRatioTo((float) responceFromDatabase.getJSONObject(j).getDouble("stiratioto"));
						}
						break;		
					} else if (responceFromDatabase.getJSONObject(j).optString("uniida").equalsIgnoreCase(
								jsonArray.getJSONObject(i).getString("uniid"))) {
						// If the unit from the results is the unit in the UNIIDA column
						// then the edit text at QtyA becomes editable
						// the MU can be inserted
						oBarcodeResultObject.setQtyA(orderedQty);
						oBarcodeResultObject.setHasQuantityB(false);
						oBarcodeResultObject.setUniName(responceFromDatabase.getJSONObject(j).optString("uninamea"));
						if (!(jsonArray.getJSONObject(i).isNull("rationfrom"))) {
							oBarcodeResultObject.setRatioFrom((float) responceFromDatabase.getJSONObject(j).getDouble("stiratiofrom"));
							oBarcodeResultObject.setRatioTo((float) responceFromDatabase.getJSONObject(j).getDouble("stiratioto"));
						}
						break;
					} else if (responceFromDatabase.getJSONObject(j).optString("uniidb").equalsIgnoreCase(
								jsonArray.getJSONObject(i).getString("uniid"))) {
						// If the unit from the results is the unit of the UNIIDB column
						// then the edit text at QtyB becomes editable
						// all the qtys are optional on inserting and the first palced qty will be converted and inserted
						// at the order lines with an existing ratio
						oBarcodeResultObject.setQtyB(orderedQty);
						oBarcodeResultObject.setHasQuantityB(true);
						oBarcodeResultObject.setUniName(responceFromDatabase.getJSONObject(j).optString("uninameb"));
						oBarcodeResultObject.setRatioFrom((float) responceFromDatabase.getJSONObject(j).getDouble("stiratiofrom"));
						oBarcodeResultObject.setRatioTo((float) responceFromDatabase.getJSONObject(j).getDouble("stiratioto"));
						break;
					} else {
						// the item was found but neither of its units matches the unit of the result
						throw new Exception(getString(R.string.BarcodeScanningNoMapping)
								+ responceFromDatabase.getJSONObject(j).getString("stiid"));
					}
				}
				// The new item is inserted to the arraylist
				oObjectsArray.add(oBarcodeResultObject);
			}

			return oObjectsArray;
		}

		private void addQtysToAddToLines(final CatalogueObjectRowCommon aProduct) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(activityContext);
			LayoutInflater inflater = getLayoutInflater();
			@SuppressLint("InflateParams")
			View layout = inflater.inflate(R.layout.enter_quantity_scanneditem, null);
			alert.setView(layout);
			float qty = -1;
			
			if (aProduct.hasQuantityB()) {
				if (aProduct.getQtyB() > -1) {
					qty = RoundingFunctions.RoundQty(aProduct.getQtyB());
				}
			} else {
				if (aProduct.getQtyA() > -1) {
					qty = RoundingFunctions.RoundQty(aProduct.getQtyA());
				}
			}
			if (qty > -1) {
				((EditText) layout.findViewById(R.id.AlertDialogQuantityEditText))
				.setText(String.valueOf(qty));
			}
			((TextView) layout.findViewById(R.id.AlertDialogUniTextView)).setText(aProduct.getUniName());
			((TextView) layout.findViewById(R.id.AlertDialogEnterQuantity)).setText(aProduct.getDescription());
			
			// If the product has a qty and is already added: 
			for (int i = 0; i < getHandler().getItems().size(); i++) {
				if (StringUtils.equalsIgnoreCase(((ProductItem) getHandler().getItems().get(i)).getStiid(), aProduct.getId())) {				
					float existingQty = 0;
					
					if (aProduct.hasQuantityB()) {
						existingQty = RoundingFunctions.RoundQty(((ProductItem) getHandler().getItems().get(i)).getQuantityB());						
					} else {				
						existingQty = RoundingFunctions.RoundQty(((ProductItem) getHandler().getItems().get(i)).getQuantity());
					}
					// The current existing qty at the lines is inserted at the product for latter use 
					aProduct.setExistingQtyInDetails(existingQty);
					// Update the layout of the alert dialog
					((TextView) layout.findViewById(R.id.AlertDialogExistingQtyTextView)).setText(existingQty + " + ");
					layout.findViewById(R.id.AlertDialogExistingQtyTextView).setVisibility(View.VISIBLE);
					
					break;
				}				
			}
			
			alert.setTitle(getString(R.string.BarcodeScanningSelectQuantity));
			alert.setCancelable(true);
			alert.setPositiveButton(getString(R.string.OKAlertBtn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialogAddQtyOkClick(aProduct);
						}
					});

			oProduct_ = aProduct;
			int mode = ((BaseApp)getApplicationContext()).getSharedPrefsManager().getScannerMode();
			if (mode == 1) {
				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						try {
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								return onKeyDownLogic(keyCode, event);
							}
							if (event.getAction() == KeyEvent.ACTION_UP) {
								return onKeyUpLogic(keyCode, event);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				});
			}
			dialog_ = alert.show();

		}


		private void dialogAddQtyOkClick(CatalogueObjectRowCommon oAddingProduct) {
			dialog_.dismiss();
			float qty = 0;
			// An empty box, or only a sign or a decimal point, counts as 0
			if (!(((EditText) dialog_.findViewById(R.id.AlertDialogQuantityEditText)).getText().toString()
					.matches("-?\\.?"))) {
				qty = RoundingFunctions.RoundQty(Float.parseFloat(((EditText) dialog_.findViewById(R.id.AlertDialogQuantityEditText))
						.getText().toString()));
			} else {
				qty = 0;
			}

			if ((qty < 0) && !(oAddingProduct.getExistingQtyInDetails() == 0)) {
				if (Math.abs(qty) > (oAddingProduct.getExistingQtyInDetails())) {
					// a negative qty cannot remove more than the qty
					// already existing in the lines
					qty = -oAddingProduct.getExistingQtyInDetails();
				}
			} else if (qty < 0) {
				return;
			}

			if (oAddingProduct.hasQuantityB()) {
				oAddingProduct.setQtyA(RoundingFunctions.RoundQty(qty
						* (oAddingProduct.getRatioFrom() / oAddingProduct
								.getRatioTo())));
			} else {
				oAddingProduct.setQtyA(qty);
			}
			
			ArrayList<CatalogueObjectRowCommon> object = new ArrayList<CatalogueObjectRowCommon>();
			object.add(oAddingProduct);
			// Insert the item at the array carrying the items (with qtys)
			
			
			mbKeyDown = false;
			
			final DetailFragment detailFragment = (DetailFragment) fragments[1];
			detailFragment.addNewObjectInListView(object);
		}

		private void handleNewScannedProduct(CatalogueObjectRowCommon result) {
			if (dialog_ == null || !dialog_.isShowing()) {
				addQtysToAddToLines(result);
			} else {
				if (oProduct_ != null
						&& result
								.getId()
								.equalsIgnoreCase(oProduct_.getId())) {

					float currentQty = 0;
					String currentQtyText = ((EditText) dialog_.findViewById(R.id.AlertDialogQuantityEditText))
									.getText()
									.toString();
					if (!currentQtyText.matches("-?\\.?")) {
						currentQty = RoundingFunctions.RoundQty(Float.parseFloat(currentQtyText));
					}
					
					
					// Mixing of qtys not allowed. If the new product is marked
					// with qtyA above and the existing on is marked below.
					// Then the previous quantity is added to the qty of the new
					// product
					if ((result.hasQuantityB() && !oProduct_
							.hasQuantityB())
							|| (!result.hasQuantityB() && oProduct_
									.hasQuantityB())) {
						dialogAddQtyOkClick(oProduct_);
						addQtysToAddToLines(result);
						return;
					}


					if (result.hasQuantityB()) {
						if (result.getQtyB() > -1) {
							currentQty = currentQty
									+ result.getQtyB();
							currentQty = RoundingFunctions.RoundQty(currentQty);
						}
					} else if (result.getQtyA() > -1) {
						currentQty = currentQty + result.getQtyA();
						currentQty = RoundingFunctions.RoundQty(currentQty);
					}
					((EditText) dialog_.findViewById(R.id.AlertDialogQuantityEditText))
							.setText(String.valueOf(currentQty));
				} else {
					dialogAddQtyOkClick(oProduct_);
					addQtysToAddToLines(result);
				}
			}
		}

	}
	
    public void onSendButtonClick(View view){
    	Intent startIntent = new Intent("com.google.zxing.client.android.SCAN");
    	startIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	startIntent.putExtra("scan_mode",0x0005);
    	startActivityForResult(startIntent, 5);
    }
    
    public abstract CatalogueObjectRowCommon  getCatalogueObjectRowInstance();
    
    private HIDBarcodeReader keyboardEmulatorBCReader;
    
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
      // dish out all key events to the keyboard emulator
      if (keyboardEmulatorBCReader != null) {
        keyboardEmulatorBCReader.processKeyvent(event);
        // 2: a complete barcode has been read
        if (keyboardEmulatorBCReader.getReadingBarcode() == 2) {
        	if (keyboardEmulatorBCReader.getBarcode().length() > 0) {
				String barcode = keyboardEmulatorBCReader.getBarcode();
				if (!checkIfDocumentTypeIsSelected()) {
					showInformativeMessage(
							getString(R.string.SelectDocumentBeforeAddingItems));
				} else {
					new GetProductFromScanning().execute(barcode);
				}
			}
        	// 0: back to idle
        	keyboardEmulatorBCReader.setReadingBarcode(0);
        }
        // and dispatch all events that the keyboard emulator has not consumed
        if (!keyboardEmulatorBCReader.isEventHandled())
          return super.dispatchKeyEvent(event);
        else
          return true;
      }
      else {
        // simply dispatch all key events normally
        return super.dispatchKeyEvent(event);
      }
    }
	
    private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

}
