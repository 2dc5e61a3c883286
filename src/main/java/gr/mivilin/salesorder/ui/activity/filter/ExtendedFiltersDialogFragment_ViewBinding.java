/*
 * Sets the fragment's filtersGrid field to the GridLayout with id gridFilterPlaceholder and fails
 * if that view is missing or of another type. unbind clears the field again, and a second unbind
 * throws IllegalStateException.
 */
package gr.mivilin.salesorder.ui.activity.filter;

import android.view.View;
import android.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;

public class ExtendedFiltersDialogFragment_ViewBinding implements Unbinder {
  private ExtendedFiltersDialogFragment target;

  public ExtendedFiltersDialogFragment_ViewBinding(ExtendedFiltersDialogFragment target, View source) {
    this.target = target;

    target.filtersGrid = Utils.findRequiredViewAsType(source, R.id.gridFilterPlaceholder, "field 'filtersGrid'", GridLayout.class);
  }

  @Override
  public void unbind() {
    ExtendedFiltersDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filtersGrid = null;
  }
}
