/*
 * Connects the catalogue's extended filters button to its fragment after the base class has bound
 * its own views. The constructor finds the required view, stores it in the fragment's field and
 * routes clicks to extendedFiltersClicked. unbind undoes this and then calls the base unbind, and
 * it may run only once.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputFragment_ViewBinding;

/**
 * Binds the extended filters button of the catalogue, on top of the bindings of the base
 * fragment.
 */
public class Catalogue_ViewBinding extends ProductInputFragment_ViewBinding {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private Catalogue target;

  private View btnExtendedFiltersView;

  public Catalogue_ViewBinding(final Catalogue target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks the view, naming the field and method in its
    // message.
    view = Utils.findRequiredView(source, R.id.btnExtendedFilters, "field 'btnExtendedFilters' and method 'extendedFiltersClicked'");
    target.btnExtendedFilters = Utils.castView(view, R.id.btnExtendedFilters, "field 'btnExtendedFilters'", ImageButton.class);
    btnExtendedFiltersView = view;
    // Drops a second tap that follows right after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.extendedFiltersClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Catalogue target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnExtendedFilters = null;

    btnExtendedFiltersView.setOnClickListener(null);
    btnExtendedFiltersView = null;

    super.unbind();
  }
}
