/*
 * Base activity that takes the application's event bus in onCreate, sets the optional layout,
 * registers itself as a sticky subscriber at each start unless it is already registered, and
 * unregisters in onDestroy.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

/**
 * Base of the module's activities that take part in the application's event bus. It shows the
 * layout that getLayoutRes() names (0 means the subclass sets its content itself) and keeps the
 * activity registered on the bus from its first start until it is destroyed. A subclass may take
 * itself off the bus while another screen runs; the next start registers it again. Registration
 * is sticky, so events posted while it was away still arrive.
 */
public abstract class RootEventBusActivity extends AppCompatActivity {

    private static final String TAG = RootEventBusActivity.class.getSimpleName();

    /**
     * Protected, so subclasses such as OrderMvpActivity can check registration on the same bus; it
     * is null until onCreate.
     */
    protected EventBus mEventBus;

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();

        int layoutRes = getLayoutRes();
        // Android never uses 0 as a resource id, so 0 can mean that the subclass supplies its own
        // content.
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
    }

    /**
     * Registers here and not in onCreate, so sticky events reach a subclass whose views are
     * already set up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerOnEventBus();
    }

    @Override
    protected void onDestroy() {
        // Only a registered activity is removed; an activity whose registerSticky failed is left
        // alone.
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    private void registerOnEventBus() {
        // Because of the isRegistered check, a start after a stop does not register the activity
        // twice.
        if (mEventBus == null || mEventBus.isRegistered(this)) {
            return;
        }
        try {
            // Besides registering, registerSticky delivers the latest sticky event of each type
            // the activity has an onEvent method for.
            mEventBus.registerSticky(this);
        } catch (EventBusException e) {
            // An activity without any onEvent method has nothing to receive.
            Log.d(TAG, getClass().getSimpleName() + " is not registered on the event bus: " + e.getMessage());
        }
    }
}
