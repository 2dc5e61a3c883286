/*
 * Base activity that puts a custom action bar above each screen's content and provides a progress
 * dialog and modal message dialogs. On create it may lock the screen to portrait from the app's
 * shared settings. setMenuItems fills the bar with text or icon buttons and an overflow button,
 * and mySetContentView reapplies the last item set. The show methods store the text in one result
 * object and post a dialog to the UI thread, where showNewDialog picks its title and button by
 * type.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import gr.mivilin.customviews.SiebenLayoutInflater;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.extras.OverlayMessage;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;

import java.util.ArrayList;

/**
 * Base activity whose layout contains an action bar (and tabs if needed).
 */
public class CustomFragmentActivity extends FragmentActivity {
	public Activity activityContext;
	/**
	 * Progress dialog shared with the activity's content
	 */
	public ProgressDialog activitysProgressDialog;

	/**
	 * This var is set to true when an activity has fully initialized the buttons
	 * on the actionbar
	 */
	public boolean isInitialised;

	protected LayoutInflater inflater;

	/**
	 * Set by subclasses with tabs; when true, mySetContentView leaves the bar's buttons alone
	 * instead of reapplying singleFragmentItems.
	 */
	protected boolean hasTabs = false;

	/**
	 * Holds the text of the latest message; showNewDialog reads it when the dialog is built, so
	 * the dialog shows whatever was stored last at that moment.
	 */
	private IResult generalResult;

	private OverlayMessage Watermark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		SiebenLayoutInflater.init(this);
		super.onCreate(savedInstanceState);

		isInitialised = false;
		inflater = getLayoutInflater();
		activityContext = this;
		BaseApp ba = (BaseApp) getApplication();
		// When the shared settings ask for a locked orientation the screen is fixed to portrait;
		// otherwise the system decides.
		if (ba.getSharedPrefsManager().getLockScreenOrientation()) {
			activityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		activitysProgressDialog = new ProgressDialog(activityContext);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// This two-argument overload always throws, so content has to go through the single-view
		// path.
		throw new RuntimeException("Use of this method is not currently supported and may cause problems");
	}

	/**
	 * Wraps the content in a vertical layout with the action bar layout on top, sets the bar title
	 * from the activity title and shows the activity icon in the bar.
	 */
	private void mySetContentView(View view) {
		LinearLayout rootLYT = new LinearLayout(this);
		rootLYT.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLYT.setOrientation(LinearLayout.VERTICAL);
		rootLYT.addView(inflater.inflate(R.layout.actionbar_view, rootLYT, false));
		rootLYT.addView(view);
		super.setContentView(rootLYT);
		((TextView) findViewById(R.id.actionBarActivityTitle)).setText(activityContext.getTitle());
		if (!hasTabs) {
			// This has to follow super.setContentView because setMenuItems needs the bar layout to
			// exist; a null item set just clears the bar.
			setMenuItems(singleFragmentItems);
		}
		// Show the activity's own icon in the action bar
		try {
			Drawable d = getPackageManager().getActivityIcon(getComponentName());
			if (d != null) {
				ImageView actionbarIcon = (ImageView) findViewById(R.id.actionBarActivityImage);
				actionbarIcon.setImageDrawable(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales by the display density and rounds to the nearest whole number: at density 1.5, 30
	 * becomes 45 and 5 (7.5) becomes 8.
	 */
	private int convertToDps(int pixels) {
		float scale = activityContext.getResources().getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (Watermark != null) {
			Watermark.dispose();
		}
	}

	private ArrayList<ActionBarItems> moreItems;
	/**
	 * The last item set passed to setMenuItems, kept so mySetContentView can reapply it once the
	 * bar exists.
	 */
	private ActionBarItems[] singleFragmentItems;

	public void setMenuItems(ActionBarItems[] items) {
		singleFragmentItems = items;
		LinearLayout lyt = (LinearLayout) findViewById(R.id.actionBarButtonsLYT);
		// Before the content view is set there is no bar layout, but the items are still stored
		// for later.
		if (lyt == null)
			return;
		lyt.removeAllViews();
		// Null or empty input leaves the bar empty and does not set isInitialised.
		if (items == null || items.length == 0) {
			return;
		}

		moreItems = new ArrayList<ActionBarItems>(1);
		// add each ActionBarItems to view
		for (ActionBarItems i : items) {
			// NEVER items wait for the overflow button, items without an icon become text buttons
			// and the rest become image buttons; both button kinds get the item's click listener.
			if (i.getFlags() == ActionBarItems.NEVER) {
				moreItems.add(i);
			} else if (i.getIcon() == null) {
				TextView btn = (TextView) getLayoutInflater().inflate(R.layout.actionbar_textview, null);
				btn.setOnClickListener(i.getOnClickListener());
				btn.setText(i.getTitle());
				lyt.addView(btn);
			} else {
				ImageView btn = (ImageView) getLayoutInflater().inflate(R.layout.actionbar_imageview, null);
				btn.setImageDrawable(i.getIcon());
				btn.setOnClickListener(i.getOnClickListener());
				lyt.addView(btn);
			}
		}
		// Items flagged NEVER are listed under a "More" button
		if (moreItems.size() != 0) {
			final String[] moreItemsArray = new String[moreItems.size()];
			for (int j = 0; j < moreItems.size(); j++) {
				moreItemsArray[j] = moreItems.get(j).getTitle();
			}

			ImageView btn = new ImageView(activityContext);
			btn.setLayoutParams(new ViewGroup.LayoutParams(convertToDps(30), convertToDps(30)));
			btn.setImageResource(android.R.drawable.ic_menu_more);
			btn.setBackgroundResource(android.R.drawable.list_selector_background);
			btn.setPadding(convertToDps(5), convertToDps(5), convertToDps(5), convertToDps(5));
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
					builder.setItems(moreItemsArray, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Overflow items get their listener called with a null view, so those
							// listeners must not use their argument.
							moreItems.get(which).getOnClickListener().onClick(null);

						}
					});

					builder.create().show();
				}
			});
			lyt.addView(btn);
		}
		isInitialised = true;
		lyt.invalidate();
	}

	public void dismissActivitysProgressDialog() {
		// Dismissal is skipped when the dialog is not showing or the activity is finishing; any
		// exception from dismiss is only logged.
		if (activitysProgressDialog != null && activitysProgressDialog.isShowing() && !activityContext.isFinishing()) {
			synchronized (locker) {
				try {
					activitysProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Guards dismissal of the progress dialog
	 */
	private Object locker = new Object();

	/**
	 * The fatal dialog's OK button also finishes the activity. All the show methods can be called
	 * from any thread, because the dialog is posted to the UI thread and skipped if the activity
	 * is finishing.
	 */
	public void showFatalMessage(final String msg) {
		if (generalResult == null)
			generalResult = new DbResult<Object>();
		generalResult.setErrorOccured(true);
		generalResult.setErrorMessage(msg);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!activityContext.isFinishing())
					showNewDialog(1);
			}
		});
	}

	public void showInformativeMessage(final String msg) {
		if (generalResult == null)
			generalResult = new DbResult<Object>();
		generalResult.setErrorOccured(true);
		generalResult.setErrorMessage(msg);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!activityContext.isFinishing()) {
					showNewDialog(2);
				}
			}
		});
	}

	public void showWarning(final String msg) {
		if (generalResult == null)
			generalResult = new DbResult<Object>();
		generalResult.setErrorOccured(true);
		generalResult.setErrorMessage(msg);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!activityContext.isFinishing()) {
					showNewDialog(3);
				}
			}
		});
	}

	public void showGeneralMessage(final String msg) {
		if (generalResult == null) {
			generalResult = new DbResult<Object>();
		}
		generalResult.setErrorOccured(true);
		generalResult.setErrorMessage(msg);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!activityContext.isFinishing()) {
					showNewDialog(4);
				}
			}
		});
	}

	protected DialogInterface.OnClickListener OKbtn_Click = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};
	protected DialogInterface.OnClickListener OKbtnError_Click = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
			// Closes the activity, used on fatal errors
			finish();
		}
	};

	/**
	 * Every configured type is non-cancelable, so only OK closes it. Type 1 uses the main title
	 * with the finishing handler, 2 the main title, 3 the warning title and 4 the app name, each
	 * with plain dismissal.
	 */
	private void showNewDialog(int type) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
		switch (type) {
		case 1:
			aBuilder.setCancelable(false);
			aBuilder.setTitle(R.string.MainAlertDialogTitle);
			aBuilder.setMessage(generalResult.getErrorMessage());
			aBuilder.setNeutralButton(R.string.OKAlertBtn, OKbtnError_Click);
			break;
		case 2:
			aBuilder.setCancelable(false);
			aBuilder.setTitle(R.string.MainAlertDialogTitle);
			aBuilder.setMessage(generalResult.getErrorMessage());
			aBuilder.setNeutralButton(R.string.OKAlertBtn, OKbtn_Click);
			break;
		case 3:
			aBuilder.setCancelable(false);
			aBuilder.setTitle(R.string.WarningDialogTitle);
			aBuilder.setMessage(generalResult.getErrorMessage());
			aBuilder.setNeutralButton(R.string.OKAlertBtn, OKbtn_Click);
			break;
		case 4:
			aBuilder.setCancelable(false);
			aBuilder.setTitle(R.string.app_name);
			aBuilder.setMessage(generalResult.getErrorMessage());
			aBuilder.setNeutralButton(R.string.OKAlertBtn, OKbtn_Click);
			break;
		// Any other value shows a dialog with no title, message or button.
		default:
			break;
		}

		AlertDialog aDialog = aBuilder.create();
		aDialog.show();
	}

	/**
	 * The overlay text is the user name, the number in brackets and the server, for example "user
	 * (12) host"; the overlay is released in onDestroy.
	 */
	protected void addWatermarkIfNeeded(boolean show, String username, int actNo, String server) {
		if (show) {
			this.Watermark = new OverlayMessage(this).display(username + " (" + actNo + ") " + server);
		}
	}

}
