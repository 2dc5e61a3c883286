/*
 * Shows a two-button alert that the user cannot cancel. Its title, message, button labels and
 * click events come from a Parcelable configuration passed in through the fragment arguments.
 * newInstance stores the configuration in a bundle, onCreate reads it back along with the
 * application event bus, and onCreateDialog builds the alert from it. Each button dismisses the
 * dialog and posts its configured event on the bus. The shared wasActionFired flag lets at most
 * one event be posted per fragment instance.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

public class CustomDialogFragment extends DialogFragment {

    public static final String TAG = "CustomDialogFragment";
    public static final String BUNDLE_KEY_CONFIGURATION = "Configuration";
    private CustomDialogFragmentConfiguration mConfiguration;
    private EventBus mEventBus;
    /**
     * Both button listeners share this flag, so a second click, such as a fast double tap, posts
     * nothing; it stays true for the life of this instance.
     */
    private boolean wasActionFired = false;

    /**
     * The configuration goes into the arguments bundle rather than a field, so the framework can
     * recreate the fragment with the same configuration.
     */
    public static CustomDialogFragment newInstance(CustomDialogFragmentConfiguration configuration) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_CONFIGURATION, configuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        // This must run before onCreateDialog, which dereferences mConfiguration; getArguments()
        // is null if the fragment was not built through newInstance.
        mConfiguration = getArguments().getParcelable(BUNDLE_KEY_CONFIGURATION);
        // Back presses and outside taps do not close the dialog, so a button click is the only way
        // it is dismissed.
        setCancelable(false);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mConfiguration.getTitle())
                .setMessage(mConfiguration.getMessage());
        setPositiveAction(builder);
        setNegativeAction(builder);
        return builder.create();
    }

    private void setPositiveAction(AlertDialog.Builder builder) {
        builder.setPositiveButton(mConfiguration.getPositiveButtonTitle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Dismissal comes before the guard, so every click closes the dialog even when an
                // event was already posted.
                dialog.dismiss();
                if (wasActionFired) return;
                wasActionFired = true;
                // A null event means the button only closes the dialog.
                if (mConfiguration.getPositiveButtonEvent() != null) {
                    mEventBus.post(mConfiguration.getPositiveButtonEvent());
                }
            }
        });
    }


    private void setNegativeAction(AlertDialog.Builder builder) {
        builder.setNegativeButton(mConfiguration.getNegativeButtonTitle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (wasActionFired) return;
                wasActionFired = true;
                // Because the flag is shared with the positive button, a click here after a
                // positive click posts nothing.
                if (mConfiguration.getNegativeButtonEvent() != null) {
                    mEventBus.post(mConfiguration.getNegativeButtonEvent());
                }
            }
        });
    }
}
