package gr.mivilin.merchandize.salesorder;

import android.os.Bundle;

import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragmentActivity;

/**
 * <code>ProductInfoFilesFragmentActivity</code> is the class that manages the file grid [pictures/videos/pdfs etc.]
 * When the mediaImage is pressed.
 */
public class SalesOrderProductInfoFilesFragmentActivity extends CustomFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses this module's BuildConfig, so watermark and version text match this app's build
		// rather than the library's.
		addWatermarkIfNeeded(BuildConfig.DEV_WATERMARK,
				BuildConfig.BUILD_TYPE, BuildConfig.VERSION_CODE,
				BuildConfig.VERSION_NAME);
	}
}
