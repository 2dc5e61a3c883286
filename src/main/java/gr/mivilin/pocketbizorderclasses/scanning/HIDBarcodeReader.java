package gr.mivilin.pocketbizorderclasses.scanning;

import android.util.Log;
import android.view.KeyEvent;

/**
 * Reads barcodes from a HID reader that wraps them
 * in prefix and suffix symbols.
 */

public class HIDBarcodeReader 
{
	
	/**
	 * A barcode arrives as the prefix, its characters, then the suffix; only the characters
	 * between them are collected.
	 */
	private static final char BARCODE_PREFIX = '#';
	private static final char BARCODE_SUFFIX = '*';
	
	private String barcode="";
	private int readingBarcode=HIDBarcodeReaderMode.MODE_NOT_READING;
	private boolean eventHandled=false;
	
	public String getBarcode() 
	{
		// Returns the collected text without its final character; it is empty if nothing was
		// collected.
		return this.barcode.length() > 0 ? this.barcode.substring(0, this.barcode.length()-1) : this.barcode;
	}

	public void setBarcode(String barcode) 
	{
		this.barcode = barcode;
	}

	public int getReadingBarcode() 
	{
		return readingBarcode;
	}

	public void setReadingBarcode(int readingBarcode) 
	{
		this.readingBarcode = readingBarcode;
	}
	
	public boolean isEventHandled() 
	{
		return eventHandled;
	}

	public void setEventHandled(boolean eventHandled) 
	{
		this.eventHandled = eventHandled;
	}

	/**
	 *  Processes a key event; sets eventHandled to true if the
	 *  event has been consumed, otherwise to false.
	 *  */
	public void processKeyvent(KeyEvent keyEvent)  
	{				
		String str = keyEvent.toString();	
		Log.d("Char=" + (char)keyEvent.getUnicodeChar(), str);

		// Only key-down events are considered; all others are reported as unhandled.
		if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) 
		{
			eventHandled = false;
			return;
		}
		
		// eliminate unwanted keyevents...
		char keyEventChar = (char)keyEvent.getUnicodeChar();
		switch(keyEventChar) {
			case BARCODE_PREFIX:
				// A prefix seen while already reading is consumed without resetting, so the text
				// collected so far is kept.
				if (this.readingBarcode != HIDBarcodeReaderMode.MODE_READING) 
				{ // reset when not reading
					this.barcode = "";
					this.readingBarcode = HIDBarcodeReaderMode.MODE_READING;
				}
				eventHandled = true;
				break;
				
			case BARCODE_SUFFIX:
				// After MODE_FINISHED, characters are no longer collected, and the next prefix
				// starts a new barcode.
				if (this.readingBarcode == HIDBarcodeReaderMode.MODE_READING) 
				{ // final step: the barcode has been read completely
					this.readingBarcode = HIDBarcodeReaderMode.MODE_FINISHED;
				}
				eventHandled = true;
				break;
				
			default:  // default: collect characters while reading, otherwise leave the event unhandled.
				if (this.readingBarcode == HIDBarcodeReaderMode.MODE_READING) 
				{	
					this.barcode += Character.toString(keyEventChar);
					eventHandled = true;
				}
				else 
				{ 
					eventHandled = false;
				}
				
				break;
		}
	}
}
