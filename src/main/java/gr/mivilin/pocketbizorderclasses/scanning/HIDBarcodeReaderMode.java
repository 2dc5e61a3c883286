package gr.mivilin.pocketbizorderclasses.scanning;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HIDBarcodeReaderMode 
{
	// HIDBarcodeReader modes.
		public static final int MODE_NOT_READING = 0; // not reading a BCR
		public static final int MODE_READING     = 1; // is currently reading data from a BCR
		public static final int MODE_FINISHED    = 2; // barcode data completely read from a BCR = has prefix and suffix 

		/**
		 * This annotation has source retention and no value constraint, so nothing checks it at
		 * runtime.
		 */
		@Retention(RetentionPolicy.SOURCE)
		public @interface BCRMode{}

		/**
		 * Known modes map to themselves; any other value falls back to MODE_NOT_READING.
		 */
		public static int getAppMode(@BCRMode int mode) 
		{
			switch(mode) 
			{
				case MODE_NOT_READING: return MODE_NOT_READING;
				case MODE_READING:     return MODE_READING;
				case MODE_FINISHED:    return MODE_FINISHED;
			}
			return MODE_NOT_READING;
		}
}
