/*
 * ButterKnife-style binding for the deposit dialog. The constructor finds the two text fields and
 * two buttons in the inflated view, assigns the fields to the dialog, and attaches click listeners
 * that call onCancelClicked and onOkClicked. unbind reverses all of this once and throws if it is
 * called again.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;

public class CollectionDepositFragmentDialog_ViewBinding implements Unbinder {
    private CollectionDepositFragmentDialog target;

    /**
     * The button views are kept only so that unbind can remove their listeners.
     */
    private View viewBtnCancel;
    private View viewBtnOk;

    public CollectionDepositFragmentDialog_ViewBinding(final CollectionDepositFragmentDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has the wrong view type, and the
        // error message uses the given field description.
        target.mDepositAmount = Utils.findRequiredViewAsType(source, R.id.etDepositAmount, "field 'mDepositAmount'", EditText.class);
        target.mDepositNotes = Utils.findRequiredViewAsType(source, R.id.etDepositNotes, "field 'mDepositNotes'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClicked'");
        viewBtnCancel = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // has been handled, so a quick double tap on OK calls onOkClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnOk, "method 'onOkClicked'");
        viewBtnOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOkClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CollectionDepositFragmentDialog target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so a second unbind fails the null check above.
        this.target = null;

        target.mDepositAmount = null;
        target.mDepositNotes = null;

        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;
    }
}
