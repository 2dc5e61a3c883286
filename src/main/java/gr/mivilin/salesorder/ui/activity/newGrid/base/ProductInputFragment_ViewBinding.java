/*
 * Connects the fragment's layout to its fields and handlers: the constructor finds the range
 * switch, range label, category label and row-options button in the source view and assigns them
 * to the target's fields. It attaches listeners that forward to clickRange, selectCategory and
 * rowOptionsClicked, keeping each view so unbind can detach them. unbind works once, clearing
 * fields and listeners; a second call throws.
 */
package gr.mivilin.salesorder.ui.activity.newGrid.base;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;

public class ProductInputFragment_ViewBinding implements Unbinder {
  private ProductInputFragment target;

  private View swRangeView;

  private View tvCategoryView;

  private View btnRowOptionsView;

  public ProductInputFragment_ViewBinding(final ProductInputFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.swRange, "field 'mSwitchRange' and method 'clickRange'");
    target.mSwitchRange = Utils.castView(view, R.id.swRange, "field 'mSwitchRange'", Switch.class);
    swRangeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.clickRange(p1);
      }
    });
    target.mRange = Utils.findRequiredViewAsType(source, R.id.tvRange, "field 'mRange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCategory, "field 'mCategory' and method 'selectCategory'");
    target.mCategory = Utils.castView(view, R.id.tvCategory, "field 'mCategory'", TextView.class);
    tvCategoryView = view;
    // Debouncing drops rapid repeated clicks before they reach selectCategory.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCategory();
      }
    });
    // The row-options button has only a handler and no field, so just its view is kept, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btnRowOptions, "method 'rowOptionsClicked'");
    btnRowOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rowOptionsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProductInputFragment target = this.target;
    // A null target means bindings were already cleared, so calling this twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchRange = null;
    target.mRange = null;
    target.mCategory = null;

    ((CompoundButton) swRangeView).setOnCheckedChangeListener(null);
    swRangeView = null;
    tvCategoryView.setOnClickListener(null);
    tvCategoryView = null;
    btnRowOptionsView.setOnClickListener(null);
    btnRowOptionsView = null;
  }
}
