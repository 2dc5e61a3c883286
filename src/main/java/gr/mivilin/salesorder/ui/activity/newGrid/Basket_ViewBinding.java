/*
 * Connects the discount options and online discounts buttons in Basket's layout to
 * openDiscountsOptions and calculateOnlineDiscounts, and clears those listeners again in unbind.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputFragment_ViewBinding;

public class Basket_ViewBinding extends ProductInputFragment_ViewBinding {
  private Basket target;

  private View view2131230912;

  private View view2131230913;

  /**
   * findRequiredView throws if either button is missing from the layout. DebouncingOnClickListener
   * drops repeat clicks that arrive in quick succession.
   */
  public Basket_ViewBinding(final Basket target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnDiscountOptions, "method 'openDiscountsOptions'");
    view2131230912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDiscountsOptions();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOnlineDiscounts, "method 'calculateOnlineDiscounts'");
    view2131230913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calculateOnlineDiscounts();
      }
    });
  }

  /**
   * A second unbind throws IllegalStateException. The listeners are cleared before the superclass
   * releases its own bindings.
   */
  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131230912.setOnClickListener(null);
    view2131230912 = null;
    view2131230913.setOnClickListener(null);
    view2131230913 = null;

    super.unbind();
  }
}
