/*
 * Writes the fragment's params list into a Bundle under the key "params" and reads it back,
 * chaining to the parent injector so inherited saved state is handled as well.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.os.Bundle;

import icepick.Injector;

import java.util.ArrayList;

/**
 * Saves and restores the params of {@link SalesOrderCatalogueFragment}.
 */
public class SalesOrderCatalogueFragment$$Icicle<T extends SalesOrderCatalogueFragment>
    extends Injector.Object<T> {
  private static final Injector.Helper H =
      new Injector.Helper("gr.mivilin.merchandize.salesorder.fragments.SalesOrderCatalogueFragment$$Icicle.");

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so params keeps its initial empty list and the
    // parent restore is skipped.
    if (state == null) {
      return;
    }
    target.params = (ArrayList<gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon>) H.getSerializable(state, "params");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "params", target.params);
  }
}
