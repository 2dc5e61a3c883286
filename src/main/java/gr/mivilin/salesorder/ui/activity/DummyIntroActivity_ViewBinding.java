/*
 * Binds DummyIntroActivity's seven text fields and its order-mode spinner from a root view. It
 * routes clicks on btn_startSales to startSales through a debouncing listener. unbind reverses
 * this once: it nulls the activity's fields, detaches the button listener and throws if called
 * again.
 */
package gr.mivilin.salesorder.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;

public class DummyIntroActivity_ViewBinding implements Unbinder {
  private DummyIntroActivity target;

  private View startSalesView;

  @UiThread
  public DummyIntroActivity_ViewBinding(DummyIntroActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DummyIntroActivity_ViewBinding(final DummyIntroActivity target, View source) {
    this.target = target;

    View view;
    target.edt_slmid = Utils.findRequiredViewAsType(source, R.id.edt_slmid, "field 'edt_slmid'", EditText.class);
    target.edt_visitid = Utils.findRequiredViewAsType(source, R.id.edt_visitid, "field 'edt_visitid'", EditText.class);
    target.edt_customerid = Utils.findRequiredViewAsType(source, R.id.edt_customerid, "field 'edt_customerid'", EditText.class);
    target.edt_taskid = Utils.findRequiredViewAsType(source, R.id.edt_taskid, "field 'edt_taskid'", EditText.class);
    target.edt_sdtid = Utils.findRequiredViewAsType(source, R.id.edt_sdtid, "field 'edt_sdtid'", EditText.class);
    target.edt_requestid = Utils.findRequiredViewAsType(source, R.id.edt_requestid, "field 'edt_requestid'", EditText.class);
    target.edt_invmasterid = Utils.findRequiredViewAsType(source, R.id.edt_invmasterid, "field 'edt_invmasterid'", EditText.class);
    target.spinnerOrderMode = Utils.findRequiredViewAsType(source, R.id.spinner_OrderMode, "field 'spinnerOrderMode'", Spinner.class);
    // The start button is found but not stored on the activity; only this binding keeps it, so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_startSales, "method 'startSales'");
    startSalesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSales();
      }
    });
  }

  @Override
  public void unbind() {
    DummyIntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_slmid = null;
    target.edt_visitid = null;
    target.edt_customerid = null;
    target.edt_taskid = null;
    target.edt_sdtid = null;
    target.edt_requestid = null;
    target.edt_invmasterid = null;
    target.spinnerOrderMode = null;

    // Removing the listener drops the anonymous listener's captured reference to the activity.
    startSalesView.setOnClickListener(null);
    startSalesView = null;
  }
}
