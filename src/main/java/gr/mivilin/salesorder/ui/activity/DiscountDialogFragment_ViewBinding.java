/*
 * Binds the discount dialog's views and click handlers onto a DiscountDialogFragment instance, and
 * later clears them. The constructor finds each required view under the given root and assigns it
 * to the fragment's fields. It wires the calculate button to OnCalculate and the cancel button to
 * OnCancel through debouncing listeners. unbind nulls those fields and detaches both listeners; it
 * works once per binding and throws on any later call.
 */
package gr.mivilin.salesorder.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;

public class DiscountDialogFragment_ViewBinding implements Unbinder {
  private DiscountDialogFragment target;

  /**
   * Held only so unbind can detach the click listener, since the fragment's own button field is
   * nulled before that step.
   */
  private View btnCalculateView;
  private View btnCancelView;

  @UiThread
  public DiscountDialogFragment_ViewBinding(final DiscountDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, so the dialog layout must contain
    // every id bound here.
    view = Utils.findRequiredView(source, R.id.btnCalculate, "field 'btnCalculate' and method 'OnCalculate'");
    target.btnCalculate = Utils.castView(view, R.id.btnCalculate, "field 'btnCalculate'", Button.class);
    btnCalculateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCalculate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'OnCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCancel();
      }
    });
    target.cpmSpinner = Utils.findRequiredViewAsType(source, R.id.SpinnerCPM, "field 'cpmSpinner'", Spinner.class);
    target.txtCPMDiscountPcnt = Utils.findRequiredViewAsType(source, R.id.EditTextCPMDiscountPcnt, "field 'txtCPMDiscountPcnt'", EditText.class);
    target.txtCUSDiscountPcnt = Utils.findRequiredViewAsType(source, R.id.EditTextCUSDiscountPcnt, "field 'txtCUSDiscountPcnt'", EditText.class);
    target.tvCPM = Utils.findRequiredViewAsType(source, R.id.textViewCPM, "field 'tvCPM'", TextView.class);
    target.tvCPMDisc = Utils.findRequiredViewAsType(source, R.id.textViewCPMDisc, "field 'tvCPMDisc'", TextView.class);
    target.tvCUSDisc = Utils.findRequiredViewAsType(source, R.id.textViewCUSDisc, "field 'tvCUSDisc'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscountDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so any repeated unbind fails at the guard above instead of
    // touching already-nulled state.
    this.target = null;

    target.btnCalculate = null;
    target.btnCancel = null;
    target.cpmSpinner = null;
    target.txtCPMDiscountPcnt = null;
    target.txtCUSDiscountPcnt = null;
    target.tvCPM = null;
    target.tvCPMDisc = null;
    target.tvCUSDisc = null;

    // The anonymous listeners capture the fragment, so removing them drops the buttons' reference
    // back to it.
    btnCalculateView.setOnClickListener(null);
    btnCalculateView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
