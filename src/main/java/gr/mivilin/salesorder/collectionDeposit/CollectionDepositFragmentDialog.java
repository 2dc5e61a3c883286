/*
 * Modal dialog in which the user confirms the deposit amount and adds notes. newInstance stores
 * the proposed amount in the arguments, and onViewCreated pre-fills the amount field from them. OK
 * parses the field into a BigDecimal and hands the amount and notes to the host activity through
 * OnCollectionDeposit, then dismisses. An empty or unparsable amount only refocuses and shakes the
 * field, leaving the dialog open.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseDialogFragment;
import gr.mivilin.pocketbiz.sales.R;

import java.math.BigDecimal;

public class CollectionDepositFragmentDialog extends BaseDialogFragment {

    public static final String TAG = "COLLECTION_DEPOSIT_FRAGMENT_DIALOG";

    private static final String BUNDLE_KEY_AMOUNT_TO_DEPOSIT = "amountToDeposit";

    @BindView(R.id.etDepositAmount)
    EditText mDepositAmount;
    @BindView(R.id.etDepositNotes)
    EditText mDepositNotes;

    private OnCollectionDeposit mCallback;

    /**
     * The amount goes into the arguments Bundle rather than a field because Android keeps
     * arguments across fragment recreation.
     */
    public static CollectionDepositFragmentDialog newInstance(String amountToDeposit) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_AMOUNT_TO_DEPOSIT, amountToDeposit);
        CollectionDepositFragmentDialog fragment = new CollectionDepositFragmentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_collection_deposit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable set to false, Back and outside touches do not close the dialog; only
        // Cancel or a successful OK close it.
        setCancelable(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity itself is the callback. Attaching to an activity that does not
            // implement the interface fails at once with a message that names that activity.
            mCallback = (OnCollectionDeposit) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCollectionDeposit");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is dropped on detach so the dialog does not keep a destroyed activity
        // alive.
        mCallback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field starts with the text given to newInstance, for example "150.00".
        mDepositAmount.setText(getArguments().getString(BUNDLE_KEY_AMOUNT_TO_DEPOSIT));
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.btnOk)
    public void onOkClicked() {

        String amountString = mDepositAmount.getText().toString();

        // An empty field never reaches parsing; the same focus-and-shake feedback is used for
        // empty and invalid text.
        if (TextUtils.isEmpty(amountString)) {
            mDepositAmount.requestFocus();
            Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            mDepositAmount.startAnimation(shakeAnimation);
        } else {
            // Text that is not a plain decimal, such as "-" or "1,5", is rejected the same way.
            BigDecimal amount;
            try {
                amount = new BigDecimal(amountString);
            } catch (NumberFormatException e) {
                mDepositAmount.requestFocus();
                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                mDepositAmount.startAnimation(shakeAnimation);
                return;
            }
            String notes = mDepositNotes.getText().toString();
            // The callback runs before dismiss. For example, "150.00" with notes "cash" becomes
            // execute(150.00, "cash").
            mCallback.execute(amount, notes);
            dismiss();
        }
    }

    public interface OnCollectionDeposit {
        void execute(BigDecimal amount, String notes);
    }
}
