/*
 * Binds the required media_gridView of a ProductMediaFilesFragment to its gridView field, and
 * clears that field again on unbind.
 */
package gr.mivilin.salesorder.ui.activity.ProductInfo;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gr.mivilin.pocketbiz.sales.R;

public class ProductMediaFilesFragment_ViewBinding implements Unbinder {
  private ProductMediaFilesFragment target;

  public ProductMediaFilesFragment_ViewBinding(ProductMediaFilesFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.media_gridView, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    ProductMediaFilesFragment target = this.target;
    // Because the target is nulled below, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
