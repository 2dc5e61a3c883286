/*
 * Runs a sales order screen as three pager tabs (catalogue, basket and header) and passes user
 * actions to a presenter, which calls back through the SalesOrderView methods. onCreate builds the
 * toolbar, pager and tabs, starts the presenter and the save-order scripting point, then sets up
 * the barcode reader for the configured scanner mode. InitializeFragments, called back once an
 * order is loaded, fills the adapter and selects the default tab. Barcodes arrive from a broadcast
 * receiver, the camera activity or key events, and each is queued as a GetProductFromBarcodeJob.
 * Saving runs from the menu through an optional script, a background ValidateOrderJob and
 * OrderValidation. Any basket state other than IDLE blocks back, menu actions and saving.
 */
package gr.mivilin.salesorder.ui.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.lanlavio.activitycounter.ActivityCounter;

import devliving.online.mvbarcodereader.BarcodeCaptureActivity;

import gr.jalrafen.guard.ActionParams;
import gr.jalrafen.guard.GuardProvider;
import gr.jalrafen.guard.IGuard;
import gr.jalrafen.guard.R;
import gr.mivilin.bluetoothlibrary.BluetoothSPP;
import gr.mivilin.controls.nonswipeableviewpager.NonSwipeableViewPager;
import gr.mivilin.controls.slidingtab.SlidingTabLayout;
import gr.mivilin.extras.DoubleTapProtector;
import gr.mivilin.extras.OverlayMessage;
import gr.mivilin.extras.Utils;
import gr.mivilin.managers.TapTarget.TapTargetManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderMvpActivity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.StockExceedanceEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.navigationmanager.NavigationManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.CategoryDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.CategoryType;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.ProgressDialogSingleton;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.PDF.PDFFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.GetProductFromBarcodeJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.ScanningProcedureCompletedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.ExitApplicationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.ForceGridToPostChangesBeforeExitEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketBecameVisibleEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.CatalogueBecameVisibleEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.NotifyEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshBasketEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshCatalogueEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderActions;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderModeConstants;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ordervalidation.OrderValidationResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductSuggestionConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveScripts.ScriptDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts.GetDiscGroupTypeRowsJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;
import gr.mivilin.salesorder.applayer.SalesOrderApp;
import gr.mivilin.salesorder.invoicesList.InvoicesListActivity;
import gr.mivilin.salesorder.mvp.presenter.SalesOrderPresenter;
import gr.mivilin.salesorder.mvp.presenter.ValidateOrderJob;
import gr.mivilin.salesorder.mvp.view.SalesOrderView;
import gr.mivilin.salesorder.scanning.HIDBarcodeReader;
import gr.mivilin.salesorder.ui.activity.newGrid.Basket;
import gr.mivilin.salesorder.ui.activity.newGrid.Catalogue;
import gr.mivilin.salesorder.usecases.productSuggestion.ProductsSuggestionActivity;
import gr.mivilin.salesorder.usecases.sets.SetSelectionActivity;
import gr.mivilin.scripting.AbstractScriptingPoint;
import gr.mivilin.scripting.ScriptingDefinitionArgs;
import gr.mivilin.scripting.ScriptingDefinitionCreator;
import gr.mivilin.scripting.ScriptingPoint;
import gr.mivilin.scripting.events.ScriptingEvent;

import io.github.pau1adam.currentactivitysample.CurrentActivity;

import java.io.File;

/**
 * DUTIES:
 * 1)Initialize Order
 * 2)Present information
 * 3)Control Data flow between fragments
 *
 */
public class SalesOrderActivity extends OrderMvpActivity<SalesOrderView, SalesOrderPresenter>
		implements SalesOrderView, ToolbarActions, CategoryDialogFragment.onSelectCategory<PDFFile>, DialogInterface.OnDismissListener {

	/**
	 * Set true by restoreTitle and false by notifyUser. setTabTitle changes the toolbar title only
	 * when this is true, so a progress message shown in the title is not overwritten. It starts
	 * false, so a setTabTitle call made before the first restoreTitle only stores the id.
	 */
	private boolean isNotificationOff;
	/**
	 * Page indices used by the adapter's getItem and getPageTitle switches and by the
	 * tab-visibility events. InitializeFragments clamps the configured default tab to the range
	 * CATALOGUE_TAB..HEADER_TAB.
	 */
	public static final int CATALOGUE_TAB = 0;
	public static final int BASKET_TAB = 1;
	public static final int HEADER_TAB = 2;
	/**
	 * onActivityResult uses these codes to tell which launched activity returned.
	 */
	private static final int REQUEST_CODE_PRODUCT_SUGGESTION = 1231;
	private static final int REQUEST_CODE_COPY = 1233;
	private static final int REQUEST_CODE_SET_SELECTION = 1234;
	private static final int REQUEST_CODE_SCAN_WITH_CAMERA = 1235;

	//BARCODE RECEIVE VARIABLES
	private static final String RECEIVE_SCANNING_MESSAGES = "gr.mivilin.action.RECEIVE_SCANNING_MESSAGE";
	/**
	 * RECEIVE_SCANNING_MESSAGES is both the action that broadcastBarcode sends and the one
	 * startBarcodeReceiver filters on. RECEIVE_RESULT is the extra that carries the scanned text,
	 * which getBarcode reads in scanner mode 4.
	 */
	private static final String RECEIVE_RESULT = "scanResult";

	//DataWedge scanner variables
	private static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
	/**
	 * handleDecodeData reads these two extras in scanner mode 3. The source extra must equal
	 * "scanner", ignoring case, and the data string must be non-empty, or the scan yields "".
	 */
	private static final String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";

	/**
	 * Consulted at the top of onOptionsItemSelected so a quick second tap on a menu item is
	 * swallowed.
	 */
	private DoubleTapProtector dtp = new DoubleTapProtector();
	/**
	 * Title shown by restoreTitle. setTabTitle replaces it.
	 */
	private int mTitleId = R.string.app_name;
	private SalesOrderActivityPagerAdapter mPagerAdapter;
	private NonSwipeableViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private int mIconColor;
	private OverlayMessage Watermark;	//the pseudo-message that should be printed
	/**
	 * Created in onCreate with the save-order script definition. The save menu item runs its
	 * onActivityBeforeSave script, when one is defined, in place of calling save() directly.
	 */
	protected ScriptingPoint mScriptingPoint;
    /**
     * Created only by initBluetoothSppScanner, that is in scanner mode 4 at onCreate or on a
     * reconnect. stopBluetoothSpp checks it for null before use.
     */
    BluetoothSPP bt;
    /**
     * Set when the user refuses the Bluetooth enable request (request 385 without RESULT_OK).
     * startBluetoothSppService then stops asking on every onResume. reconnectToBluetoothScanner
     * clears it so the request can be made again.
     */
    private boolean mBluetoothEnableDeclined;
    /**
     * Created by initScanner for every scanner mode except 4. While it is null, dispatchKeyEvent
     * passes keys straight to the framework.
     */
    private HIDBarcodeReader keyboardEmulatorBCReader;

    /**
     * Registered by startBarcodeReceiver from onResume and unregistered in onPause by
     * stopBluetoothSpp or stopDataWedge, so it is only live while the activity is in front.
     */
    private BroadcastReceiver ScanningReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			// Scans are refused while the basket tab is showing. The user gets a dialog and the
			// barcode is dropped, not queued.
			if(isBasketVisible())
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(gr.mivilin.pocketbiz.sales.R.string.scanning);
                builder.setCancelable(false);
                builder.setMessage(gr.mivilin.pocketbiz.sales.R.string.ScanningInBasket);
                builder.setPositiveButton(gr.mivilin.pocketbiz.sales.R.string.continur, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
				return;
			}
			//Get the barcode depending of the scanner type
			String barcode = getBarcode(intent);
			//END -- Get the barcode depending of the scanner type
			mBarcodeJobManager.addJobInBackground(new GetProductFromBarcodeJob(barcode));
			// getBarcode returns "" for unknown modes or rejected intents. That empty string is
			// still handed to the job, and only the toast is skipped.
			if (!barcode.equalsIgnoreCase("")) ShowToastMessage(barcode);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Before the adapter is initialized no order is loaded, so no menu is inflated.
		// InitializeFragments calls invalidateOptionsMenu after init, which runs this method again
		// with the full menu.
		if (!mPagerAdapter.isInitialized()) return true;

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(gr.mivilin.pocketbiz.sales.R.menu.menu_save, menu);

		if (mViewPager != null) {

			// add image for pager
			for (int i = 0; i < menu.size(); i++) {
				// Each menu item is set up by id. The reports item is always shown as an action
				// with a chart icon tinted mIconColor.
				if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnOpenReports) {
					menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

					IconicsDrawable icon =
							new IconicsDrawable(getApplicationContext()).icon(FontAwesome.Icon.faw_bar_chart)
									.color(mIconColor).sizeDp(24);
					menu.getItem(i).setIcon(icon);
				}else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnProductSuggestion) {
					// The product suggestion item appears only when the app bundle supplies a
					// ProductSuggestionConfig, and it takes its title from that config. It is
					// hidden in VIEW_ORDER mode even when the config exists.
					final ProductSuggestionConfig config = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductSuggestionConfig();
					if(config != null){
						menu.getItem(i).setTitle(config.getTitle());
						menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

						IconicsDrawable icon =
								new IconicsDrawable(getApplicationContext()).icon(FontAwesome.Icon.faw_cart_plus)
										.color(mIconColor).sizeDp(24);
						menu.getItem(i).setIcon(icon);
					}

					if (getPresenter().getOrder().getOrderMode() == OrderModeConstants.VIEW_ORDER)
						menu.getItem(i).setVisible(false);
					else menu.getItem(i).setVisible(config != null);

				}else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnSaveOrder) {
					// The save item appears only on the basket tab and only outside VIEW_ORDER.
					// onPageSelected invalidates the menu, so this check is rerun on each tab
					// change. The adapter's getItem builds a new fragment just to test its class,
					// and as a side effect it updates the catalogue/basket visibility flags in the
					// app bundle holder.
					if (((SalesOrderActivityPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem())
							.getClass() == Basket.class && getPresenter().getOrder().getOrderMode() != OrderModeConstants.VIEW_ORDER) {
						menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						menu.getItem(i).setVisible(true);
						IconicsDrawable icon =
								new IconicsDrawable(getApplicationContext()).icon(FontAwesome.Icon.faw_floppy_o)
										.color(mIconColor).sizeDp(24);
						menu.getItem(i).setIcon(icon);
					} else {
						menu.getItem(i).setVisible(false);
					}
				} else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnDeleteOrder) {
					menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
					// The delete item has the same tab and mode checks as save, plus the app
					// bundle's getOrdermodule() must be 0. It is always kept in the overflow menu.
					if (((SalesOrderActivityPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem())
							.getClass() == Basket.class && getPresenter().getOrder().getOrderMode() != OrderModeConstants.VIEW_ORDER
							&& SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule() == 0
							) {
						menu.getItem(i).setVisible(true);
					} else {
						menu.getItem(i).setVisible(false);
					}
				} else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnAddFromPDF) {
					// Each &= adds one condition. The item is shown only when media category
					// queries are configured and the order is not in VIEW_ORDER mode.
					boolean show = true;
					show &= SiebenOrderApplication.getInstance().getAppBundleHolder().getMediaCategoryQueriesList()!=
							null;
					show &= getPresenter().getOrder().getOrderMode() != OrderModeConstants.VIEW_ORDER;

					if (show) {
						menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
						menu.getItem(i).setVisible(true);
						menu.getItem(i).setEnabled(true);
					} else {
						menu.getItem(i).setVisible(false);
					}
				}
                else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnOpenInvoicesListActivity) {

					// The invoices list item appears when a copy-invoices config XML is set. It is
					// enabled only for NEW_ORDER, so an existing order cannot open the copy flow.
					if (!TextUtils.isEmpty(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getCopyInvoicesListConfigXml())) {
						menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

						IconicsDrawable icon =
								new IconicsDrawable(getApplicationContext()).icon(CommunityMaterial.Icon.cmd_file_multiple)
										.color(mIconColor).sizeDp(24);
						menu.getItem(i).setIcon(icon);
						menu.getItem(i).setEnabled(getPresenter().getOrder().getOrderMode() == OrderModeConstants.NEW_ORDER);
						menu.getItem(i).setVisible(true);

					} else {
						menu.getItem(i).setVisible(false);
					}
                }
				else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnOpenFastEntry) {
                    // Visibility is set only when a fast entry configuration exists. Otherwise the
                    // item keeps whatever visibility the menu resource gives it.
                    if(SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalogueFastEntryConfiguration()!=null)
					if (getPresenter().getOrder().getOrderMode() == OrderModeConstants.VIEW_ORDER){
						menu.getItem(i).setVisible(false);
					}else{
						menu.getItem(i).setVisible(true);
					}
				}else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.connectToScanner) {
					// The reconnect item exists only in scanner mode 4, the mode where initScanner
					// builds the Bluetooth SPP reader.
					if (getScannerMode() == 4) {
						menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

						IconicsDrawable icon =
								new IconicsDrawable(getApplicationContext()).icon(CommunityMaterial.Icon.cmd_barcode)
										.color(mIconColor).sizeDp(24);

						menu.getItem(i).setIcon(icon);
						menu.getItem(i).setVisible(true);
						menu.getItem(i).setEnabled(true);
					} else {
						menu.getItem(i).setVisible(false);
						menu.getItem(i).setEnabled(false);
					}
				}
				else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnSets) {
					// The sets item needs a sets config and a non-view order, combined in the same
					// way as the PDF item.
					boolean show = true;
					show &= SiebenOrderApplication.getInstance().getAppBundleHolder().getSetsConfig()!=
							null;
					show &= getPresenter().getOrder().getOrderMode() != OrderModeConstants.VIEW_ORDER;

					if (show) {
						menu.getItem(i).setVisible(true);
						menu.getItem(i).setEnabled(true);
					} else {
						menu.getItem(i).setVisible(false);
						menu.getItem(i).setEnabled(false);
					}
				} else if (menu.getItem(i).getItemId() == gr.mivilin.pocketbiz.sales.R.id.btnCameraScan) {
					// Camera scanning is offered only on the catalogue tab outside VIEW_ORDER.
					// This matches ScanningReceiver, which refuses scans while the basket is
					// showing.
					boolean show = ((SalesOrderActivityPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem())
							.getClass() == Catalogue.class && getPresenter().getOrder().getOrderMode() != OrderModeConstants.VIEW_ORDER;
					if (show) {
						menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						menu.getItem(i).setVisible(true);
						IconicsDrawable icon =
								new IconicsDrawable(getApplicationContext()).icon(FontAwesome.Icon.faw_camera)
										.color(mIconColor).sizeDp(24);
						menu.getItem(i).setIcon(icon);
					} else {
						menu.getItem(i).setVisible(false);
					}
				}
			}
		}

		// Returning true displays the menu, including the empty one from the early return.
		return true;
	}

	@Override
	public void onBackPressed() {
		// While the basket is busy (not IDLE), back shows the cannot-save message. Otherwise a
		// loaded order is cancelled through the presenter, and only an uninitialized screen gets
		// the default back handling.
		if (BasketManager.newInstance().getBasketStateManager().getCurrentState() != BasketState.IDLE) {
			ShowMessage(getString(gr.mivilin.pocketbiz.sales.R.string.CannotSaveOrder),
					getString(gr.mivilin.pocketbiz.sales.R.string.OrderCannotBeSaved), "",
					getString(gr.mivilin.pocketbiz.sales.R.string.returnToOrder));
		} else {
			if (getPresenter().isInitialized()) getPresenter().CancelOrder();
			else super.onBackPressed();
		}
	}

	@Keep
	public void protect() {
		final String customerId = getAppBundleHolder().getCustomerid();
		final String sdtId = getAppBundleHolder().getSdtid();
		final String taskId = getAppBundleHolder().getTaskid();
		final GuardProvider guardProvider = SiebenOrderApplication.getInstance().getGuardProvider();

		final ActionParams params = new ActionParams();
		params.put("CusID", customerId);
		params.put("SdtID", sdtId);
		params.put("SLMTaskID", taskId);
		params.put("Reason", "Invoice Save");
		final IGuard guard = guardProvider.of("Invoice Save. Customer: " + customerId + " taskId = " + taskId +
				" sdtId = " + sdtId, params);

		guard.setCallback(new IGuard.ProtectionCallback() {
			@Override
			public void onPermit(String name, ActionParams params) {
				save();
			}
		});
		guard.protect();
	}

	@Keep
	public void showWarning(String message) {
		// Shows the message in a CustomDialogFragment. The JavascriptWarningOkEvent handler
		// further down runs save().
		CustomDialogFragment dialog = CustomDialogFragment.newInstance(new JavascriptWarningDialogConfiguration
				(message));
		dialog.show(getSupportFragmentManager(), "CustomDialogFragment");
	}

	@Keep
	public void saveProcess(boolean should) {
		// Passing false leaves the order unsaved and shows nothing.
		if (should) {
			save();
		}
	}

	/**
	 * Saving goes through several gates. A pending sticky StockExceedanceEvent returns silently, a
	 * non-IDLE basket shows a message, and a stock-exceeded flag on the presenter does nothing.
	 * Only after these is the order validated.
	 */
	private void save() {
		//Do nothing while a stock exceedance is pending
		if (mEventBus.getStickyEvent(StockExceedanceEvent.class) != null) return;
		if (BasketManager.newInstance().getBasketStateManager().getCurrentState() != BasketState.IDLE) {
			ShowMessage(getString(gr.mivilin.pocketbiz.sales.R.string.CannotSaveOrder),
					getString(gr.mivilin.pocketbiz.sales.R.string.OrderCannotBeSaved), "",
					getString(gr.mivilin.pocketbiz.sales.R.string.returnToOrder));
		} else {
			if (!getPresenter().getStockExceeded()) {
				mEventBus.post(new NotifyEvent("Validating order..."));
				ValidateOrderJob validateOrderJob = new ValidateOrderJob(getPresenter().getOrder().getHeaderData());
				mJobManager.addJobInBackground(validateOrderJob);
				// Moving to VALIDATING_ORDER blocks back, the menu and further saves until
				// OrderValidation sets the state back to IDLE.
				BasketManager.newInstance().getBasketStateManager().setCurrentState(BasketState.VALIDATING_ORDER);
			}
		}
	}

	@Override
	public void OrderValidation(OrderValidationResult Result) {
		// The state is reset and the notification removed before any branch runs, so the screen is
		// usable again on every outcome. The save dialog is built up front but shown only for
		// SUMS_OUT_OF_DATE and for the default status.
		BasketManager.newInstance().getBasketStateManager().setCurrentState(BasketState.IDLE);
		mEventBus.post(new RemoveNotificationEvent());

		DialogFragment dialog = CustomDialogFragment.newInstance(new SaveOrderDialogConfiguration());
		switch (Result.getValidationStatus()) {
			case OrderValidationResult.INVALID:
				ShowMessage(Result.getErrorMessage(), getString(gr.mivilin.pocketbiz.sales.R.string.OrderCannotBeSaved), "", getString(gr.mivilin.pocketbiz.sales.R.string.returnToOrder));
				break;
			case OrderValidationResult.MISSING_MANDATORY_FIELDS:
				ShowMessage(Result.getErrorMessage(), getString(gr.mivilin.pocketbiz.sales.R.string.missingMandatoryFieldsTitle), "", getString(gr.mivilin.pocketbiz.sales.R.string.returnToOrder));
				break;
			case OrderValidationResult.SUMS_OUT_OF_DATE:
				// Sums are recalculated before the same save dialog is shown, so the dialog works
				// with current totals.
				BasketManager.newInstance().calculateSumValues();
				dialog.show(getSupportFragmentManager(), "CustomDialogFragment");
				break;
			default:
				try {
					// If showing the dialog throws, the validation error message is shown in its
					// place.
					dialog.show(getSupportFragmentManager(), "CustomDialogFragment");
				}catch (Exception e){
					ShowMessage(Result.getErrorMessage(), getString(gr.mivilin.pocketbiz.sales.R.string.OrderCannotBeSaved), "", getString(gr.mivilin.pocketbiz.sales.R.string.returnToOrder));
				}
				break;
		}
	}

	@Override
	public void ShowStockExceedanceDialog(String message, Integer stockStatus) {
		CustomDialogFragment dialog = CustomDialogFragment.newInstance(new StockExceedanceDialogConfiguration
				(message, stockStatus));
		dialog.show(getSupportFragmentManager(), "CustomDialogFragment");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Prevent double tap
		if (dtp.doubleTapDetected()) return true;

		// Handle item selection
		if (BasketManager.newInstance().getBasketStateManager().getCurrentState() != BasketState.IDLE) {
			ShowMessage(getString(gr.mivilin.pocketbiz.sales.R.string.CannotSaveOrder),
					getString(gr.mivilin.pocketbiz.sales.R.string.OrderCannotBeSaved), "",
					getString(gr.mivilin.pocketbiz.sales.R.string.returnToOrder));
			return true;
		}

		// Sticky, so grid fragments registering later still receive it and post their pending
		// edits before any action runs. onActivityResult removes it when a launched activity
		// returns.
		mEventBus.postSticky(new ForceGridToPostChangesBeforeExitEvent());
		switch (item.getItemId()) {
			case gr.mivilin.pocketbiz.sales.R.id.btnOpenReports:    //open reports button
			{
				getPresenter().StartReports();
				break;
			}
			case gr.mivilin.pocketbiz.sales.R.id.btnSaveOrder:    //save button
			{
                // Clearing the flag first means save() tests a stock result from this attempt
                // only.
                getPresenter().setStockExceeded(false);
                // When a before-save script is defined, the script runs with the header data and
                // save() is not called here. A script exception is shown as an error message and
                // nothing is saved.
                if (mScriptingPoint.isScriptDefined(ScriptingEvent.onActivityBeforeSave)) {
                    try {
                        mScriptingPoint.execute(ScriptingEvent.onActivityBeforeSave, getPresenter().getOrder().getHeaderData());
                    } catch (Exception e) {
                        SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
                    }
                } else {
                    save();
                }
                break;
            }
			case gr.mivilin.pocketbiz.sales.R.id.btnProductSuggestion: {
				startProductSuggestion();
				break;
			}
			case gr.mivilin.pocketbiz.sales.R.id.btnDeleteOrder:    //delete button
			{
				try {
					// A failed delete is reported through the error manager, and the activity
					// stays open.
					getPresenter().DeleteOrder();
				}catch (Exception e){
					SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
				}
				break;
			}
            case gr.mivilin.pocketbiz.sales.R.id.btnOpenInvoicesListActivity:{
                // The "SALES" caller tag goes to InvoicesListActivity along with the fixed "SALES"
                // mode.
                openInvoicesList("SALES");
	            break;
            }
			case gr.mivilin.pocketbiz.sales.R.id.btnOpenFastEntry: {
				openFastEntry();
				break;
			}
            case gr.mivilin.pocketbiz.sales.R.id.connectToScanner: {
                reconnectToBluetoothScanner();
                break;
            }
			case gr.mivilin.pocketbiz.sales.R.id.btnAddFromPDF: {
				addFromPDF();
				break;
			}
			case gr.mivilin.pocketbiz.sales.R.id.btnSets: {
				openSetSelection();
				break;
			}
			case gr.mivilin.pocketbiz.sales.R.id.btnCameraScan: {
				openCamera();
				break;
			}
		}
		return true;

	}

	/**
	 * Asks BarcodeCaptureActivity for a single automatic scan. onActivityResult reads the
	 * "Barcode" parcelable under REQUEST_CODE_SCAN_WITH_CAMERA.
	 */
	private void openCamera(){
		Intent intent = new Intent(this, BarcodeCaptureActivity.class);
		intent.putExtra("scaning_mode", "SINGLE_AUTO");
		startActivityForResult(intent, REQUEST_CODE_SCAN_WITH_CAMERA);
	}

    private void openInvoicesList(final String caller) {

	    // The current invoice master id is stored in the shared bundle holder and also passed as
	    // the "invmasterid" extra.
	    SiebenOrderApplication.getInstance().getAppBundleHolder().setInvmasterid(String.valueOf(getPresenter().getOrder().getInvMasterID()));

	    Intent i = new Intent();
        i.setClass(this, InvoicesListActivity.class);
        i.putExtra("slmid", SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid());
        i.putExtra("customerid", SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomerid());
        i.putExtra("visitid", SiebenOrderApplication.getInstance().getAppBundleHolder().getVisitid());
        i.putExtra("mode", "SALES");
        i.putExtra("caller", caller);
        i.putExtra("invmasterid", getPresenter().getOrder().getInvMasterID());
		//Stop receiving events while the invoices list is open
	    mEventBus.unregister(getPresenter());
	    // Both the presenter and the activity stop receiving bus events while the list is open.
	    // The REQUEST_CODE_COPY result refreshes the visible tab.
	    mEventBus.unregister(this);
        startActivityForResult(i, REQUEST_CODE_COPY);

    }

	private void addFromPDF() {

		// The progress dialog is shown before the category dialog is created.
		ProgressDialogSingleton.initialize(this);
		ProgressDialogSingleton.getInstance().show();

		// Create the dialog
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag("CategoryFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		int height = displayMetrics.heightPixels;
		float dpi = displayMetrics.density;
		int screenWidth = displayMetrics.widthPixels;

		// Pixel sizes divided by density give the dp counts, which are then used as the dialog's
		// pixel size. For example, 1080x1920 at density 3 gives displayWidth 360 and displayHeight
		// 640.
		int displayHeight = (int) (height / dpi);
		int displayWidth = (int) (screenWidth / dpi);

		// Continuing the example, left = (1080-360)/2 = 360 and top = (1920-640)/2 = 640, which
		// centres that box on screen. The chosen PDF comes back through categorize.
		int left = (screenWidth - displayWidth) / 2;
		int top = (height - displayHeight) / 2;

		DialogFragment newFragment = CategoryDialogFragment.newInstance(
				left, top, displayHeight, displayWidth,
				getResources().getConfiguration().orientation,
				CategoryType.MEDIA_FILE
		);
		newFragment.show(ft, "CategoryFragment");
	}

	/**
	 * The old service and receiver are stopped, a new BluetoothSPP with fresh listeners is built,
	 * the declined flag is cleared so enabling may be requested again, and the connection is
	 * started.
	 */
	private void reconnectToBluetoothScanner() {
		stopBluetoothSpp();
		initBluetoothSppScanner();
		mBluetoothEnableDeclined = false;
		startBluetoothSpp();
	}

	private void openFastEntry() {
		// Create the dialog
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag("CategoryFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = FastEntryDialogFragment.newInstance(1);
		// Shows FastEntryDialogFragment with argument 1, pushed on the back stack.
		newFragment.show(ft, "fastEntry");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	    // The sticky event posted in onOptionsItemSelected is cleared whenever any launched
	    // activity returns.
	    mEventBus.removeStickyEvent(ForceGridToPostChangesBeforeExitEvent.class);
        // Product suggestion and copy results refresh the visible tab whatever the result code,
        // since either may have changed order rows.
        if (requestCode == REQUEST_CODE_PRODUCT_SUGGESTION) {
	        refreshCatalogueAndBasket();
        }

	    if (requestCode == REQUEST_CODE_COPY) {
		    refreshCatalogueAndBasket();
	    }

        //BLUETOOTH SPP
        if(requestCode == 384) {
            // On RESULT_OK the returned intent is handed to bt.connect.
            if(resultCode == RESULT_OK) bt.connect(data);
        } else if(requestCode == 385) {
            // Request 385 is the enable request that startBluetoothSppService sends with
            // ACTION_REQUEST_ENABLE. On success the service starts with the preferred device name.
            // Otherwise the refusal is remembered.
            if(resultCode == RESULT_OK) {
                bt.setupService();
                bt.startService(getBluetoothSppDeviceName());
            } else {
                mBluetoothEnableDeclined = true;
                ShowToastMessage("Bluetooth was not enabled.");
            }
        }

		// CAMERA
		if (requestCode == REQUEST_CODE_SCAN_WITH_CAMERA) {
			// A cancelled scan returns no data and is ignored. Otherwise the barcode's
			// displayValue is queued like any other scan, and only the toast skips an empty code.
			if (data == null) return;
			Barcode barcode = data.getParcelableExtra("Barcode");
			String code = barcode.displayValue;
			mBarcodeJobManager.addJobInBackground(new GetProductFromBarcodeJob(code));
			if (!code.equalsIgnoreCase("")) ShowToastMessage(code);
		}
    }

	private void startProductSuggestion() {
		Intent intent = new Intent();
		intent.setClass(this, ProductsSuggestionActivity.class);
		// All extras of this activity's launch intent are copied, plus the current order mode.
		intent.putExtras(getIntent().getExtras());
		intent.putExtra("orderMode", getPresenter().getOrder().getOrderMode());

		startActivityForResult(intent, REQUEST_CODE_PRODUCT_SUGGESTION);
	}

	private void openSetSelection() {
		Intent intent = new Intent().setClass(this, SetSelectionActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SET_SELECTION);
	}

    //OVERRIDDEN METHODS

	@Override
	public void addSummaryFragment() {
        // The summary is added once, keyed by the "summaryFragment" tag, and only when the
        // presenter has an order.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("summaryFragment");

        OrderMode order = getPresenter().getOrder();

        if (prev == null && order != null) {
            Fragment summary = SummaryFragment.newInstance(order);
            ft.add(gr.mivilin.pocketbiz.sales.R.id.summary_container, summary, "summaryFragment");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

	/**
	 * Sets up the toolbar, the tabs, the presenter, the scripting point and the scanner
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        CurrentActivity.init(getApplication());

        //Check if it's a new launch and bundle == null
		if(ActivityCounter.getInstance().getCount() == 1 && savedInstanceState == null){
			// Pending errors and sticky events are cleared only on a fresh launch: this is the
			// only counted activity and there is no saved state. On recreation they are kept, so
			// the restored screen still sees them.
			SalesOrderApp.getApp().getErrorManager().clearPending();
			SalesOrderApp.getApp().getEventBus().removeAllStickyEvents();
		}

		mIconColor = getResources().getColor(gr.mivilin.pocketbiz.sales.R.color.SummaryBlue);
		setRetainInstance(true);

		Toolbar toolbar = (Toolbar) findViewById(gr.mivilin.pocketbiz.sales.R.id.toolbar);
		setSupportActionBar(toolbar);

		// set colors
		toolbar.setTitleTextColor(mIconColor);

		getSupportActionBar().setDisplayShowTitleEnabled(true);

		mViewPager = (NonSwipeableViewPager) findViewById(gr.mivilin.pocketbiz.sales.R.id.pager);

		// mIconColor is read above because the adapter's field initializers use it to tint the tab
		// icons. If the presenter already holds an order, the adapter is initialized now;
		// otherwise InitializeFragments does it later.
		mPagerAdapter = new SalesOrderActivityPagerAdapter(getSupportFragmentManager());

		//Having an order loaded, init fragments
		if (getPresenter().isInitialized()) mPagerAdapter.init();

		// A limit of 2 keeps all three tabs alive, so switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mPagerAdapter);

		// FOR TAB LAYOUT
		mSlidingTabLayout = (SlidingTabLayout) findViewById(gr.mivilin.pocketbiz.sales.R.id.sliding_tabs);
		mSlidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setCustomTabView(gr.mivilin.pocketbiz.sales.R.layout.tab_sliding_panel, 0);
		mSlidingTabLayout.setViewPager(mViewPager);

		mSlidingTabLayout.setCallbacks(new SlidingTabLayout.Callbacks() {
			@Override
			public boolean allowTabChange(int from, int to) {
				// The presenter may veto a tab change, for example to keep the user on a tab.
				return getPresenter().allowTabChange(from, to);

			}
		});

		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected position drives the white tint in getPageTitle. Setting the pager
				// again redraws the tab icons with the new tint. The menu is invalidated so
				// tab-dependent items update, and the keyboard is hidden.
				mPagerAdapter.setSelectedPosition(position);

				invalidateOptionsMenu();

				mSlidingTabLayout.setViewPager(mViewPager);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);


			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Once scrolling is idle, the tab now in view gets its visibility event. While
				// settling, cached rows are saved so edits on the tab being left are kept.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					int visibleItem = (mViewPager.getCurrentItem());
					//Notify the catalogue when visible.
					if (visibleItem == CATALOGUE_TAB)
						mEventBus.post(new CatalogueBecameVisibleEvent());
					else if (visibleItem == BASKET_TAB)
						mEventBus.post(new BasketBecameVisibleEvent());

				} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
					getPresenter().saveCachedRows(true);
				}

			}
		});

		//second stage load
		getPresenter().init(savedInstanceState);

		//Load discount group rows if the table exists
		if(DatabaseUtilities.tableExists("tblDiscountGroupTypes")) {
			// Discount group rows load in the background only on databases that have this table.
			final GetDiscGroupTypeRowsJob discGroupTypeRowsJob = new GetDiscGroupTypeRowsJob();
			mJobManager.addJobInBackground(discGroupTypeRowsJob);
		}

		// SCRIPTING
		mScriptingPoint = new ScriptingPoint(SiebenOrderApplication.getInstance(), 1, new ScriptDaoOffline());
		mScriptingPoint.attachEventSource(this);

		final ScriptingDefinitionArgs args = new ScriptingDefinitionArgs();
		// The document type id goes into the script definition only when tblCodeUnits has a
		// DocumentTypeID column.
		if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getAppContext(), "tblCodeUnits", "DocumentTypeID")) {
			final String sdtId = SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getSdtid();
			args.setDocumentTypeID(sdtId);
		}
		mScriptingPoint.prepareScript(ScriptingDefinitionCreator.createSaveOrderScriptingDefinition(args), false);
		// END - SCRIPTING
        initScanner();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The watermark overlay is released with the activity when one exists.
		if (Watermark != null) {
			Watermark.dispose();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scanner listeners start here and stop in onPause, so the receiver is registered once per
		// foreground period.
		startBluetoothSpp();
		startDataWedge();
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The onboarding hint runs once, tracked through preferences. A 50x50 rectangle is moved
        // to (width-100, 100); on a 1080-pixel-wide display that spans (980,100)-(1030,150), near
        // the top-right reports icon.
        SiebenOrdersPreferencesEntity entity = new SiebenOrdersPreferencesEntity(SiebenOrderApplication.getAppContext());
	    TapTargetManager manager = new TapTargetManager(this, 300, entity);

	    if (!manager.getHasRun()) {
		    //Get display dimensions
		    Display display = getWindowManager().getDefaultDisplay();

		    Rect test = new Rect(0, 0, 50, 50);
		    test.offsetTo(display.getWidth() - 100, 100);

		    manager.addTapTargetToSequence(test,
				    getString(gr.mivilin.pocketbiz.sales.R.string.onboarding_report_title),
				    getString(gr.mivilin.pocketbiz.sales.R.string.onboarding_report_description));

		    IconicsDrawable icon =
				    new IconicsDrawable(getApplicationContext()).icon(FontAwesome.Icon.faw_bar_chart)
						    .color(mIconColor).sizeDp(24);

		    // set the icon of the Tap Target
		    TapTarget target = manager.getSequenceList().get(0);
		    // Index 0 is the only target added above, so it takes the chart icon.
		    target.icon(icon);

		    // then start the sequence as normal
		    manager.startTapTargetSequence();
	    }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Listeners are stopped and cached rows saved so edits survive the activity leaving the
		// screen.
		stopBluetoothSpp();
		stopDataWedge();
		getPresenter().saveCachedRows(true);
	}

	@Override
	protected int getLayoutRes() {
		return gr.mivilin.pocketbiz.sales.R.layout.activity_salesorder;
	}

	@Override
	public SalesOrderPresenter createPresenter() {
		// The presenter shares this activity's job manager, event bus and app bundle holder.
		return new SalesOrderPresenter(mJobManager, mEventBus, getAppBundleHolder());
	}

	@Override
	public void InitializeFragments() {
		//create adapter, inflate menu with the right labels/images,
		//and set the viewpages. This is "slave" procedure of showorder logic, so always
		//should be called AFTER the presenter has been created and showorder worked.
		try {
			// Called by the presenter after the order is shown. An out-of-range default tab falls
			// back to the catalogue: 5 or -1 become 0, while 2 selects the header.
			// notifyDataSetChanged, combined with POSITION_NONE, rebuilds the pages, and
			// invalidateOptionsMenu replaces the empty pre-initialization menu.
			mPagerAdapter.init();

			int defTab = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getDefaultTab();
			if(defTab < CATALOGUE_TAB || defTab> HEADER_TAB) defTab = CATALOGUE_TAB;
			//Set Selection to the adapter
			mViewPager.setCurrentItem(defTab);
			mPagerAdapter.setSelectedPosition(defTab);
			mPagerAdapter.notifyDataSetChanged();

			mSlidingTabLayout.setViewPager(mViewPager);

			invalidateOptionsMenu();
		}catch (Exception e){
			SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
		}
	}

	@Override
    public void ShowToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

	@Override
	public void ShowSnackbar(String message) {
		// The snackbar stays until its Dismiss action is tapped, which dismisses it by Snackbar's
		// default behaviour. The text may wrap to five lines, and the base class queues it.
		Snackbar snackbar = Snackbar.make(this.findViewById(gr.mivilin.pocketbiz.sales.R.id.pager), message, Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction(gr.mivilin.pocketbiz.sales.R.string.Dismiss, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Changing message text color
		View sbView = snackbar.getView();
		TextView textView = (TextView) sbView.findViewById(gr.mivilin.scripting.R.id.snackbar_text);
		textView.setMaxLines(5);
		sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), gr.mivilin.pocketbiz.sales.R.color.SummaryBlue));
		textView.setTextColor(Color.WHITE);

		addSnackbarQueue(snackbar);
	}

	@Override
	public void Exit(int returnValue) {
		// RESULT_OK is set only for a save action. The app singletons are cleared but the salesman
		// id is restored, so the next order keeps it. Scripting is unregistered and all sticky
		// events are dropped before finishing.
		mEventBus.post(new ExitApplicationEvent());

		if (OrderActions.getOrderAction(returnValue) == OrderActions.ORDER_ACTION_SAVE)
			setResult(RESULT_OK);

		// Preserve slmid
		final String oldSlmId = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid();
		clearAppSingletons();
		SiebenOrderApplication.getInstance().getAppBundleHolder().setSlmid(oldSlmId);

		AbstractScriptingPoint.unregister(SiebenOrderApplication.getInstance());

		mEventBus.removeAllStickyEvents();
		finish();
	}

	@Override
	public void UpdateDatamember(String name, Object value)
	{
        try {
            // Writes the value into the order header through HeaderDataHelper. A failure is only
            // printed, so the caller sees no error.
            HeaderDataHelper.getInstance().updateStoreValue(name, getPresenter().getOrder().getHeaderData(), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void OpenReports(int openMode, int reportMode) {
		// Opens reports with no extra data and an empty trailing string.
		NavigationManager.createReports(this, null, openMode, reportMode, "");
	}

	@Override
	public void PrintInvoice(String[] columnNames, String[] columnValues) {
		// Passes the column names and values to the print flow, with an empty string and null for
		// the remaining arguments.
		NavigationManager.printInvoice(this, columnNames, columnValues, "", null);
	}

	@Override
	public void notifyUser(String message)
	{
		// Shows the progress bar and the message as the title. Clearing the flag stops setTabTitle
		// from replacing the message.
		isNotificationOff = false;
		ProgressBar loadingBar = (ProgressBar) findViewById(gr.mivilin.pocketbiz.sales.R.id.pbProductsLoading);
		loadingBar.setVisibility(View.VISIBLE);
		getSupportActionBar().setTitle(message);
	}

	@Override
	public void restoreTitle() {
		// Hides the progress bar and puts back the last tab title.
		isNotificationOff = true;
		ProgressBar loadingBar = (ProgressBar) findViewById(gr.mivilin.pocketbiz.sales.R.id.pbProductsLoading);
		loadingBar.setVisibility(View.GONE);
		getSupportActionBar().setTitle(mTitleId);
	}

	@Override
	public void setTabTitle(int titleId) {
		// The id is always stored. It is applied now only when no notification is showing.
		mTitleId = titleId;
		if(isNotificationOff) getSupportActionBar().setTitle(mTitleId);
	}

	//PDF
	@Override
	public void categorize(PDFFile pdf) {
		// A PDF without a file name is ignored. The file is looked up locally, opened through this
		// package's ".provider" FileProvider with read and write grants, and a viewer launch
		// failure is reported.
		if(!StringUtilities.isNotEmptyOrNull(pdf.getFileName())) return;
		File file = getMediaAbsoluteLocalPath(pdf.getFileName(), String.valueOf(pdf.getId()));
		if (file != null) {
			Intent intended = new Intent(Intent.ACTION_VIEW);
			Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
			Utils.grantUriPermissions(getApplicationContext(), intended, fileUri);
			intended.setDataAndType(fileUri,"application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags
					(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			try {
				startActivity(intended);
			} catch (Exception e) {
				SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
			}
		} else {
			SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage("File not found");
		}
	}

	private File getMediaAbsoluteLocalPath(String fileName, String docId) {
		final String fullPath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + docId + "-" + fileName;
		final File f = new File(fullPath);
		if (!f.exists()) return null;
		return f;
	}
	//END - PDF

	//LISTENERS - (CopyGrid)
	@Override
	public void onDismiss(DialogInterface dialog) {
		//Post that a change happened
		mEventBus.post(new ChangeOccurredEvent());
		// After a dialog closes, a change is announced and the visible tab is refreshed.
		refreshCatalogueAndBasket();
	}

	@Override
	public void refreshCatalogueAndBasket(){
		// Only the visible tab is refreshed, and the header tab gets no event.
		if(isCatalogueVisible()){
			mEventBus.post(new RefreshCatalogueEvent());
		}
		else if(isBasketVisible()){
			mEventBus.post(new RefreshBasketEvent());
		}
	}

	private boolean isCatalogueVisible(){
		// getCurrentVisibleItem gets a new fragment from adapter.getItem, so only its class is
		// compared. Before initialization getItem returns a plain Fragment, so both checks are
		// false.
		return getCurrentVisibleItem().getClass().equals(Catalogue.class);
	}

	private boolean isBasketVisible(){
		return getCurrentVisibleItem().getClass().equals(Basket.class);
	}

	private Fragment getCurrentVisibleItem(){
		int visibleItem = (mViewPager.getCurrentItem());
		return mPagerAdapter.getItem(visibleItem);
	}

	/**
	 * Serves the three order tabs. It returns blank fragments until init runs, and changes its
	 * item ids after init so the pager creates the real pages instead of reusing the blank ones.
	 */
	public class SalesOrderActivityPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The tab whose icon getPageTitle tints white.
		 */
		private int mSelectedPosition;
		private boolean isInitialized = false;
		/**
		 * These drawables are created once, tinted mIconColor, and shared across getPageTitle
		 * calls.
		 */
		private Drawable mCatalogueIcon = new IconicsDrawable(SalesOrderActivity.this.getApplicationContext())
				.icon(MaterialDesignIconic.Icon.gmi_view_list).color(mIconColor).sizeDp(24);
		private Drawable mBasketIcon = new IconicsDrawable(SalesOrderActivity.this.getApplicationContext())
				.icon(MaterialDesignIconic.Icon.gmi_shopping_cart).color(mIconColor).sizeDp(24);
		private Drawable mHeaderIcon = new IconicsDrawable(SalesOrderActivity.this.getApplicationContext())
				.icon(MaterialDesignIconic.Icon.gmi_receipt).color(mIconColor).sizeDp(24);

		public SalesOrderActivityPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment;
			Bundle args = new Bundle();
			// Before init, placeholder fragments stand in for the pages.
			if (!isInitialized) return new Fragment();

			// Each call builds a new fragment and records in the app bundle holder whether the
			// catalogue or the basket is the page being served. The header page clears both flags,
			// and any position not listed falls back to the catalogue.
			switch (i) {
				case BASKET_TAB:
					fragment = new Basket();
                    SiebenOrderApplication.getInstance().getAppBundleHolder().setCatalogueVisible(false);
                    SiebenOrderApplication.getInstance().getAppBundleHolder().setBasketVisible(true);
					break;
				case HEADER_TAB:
					fragment = new InvoiceHeaderFragment();
                    SiebenOrderApplication.getInstance().getAppBundleHolder().setCatalogueVisible(false);
                    SiebenOrderApplication.getInstance().getAppBundleHolder().setBasketVisible(false);
					break;
				case CATALOGUE_TAB:
				default:
					fragment = new Catalogue();
                    SiebenOrderApplication.getInstance().getAppBundleHolder().setCatalogueVisible(true);
                    SiebenOrderApplication.getInstance().getAppBundleHolder().setBasketVisible(false);
			}
			// Each page receives the presenter's order under the "order" argument.
			args.putParcelable("order", getPresenter().getOrder());
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Removes the pager fragments left in the fragment manager before the adapter
		 * starts serving the real pages.
		 */
		public void init(){
			// Runs at most once. Before the flag flips, getItemId returns 0, 1 and 2, so this
			// removes the placeholders the pager stored under those ids.
			if (isInitialized) return;
			int numItems = getCount();
			for (int i = 0; i < numItems; i++) {
				long itemId = getItemId(i);
				// The "android:switcher:<pager id>:<item id>" tag format is the one
				// FragmentPagerAdapter uses for the fragments it adds.
				String tag = "android:switcher:" + mViewPager.getId() + ":" + itemId;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag(tag);
				if (prev != null) {
					ft.remove(prev);
					ft.addToBackStack(null);
					ft.commit();
				}
				// Pending removals are executed right away so the pager cannot find the stale
				// fragments afterwards.
				fm.executePendingTransactions();
			}
			isInitialized = true;
		}

		@Override
		public long getItemId(int position) {
			// give an ID different from position when position has been changed
			String itemId = Long.toString(super.getItemId(position));
			// Prefixing gives different ids before and after init. Position 1 is "01" → 1 before
			// init and "11" → 11 after, so the initialized pages get new tags.
			itemId = (isInitialized ? "1" : "0") + itemId;
			return Long.parseLong(itemId);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Drawable image;
			if (position == CATALOGUE_TAB) {
				image = mCatalogueIcon;
			} else if (position == BASKET_TAB) {
				image = mBasketIcon;
			} else {
				image = mHeaderIcon;
			}

			// The drawables are shared, so each call resets the filter: white for the selected
			// tab, the plain icon colour otherwise.
			if (position == mSelectedPosition) image.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			else image.clearColorFilter();

			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			// A one-space string whose single character carries the ImageSpan, so the tab shows
			// only the icon.
			SpannableString sp = new SpannableString(" ");
			ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
			sp.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			return sp;
		}

		public void setSelectedPosition(int position) {
			mSelectedPosition = position;
		}

		public int getSelectedPosition() {
			return mSelectedPosition;
		}

		public boolean isInitialized() {
			return isInitialized;
		}

		@Override
		public int getCount() {
			// The pager always has exactly the three tab indices.
			return 3;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages.
			return POSITION_NONE;
		}
	}

	//BlueToothSpp
	public void initBluetoothSppScanner(){
		// If Bluetooth is unavailable, bt is still assigned but no listeners are set.
		bt = new BluetoothSPP(this);
		if (!bt.isBluetoothAvailable()) {
			ShowToastMessage("Bluetooth is not available");
			return;
		}

		bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
			public void onDeviceConnected(String name, String address) {
				ShowToastMessage("Connected to " + name + " - " + address);
			}

			public void onDeviceDisconnected() {
				ShowToastMessage("Device disconnected");
			}

			public void onDeviceConnectionFailed() {
				ShowToastMessage("Device connection failed");
			}
		});

		bt.setAutoConnectionListener(new BluetoothSPP.AutoConnectionListener() {
			public void onNewConnection(String name, String address) {
				ShowToastMessage("New Connection - " + name + " - " + address);
			}

			public void onAutoConnectionStarted() {
				ShowToastMessage("Auto connection started");
			}
		});

		bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
			public void onDataReceived(byte[] data, String message) {
					// Received text is re-sent as a local broadcast, so Bluetooth scans take the
					// same receiver path as the other scanner modes, including the basket check.
					broadcastBarcode(message);
			}
		});
	}

	private void startBluetoothSpp(){
		// In mode 4 the receiver is registered before the service starts, so the first scanned
		// message has somewhere to go.
		if (getScannerMode() == 4) {
			startBarcodeReceiver();
			startBluetoothSppService();
		}
	}

	private void startBluetoothSppService(){
		// If Bluetooth is off, enabling is requested with code 385 unless the user already
		// refused. If it is on, the service is set up and started with the preferred device name.
		if(!bt.isBluetoothEnabled()) {
			if (mBluetoothEnableDeclined) return;
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, 385);
		} else {
			bt.setupService();
			bt.startService(getBluetoothSppDeviceName());
			getBluetoothSppDeviceName();
		}
	}

	private void stopBluetoothSpp() {
		// Stops the mode 4 receiver and auto-connect, and stops the service only when it is
		// available. Errors while stopping are printed.
		if (getScannerMode() == 4) {
			if(bt != null) {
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
	//EndBlueToothSpp

	//Barcode
	private void startBarcodeReceiver() {
		// Called from onResume through startBluetoothSpp or startDataWedge. The matching stop
		// method unregisters the receiver in onPause.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RECEIVE_SCANNING_MESSAGES);
		//DataWedge delivers its scans from its own app, the Bluetooth SPP scans come from this app only
		final int receiverFlags = getScannerMode() == 3
				? ContextCompat.RECEIVER_EXPORTED
				: ContextCompat.RECEIVER_NOT_EXPORTED;
		ContextCompat.registerReceiver(this, ScanningReceiver, intentFilter, receiverFlags);
	}

	private void broadcastBarcode(String message){
		Intent intent = new Intent(RECEIVE_SCANNING_MESSAGES);
		// Setting the package limits delivery to this app, matching the not-exported registration
		// used in mode 4.
		intent.setPackage(getPackageName());
		intent.putExtra(RECEIVE_RESULT, message);
		sendBroadcast(intent);
	}
	//END - Barcode

	//Motorola Datawedge Scanner Start/Stop
	private void startDataWedge(){
		// The mode 3 receiver follows the same onResume/onPause pairing as the Bluetooth one.
		if (getScannerMode() == 3) startBarcodeReceiver();
	}
	private void stopDataWedge(){
		if (getScannerMode() == 3) unregisterReceiver(ScanningReceiver);
	}

    public String handleDecodeData(Intent i) {
        // Returns "" unless the action matches, the source extra is "scanner" ignoring case, and
        // the data string is non-empty.
        String server = i.getAction();

        if (!server.equals(RECEIVE_SCANNING_MESSAGES)) return "";

        String sSource = i.getStringExtra(SOURCE_TAG);

        if (sSource.equalsIgnoreCase("scanner")== false) return "";

        String message;
        try {
            message = i.getStringExtra(DATA_STRING_TAG);
            if (message != null && message.length() != 0) {
                return message;
            }
        } catch (Exception e) {

        }
        return "";
    }
	//END - Motorola Datawedge Scanner Start/Stop

	//HID
	//LISTENS FOR THE KEYBOARD SCANNING EVENTS AND LOOKS UP THE SCANNED BARCODE
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//Do not grab the keyboard events if there is no keyboard reader
		if (keyboardEmulatorBCReader == null) return super.dispatchKeyEvent(event);

		// Every key goes to the reader first. When it reports state 2, its collected barcode is
		// shown and queued if non-empty, and the state is set back to 0. Keys the reader did not
		// handle still reach the framework, and the method always reports the event as consumed.
		keyboardEmulatorBCReader.processKeyvent(event);
		if (keyboardEmulatorBCReader.getReadingBarcode() == 2) {
			if (keyboardEmulatorBCReader.getBarcode().length() > 0) {
				ShowToastMessage(keyboardEmulatorBCReader.getBarcode());
				mBarcodeJobManager.addJobInBackground(new GetProductFromBarcodeJob(keyboardEmulatorBCReader.getBarcode
						()));
			}
			keyboardEmulatorBCReader.setReadingBarcode(0);
		}
		if (!keyboardEmulatorBCReader.isEventHandled()) super.dispatchKeyEvent(event);
		return true;
	}
	//END - HID

	public void onEventMainThread(ScanningProcedureCompletedEvent ev) {
		// The event is sticky, so it is removed here to avoid handling it again. The visible tab
		// is then refreshed and a change is announced.
		mEventBus.removeStickyEvent(ev);
		refreshCatalogueAndBasket();
		mEventBus.post(new ChangeOccurredEvent());
	}

	/*SCRIPTING EVENTS*/
	public void onEventMainThread (JavascriptWarningOkEvent ev){
		// Continues the save with the same gates as the menu path.
		save();
	}

	public void onEventMainThread(SaveOrderEvent event) {
        try {
            // Asks the presenter to align stock, and reports any failure through the error
            // manager.
            getPresenter().AlignStock();
        }catch (Exception e){
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
        }
    }

	/*BARCODE SCANING - BLUETOOTH SPP (REGULAR) - MOT DATAWEDGE (FOR MOT DEVICES) - HID */
	private void initScanner() {
		// Mode 4 uses the Bluetooth SPP reader. Every other mode, 5 and 3 included, gets the
		// keyboard reader, so key events are intercepted in all modes except 4.
		switch (getScannerMode()) {
			case 4:
				initBluetoothSppScanner();
				break;
			case 5:
				keyboardEmulatorBCReader = new HIDBarcodeReader();
				break;
			default:
				keyboardEmulatorBCReader = new HIDBarcodeReader();
		}
	}

	private int getScannerMode(){
		// The mode is read from preferences on each call, so each start and stop check sees the
		// current setting.
		final SiebenOrdersPreferencesEntity entity = new SiebenOrdersPreferencesEntity(SiebenOrderApplication
				.getAppContext());
		return entity.getScannerMode();
	}

	private String getBluetoothSppDeviceName(){
		final SiebenOrdersPreferencesEntity entity = new SiebenOrdersPreferencesEntity(SiebenOrderApplication
				.getAppContext());
		return entity.getBluetoothSppDeviceName();
	}

	private String getBarcode(Intent intent){
		int scannerMode = getScannerMode();
		// Mode 4 reads the rebroadcast text, mode 3 decodes the external intent, and any other
		// mode yields "".
		if(scannerMode == 4)return intent.getStringExtra(RECEIVE_RESULT);
		else if(scannerMode == 3)return handleDecodeData(intent);
		return "";
	}
}
