/*
 * Binds the five views of a set row to the SetsAdapter.ViewHolder fields by id, and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which throws when the id is missing
 * from the row layout or the view has another type. The error message names the field.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gr.mivilin.grid.widgets.NumericEditText;
import gr.mivilin.pocketbiz.sales.R;

public class SetsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SetsAdapter.ViewHolder target;

  public SetsAdapter$ViewHolder_ViewBinding(SetsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.setInfo = Utils.findRequiredViewAsType(source, R.id.setInfo, "field 'setInfo'", ImageView.class);
    target.row = Utils.findRequiredViewAsType(source, R.id.setRow, "field 'row'", LinearLayout.class);
    target.setDescription = Utils.findRequiredViewAsType(source, R.id.setDescription, "field 'setDescription'", TextView.class);
    target.setDetails = Utils.findRequiredViewAsType(source, R.id.setDetails, "field 'setDetails'", TextView.class);
    target.setQuantity = Utils.findRequiredViewAsType(source, R.id.setQuantity, "field 'setQuantity'", NumericEditText.class);
  }

  @Override
  public void unbind() {
    SetsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here. target is cleared before the fields are, so this binder
    // cannot be used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setInfo = null;
    target.row = null;
    target.setDescription = null;
    target.setDetails = null;
    target.setQuantity = null;
  }
}
