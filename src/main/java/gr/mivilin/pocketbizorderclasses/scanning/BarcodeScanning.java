/*
 * Prepares the default Bluetooth adapter for a scanner: it records whether Bluetooth was already
 * on and requests it on if not. Only when it was already on does it look up the remote device and
 * store the given address.
 */
package gr.mivilin.pocketbizorderclasses.scanning;

import android.bluetooth.BluetoothAdapter;

public class BarcodeScanning {
	
	private BluetoothAdapter bluetoothAdapter=null;
	private  boolean btStackAtStartup=false;	 // Was the BT stack enabled before we started?
	private String address; //do not init to null
	
	public void initScanningAdapters(String _address)
	{
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// Devices without Bluetooth return a null adapter; the method then leaves every field at
		// its default.
		if(this.bluetoothAdapter == null)
		{
			return;
		}
		
		this.btStackAtStartup = this.bluetoothAdapter.isEnabled();
		// enable() only requests the change, so on this path no device lookup runs and address is
		// not set during this call.
		if(!this.btStackAtStartup)
		{
			this.bluetoothAdapter.enable();
		}
		else 
		{
			this.getCurrentDevice(_address);
			this.address=_address;
		}
	}
	
	private void getCurrentDevice(String _address)
	{
		/*
		 * Get the remote Bluetooth device
		*/
		if (_address==null)
		{
			this.address = "00:00:00:00:00";
		}
		else
		{
			this.bluetoothAdapter.getRemoteDevice(_address);
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
}
