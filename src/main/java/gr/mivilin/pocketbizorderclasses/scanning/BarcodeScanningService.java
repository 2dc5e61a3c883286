/*
 * Connects the app to an external barcode reader service through Android service binding and
 * relays scans as broadcasts. startService prepares Bluetooth, restarts the reader service and
 * binds to it; onServiceConnected then connects the reader to the stored address and registers the
 * callback. Callback methods arrive on binder threads, so each posts a Message to messageHandler,
 * and ScanningMessageHandlerCallback handles it on that handler's thread, showing a toast on
 * connection and broadcasting scanned text with action RECEIVE_SCANNING_MESSAGES.
 * stopServicePermanent undoes the callback and binding; stopServiceTemporary only stops the
 * service.
 */
package gr.mivilin.pocketbizorderclasses.scanning;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.obsara.android.baracodamanager.IObsaraReaderService;
import com.obsara.android.baracodamanager.IObsaraReaderServiceCallback;

public class BarcodeScanningService 
{
	/**
	 * Address used both for the Bluetooth setup and for the reader's connect call.
	 */
	private String address;
	private Context con;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null whenever no
	 * binding is active.
	 */
	private IObsaraReaderService obsaraService;
	/**
	 * Action of the broadcast carrying each scan; RECEIVE_RESULT is the extra key that holds the
	 * scanned text.
	 */
	public static final String RECEIVE_SCANNING_MESSAGES = "gr.mivilin.action.RECEIVE_SCANNING_MESSAGE";
	public static final String RECEIVE_RESULT = "scanResult";

	/**
	 * Codes for Message.what, set by the callback and matched in handleMessage; reader-changed and
	 * auto-connect messages have no case there and are returned as unhandled.
	 */
	private static final int MESSAGE_ON_READER_CHANGED 			= 1;
	private static final int MESSAGE_ON_CONNECTION_STATE_CHANGED= 2;
	private static final int MESSAGE_ON_AUTOCONNECT_STATE_CHANGED = 3;
	private static final int MESSAGE_ON_DATA_READ 				= 4;

	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object, so it must
	 * be created on a thread with a Looper; the toast and broadcast then run on that thread.
	 */
	private final Handler messageHandler = new Handler(new ScanningMessageHandlerCallback());

	public BarcodeScanningService(Context con, String address)
	{
		this.address=address;
		this.con=con;
	}

	public void startService()
	{ 	  
		BarcodeScanning barcodeScanner = new BarcodeScanning();
		barcodeScanner.initScanningAdapters(this.address);

		// The explicit package makes this an explicit service intent; any running instance is
		// stopped before it is started again.
		Intent obsaraIntent = new Intent(IObsaraReaderService.class.getName());
		obsaraIntent.setPackage("com.obsara.android.baracodamanager");
		con.stopService(obsaraIntent);
		con.startService(obsaraIntent);
		// BIND_AUTO_CREATE creates the service if needed; onServiceConnected runs asynchronously
		// once the binding is made.
		con.bindService(obsaraIntent, this.obsaraServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void stopServicePermanent()
	{
		try 
		{
			// obsaraService is null before onServiceConnected and after onServiceDisconnected;
			// in those cases the remote calls are skipped.
			if(this.obsaraService != null){
				// Auto-connect is disabled first, then the reader is disconnected and the callback
				// removed, so no further reader events reach messageHandler.
				this.obsaraService.setAutoConnect(false);
				this.obsaraService.disconnect();
				this.obsaraService.unregisterCallback(this.obsaraServiceCallback);
			}

			Intent obsaraIntent = new Intent(IObsaraReaderService.class.getName());

			obsaraIntent.setPackage("com.obsara.android.baracodamanager");

			// unbindService throws IllegalArgumentException when the connection is not bound; the
			// catch absorbs that and the stopService after the try still runs.
			con.unbindService(this.obsaraServiceConnection);
			con.stopService(obsaraIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent i = new Intent(IObsaraReaderService.class.getName());
		i.setPackage("com.obsara.android.baracodamanager");
		con.stopService(i);
	}

	public void stopServiceTemporary()
	{
		// Stops the reader service without unbinding or unregistering the callback; a bound
		// service keeps running until its bindings are released.
		Intent obsaraIntent = new Intent(IObsaraReaderService.class.getName());
		obsaraIntent.setPackage("com.obsara.android.baracodamanager");
		con.stopService(obsaraIntent);
	}

	public ServiceConnection getObsaraServiceConnection()
	{
		return this.obsaraServiceConnection;
	}

	public final ServiceConnection obsaraServiceConnection = new ServiceConnection() 
	{
		public void onServiceConnected(ComponentName name, IBinder service) {
			BarcodeScanningService.this.obsaraService = IObsaraReaderService.Stub.asInterface(service);
			try {
				// A non-zero connection state leads to a disconnect first, so connect is issued to
				// a disconnected reader.
				if (BarcodeScanningService.this.obsaraService.getConnectionState() != 0) {
					BarcodeScanningService.this.obsaraService.disconnect();
				}
				
				// Connects, registers the callback and turns off application acknowledgement and
				// raw mode, in that order; a RemoteException at any step silently skips the
				// remaining steps.
				BarcodeScanningService.this.obsaraService.connect(BarcodeScanningService.this.address);
				BarcodeScanningService.this.obsaraService.registerCallback(BarcodeScanningService.this.obsaraServiceCallback);
				BarcodeScanningService.this.obsaraService.getApplicationAck();
				BarcodeScanningService.this.obsaraService.setApplicationAck(false);
				BarcodeScanningService.this.obsaraService.getRawMode();
				BarcodeScanningService.this.obsaraService.setRawMode(false);
			} catch (RemoteException localRemoteException) {}
		}

		public void onServiceDisconnected(ComponentName name) {
			BarcodeScanningService.this.obsaraService = null;
		}
	};

	/**
	 * Obsara Service Callback Implementation
	 */
	public IObsaraReaderServiceCallback.Stub obsaraServiceCallback = new IObsaraReaderServiceCallback.Stub() 
	{
		public void onDataRead(int dataType, String data) 	throws RemoteException 
		{
			Log.i("scanningService", "onDataRead");
			// arg1 carries the data type and obj the scanned text; arg2 is unused.
			BarcodeScanningService.this.messageHandler
			.obtainMessage(BarcodeScanningService.MESSAGE_ON_DATA_READ, dataType, -1, data)
			.sendToTarget();
		}

		public void onRawDataRead(byte[] rawData) throws RemoteException {}

		public void onImageRead(byte[] bitmap) 	throws RemoteException {}

		public void onDataReadWithApplicationAck(int dataType, int sequence, String data) throws RemoteException {}

		public void onReaderChanged() throws RemoteException 
		{
			BarcodeScanningService.this.messageHandler.obtainMessage(BarcodeScanningService.MESSAGE_ON_READER_CHANGED)
			.sendToTarget();
		}

		public void onPrefixChanged() 		throws RemoteException {}
		public void onSuffixChanged() 		throws RemoteException {}
		public void onSeparatorChanged() 	throws RemoteException {}
		public void onRawModeChanged() 		throws RemoteException {}
		public void onApplicationAckChanged() throws RemoteException {}
		public void onAutoConnectChanged() throws RemoteException  
		{
			BarcodeScanningService.this.messageHandler.obtainMessage(
					BarcodeScanningService.MESSAGE_ON_AUTOCONNECT_STATE_CHANGED, 0, 0)
					.sendToTarget();
		}

		public void onConnectionStateChanged(int state) 	throws RemoteException 
		{
				// The new state goes in arg1, where handleMessage switches on it.
				BarcodeScanningService.this.messageHandler.obtainMessage(
					BarcodeScanningService.MESSAGE_ON_CONNECTION_STATE_CHANGED, state, 0)
							.sendToTarget();
		}
	};

	private class ScanningMessageHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ON_CONNECTION_STATE_CHANGED:
			{
				// Only state 2 has an action: it shows a "Connected" toast and turns auto-connect
				// on; other states are consumed with no effect.
				switch (msg.arg1) {
				case 1:
					break;
				case 0:
					break;
				case 2:
					Toast.makeText(BarcodeScanningService.this.con.getApplicationContext(), "Connected", Toast.LENGTH_LONG).show();
						try {
							// RemoteException and IllegalStateException from enabling auto-connect
							// are ignored.
							BarcodeScanningService.this.obsaraService.setAutoConnect(true);
						} catch (RemoteException e) {
						} catch (IllegalStateException e)
						{};
					break;
				default:
					break;
				}
				return true;
			}
				case MESSAGE_ON_DATA_READ:
				{
				String str = (String) msg.obj;
				StringBuilder builder = new StringBuilder(str);
				// Type 0 leaves the text unchanged, type 1 prefixes "RFID tag ID: ", and any other
				// type passes through without a prefix.
				if (msg.arg1 == 0)
				{
					builder.insert(0, "");
				}
				else if (msg.arg1 == 1)
				{
					builder.insert(0, "RFID tag ID: ");
				}

				Intent intentResponse = new Intent(RECEIVE_SCANNING_MESSAGES);
				// The broadcast text drops the last character of the built string: data "ABC1" of
				// type 0 gives "ABC", and of type 1 gives "RFID tag ID: ABC". Empty data of type 0
				// makes substring(0, -1) throw StringIndexOutOfBoundsException.
				intentResponse.putExtra(RECEIVE_RESULT, builder.toString().substring(0,builder.length()-1));

				intentResponse.putExtra("obsaraScanner", true);
				
				BarcodeScanningService.this.con.sendBroadcast(intentResponse);
				Log.i("scanningService", "DataRead");				
				// The log shows the full built string, including the character dropped from the
				// broadcast.
				Log.i("dataRead", builder.toString());
				return true;
				}
			}
			// Messages with any other what value are left unhandled.
			return false;
	}
	}
}
