package gr.mivilin.pocketbizorderclasses.commonbaseclasses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.CatalogueFragment;
import gr.mivilin.pocketbizorderclasses.parsing.GeneralGridXMLParsing;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragmentActivity;

public abstract class CatalogueActivity extends CustomFragmentActivity {
	/** Theme to load **/
	public static final String THEME_EXTRA = "THEME_EXTRA";
	/** data-grid data - expects a {@link GeneralGridXMLParsing} parcelable In a {@code Bundle} **/
	public static final String GRIDXML_EXTRA = "GRIDXML_EXTRA";
	public static final String BUNDLE_EXTRA = "BUNDLE_EXTRA";
	
	/**
	 * Not assigned here.
	 */
	public static Context CataloqueContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with it. It is 0 when
		// the extra is absent.
		setActivityTheme(getIntent().getIntExtra(CatalogueActivity.THEME_EXTRA, 0));
		setContentView(R.layout.activity_catalogue);
		// Runs on every creation, restored ones included, before any catalogue setup.
		initializeIfCrashed();//Application Initialization
		
		// Only create the Catalogue fragment once, otherwise it will keep over-writing the previous added fragments when the activity
		// fetches savedinstancestate from finishing activities
		if (savedInstanceState == null) {
			Bundle info = getIntent().getBundleExtra(CatalogueActivity.BUNDLE_EXTRA);
			// Without the bundle extra nothing is initialised and the activity is not finished;
			// only a bundle lacking the grid finishes it.
			if (info != null ) {
				GeneralGridXMLParsing grid = info.getParcelable(CatalogueActivity.GRIDXML_EXTRA);
				if (grid != null) {
					initCatalogue(grid);
				} else {//Catalogue display is never being initialized. Finish the activity
					finish();
				}
			}	
		}							
	}	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The fragment in R.id.content is cast to CatalogueFragment. It sees each key first, and
		// the event stops there when it returns true.
		CatalogueFragment catFrag =  (CatalogueFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (catFrag != null && catFrag.isAdded()) {
			if (catFrag.keyHandlingLogic(event)) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
    }
	
	/**
	 * Create the intent that starts a Catalogue Activity. 
	 * @param context - Context of the caller 
	 * @param info - The contents of the xml file that will display on the Catalogue fragment. {@code GeneralGridXMLParsing} must be {@code Parcelable} in order to be set in an {@code Intent}.
	 * @param themeid - The theme to apply. Default value will be {@code 0}.
	 * @param activityclass - The class of the activity which will managed the Catalogue fragment.
	 * @return the start intent
	 */
	public static Intent getStartIntent(Context context, GeneralGridXMLParsing info, int themeid, Class<? extends CatalogueActivity> activityclass) {
		// The grid is wrapped in a Bundle under GRIDXML_EXTRA, which then goes under BUNDLE_EXTRA.
		// onCreate reads back this same two-level layout.
		Intent intent = new Intent(context, activityclass);
		Bundle bundle = new Bundle();
		bundle.putParcelable(GRIDXML_EXTRA, info);
		intent.putExtra(BUNDLE_EXTRA, bundle);
		intent.putExtra(THEME_EXTRA, themeid);
		return intent;
	}
	
	public abstract void setActivityTheme(int themeid); 
	public abstract void initCatalogue(GeneralGridXMLParsing gridinfo);
	public abstract void initializeIfCrashed();
}
