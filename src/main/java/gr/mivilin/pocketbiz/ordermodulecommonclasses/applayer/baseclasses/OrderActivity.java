/*
 * Abstract base for order screens that sets up shared services when created and saves and restores
 * app-wide state across recreation. On creation it takes the application's job manager, builds a
 * separate job manager for barcode work, feeds the saved state and launch extras to the app bundle
 * manager, and then restores the product item helper singleton. When saving state, it records the
 * current initialization state into the bundle holder before writing the holder and the helper
 * into the out bundle. It also shows message dialogs, whose buttons produce DialogResultEvent
 * objects, and shows snackbars one at a time through a queue.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.android.material.snackbar.Snackbar;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;

import java.util.ArrayList;

public abstract class OrderActivity extends RootEventBusActivity {

    protected static final String TAG = OrderActivity.class.getSimpleName();
    /**
     * Built per activity with one consumer, so queued barcode jobs run one after another rather
     * than in parallel.
     */
    protected JobManager mBarcodeJobManager;
    protected JobManager mJobManager;
    /**
     * Queue of pending snackbars; the head is the one on screen, and it stays in the list until
     * its dismiss callback removes it.
     */
    protected ArrayList<Snackbar> mSnackbarList = new ArrayList<>();

    protected Snackbar.Callback mCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            // On each dismissal the finished snackbar leaves the queue and the next one, if any,
            // is shown; e.g. with [A, B] queued, dismissing A leaves [B] and shows B.
            mSnackbarList.remove(snackbar);
            if (mSnackbarList.size() > 0) {
                displaySnackbar(mSnackbarList.get(0));
            }
        }
    };

    /**
     * Packs the order context into extras under fixed keys ("slmid" holds the agent id); whatever
     * reads these extras must use the same keys.
     */
    public static Intent newIntent(Context context,
                                   Class<? extends OrderActivity> activity,
                                   String agentId, String visitId, String customerId, String taskId,
                                   String sdtId, String requestId, String invmasterId, String orderMode, String caller) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("slmid", agentId);
        intent.putExtra("visitid", visitId);
        intent.putExtra("customerid", customerId);
        intent.putExtra("taskid", taskId);
        intent.putExtra("sdtid", sdtId);
        intent.putExtra("requestid", requestId);
        intent.putExtra("invmasterid", invmasterId);
        intent.putExtra("ordermode", orderMode);
        intent.putExtra("caller", caller);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared application-wide job manager, unlike the per-activity barcode manager built
        // below.
        mJobManager = SiebenOrderApplication.getInstance().getJobManager();

        //Initialize barcode Job Manager
        Configuration.Builder builder = new Configuration.Builder(this);
        // Min and max consumers both 1 fix the pool at a single worker; the consumer keep-alive is
        // given in seconds.
        builder.maxConsumerCount(1);
        builder.minConsumerCount(1);
        builder.loadFactor(3);
        builder.consumerKeepAlive(120);
        Configuration configurationJob = builder.build();

        mBarcodeJobManager = new JobManager(configurationJob);
        // Runs before initAppSingletons, so the app bundle is set up from the saved state or,
        // failing that, from the launch extras before the helper singleton is restored.
        SiebenOrderApplication.getInstance().getAppBundleManager().initIfEmptyBundle(savedInstanceState, getIntent().getExtras());
        initAppSingletons(savedInstanceState);

    }

    //Exposes this method to activities and fragments
    public AppBundleHolder getAppBundleHolder() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        //First save this
        SiebenOrderApplication.getInstance().getAppBundleHolder().setAppInitCurrentState(AppInitializationStateManager.getInstance().getCurrentState());

        Logger.log().debug("Saving app bundle state");
        SiebenOrderApplication.getInstance().getAppBundleManager().saveAppBundleToActivityOutState(outState);
        // Saved under the same key that initAppSingletons reads back on recreation.
        outState.putParcelable("productitemrow_helper_key",
                ProductItemHelper.getInstance().getStateToSaveToBundle());

        super.onSaveInstanceState(outState);
    }

    /*
        Called from onCreate to restore the saved helper singleton states
        */
    protected void initAppSingletons(Bundle outState) {

        // Null on a fresh launch, so there is nothing to restore; a failed restore is only logged
        // and creation goes on.
        if (outState != null) {
            //helper singleton states - saved/restored
            try {
                ProductItemHelper.getInstance().initWithSavedState((ProductItemHelper.ProductItemHelperSavedState) outState.getParcelable("productitemrow_helper_key"));
            } catch (Exception e) {
                Logger.log().error(TAG, e);
            }
        }

    }

    protected void clearAppSingletons() {

        //clear the app bundle holder if configured like so
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getClearAppSingletons()) {
            SiebenOrderApplication.getInstance().getAppBundleManager().clearHolder();
        }

        //reset the basket manager
        BasketManager.destroyInstance();

        //destroy the app initializationStateManager
        AppInitializationStateManager.destroyInstance();

        // Drops all sticky events so a later subscriber does not receive events left over from
        // this session.
        SiebenOrderApplication.getInstance().getEventBus().removeAllStickyEvents();

    }

    public void ShowMessage(String MessageText, String MessageTitle, String PositiveButtonText, String NegativeButtonTitle) {
        // Uses the general sender, so the resulting DialogResultEvent reports
        // DIALOG_SENDER_GENERAL.
        ShowMessage(MessageText, MessageTitle, PositiveButtonText, NegativeButtonTitle, DialogResultSenders.DIALOG_SENDER_GENERAL);
    }

    public void ShowMessage(String MessageText, String MessageTitle, String PositiveButtonText, String NegativeButtonTitle, int Tag) {

        // Tag becomes the sender inside each button's DialogResultEvent, letting the listener
        // match the answer to this call.
        CustomDialogFragment alertdialog = CustomDialogFragment.newInstance(new ShowMessageDialogConfiguration(MessageText, MessageTitle, PositiveButtonText, NegativeButtonTitle, Tag));
        alertdialog.show(getSupportFragmentManager(), "CustomDialogFragment");
    }

    public void ShowMessage(int MessageText, int MessageTitle, int PositiveButtonText, int NegativeButtonTitle, int Tag) {
        // Resolves all four string resource ids first and then delegates to the String overload.
        ShowMessage(getString(MessageText), getString(MessageTitle), getString(PositiveButtonText), getString(NegativeButtonTitle), Tag);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowSnackBarEvent event) {
        // The snackbar is anchored to the activity's root content view and goes through the queue
        // rather than being shown directly.
        addSnackbarQueue(event.getSnackbarForView(findViewById(android.R.id.content)));
    }

    public void displaySnackbar(Snackbar snack) {
        snack.show();
    }

    public void addSnackbarQueue(Snackbar snack) {

        snack.setCallback(mCallback);
        // Checked before adding: if the queue was empty the snackbar shows at once, otherwise it
        // waits until the dismiss callback reaches it.
        boolean displayNow = mSnackbarList.size() == 0;
        mSnackbarList.add(snack);
        if (displayNow)
            displaySnackbar(snack);

    }

}
