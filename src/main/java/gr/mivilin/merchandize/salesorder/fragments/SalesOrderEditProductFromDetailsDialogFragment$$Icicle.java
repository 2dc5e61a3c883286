/*
 * Saves the item and position fields of SalesOrderEditProductFromDetailsDialogFragment into a
 * Bundle and restores them from it, through icepick's Injector helper and keys prefixed with this
 * class's name. save calls super first and then writes its own fields, while restore reads its own
 * fields and then calls super.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.os.Bundle;

import gr.mivilin.sales.model.SalesOrderProductItem;

import icepick.Injector;

@SuppressWarnings("All")
public class SalesOrderEditProductFromDetailsDialogFragment$$Icicle<T extends SalesOrderEditProductFromDetailsDialogFragment> extends Injector.Object<T> {

    private static final Injector.Helper H = new Injector.Helper("gr.mivilin.merchandize.salesorder.fragments.SalesOrderEditProductFromDetailsDialogFragment$$Icicle.");

    @Override
    public void restore(T target, Bundle state) {
        // With no saved state, such as on the first creation, the fields keep their current
        // values.
        if (state == null) {
            return;
        }
        target.item = (SalesOrderProductItem) H.getSerializable(state, "item");
        target.position = H.getInt(state, "position");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putSerializable(state, "item", target.item);
        H.putInt(state, "position", target.position);
    }

}
