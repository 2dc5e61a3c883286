/*
 * Saves and restores the productAddedFromPdf list of a PDFViewerHandleURI through a Bundle, using
 * Icepick's helper. Restore does nothing when the bundle is null. It reads this field before
 * calling the parent, while save writes the parent's state before this field.
 */
package gr.mivilin.sales.PDFviewer;

import android.os.Bundle;

import gr.mivilin.sales.usageclasses.CatalogueObjectRow;

import icepick.Injector;

import java.util.ArrayList;

/**
 * Type safe save and restore class for {@link icepick.Icepick}
 *
 * @see PDFViewerHandleURI
 * @see icepick.Icepick#restoreInstanceState(Object, Bundle)
 * @see icepick.Icepick#saveInstanceState(Object, Bundle)
 */
public class PDFViewerHandleURI$$Icicle<T extends PDFViewerHandleURI> extends Injector.Object<T> {

    /**
     * Every key is prefixed with this class name, so the list is stored under the prefix followed
     * by "productAddedFromPdf".
     */
    private static final Injector.Helper H = new Injector.Helper("gr.mivilin.sales.PDFviewer.PDFViewerHandleURI$$Icicle.");

    @Override
    public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.productAddedFromPdf = (ArrayList<CatalogueObjectRow>) H.getSerializable(state, "productAddedFromPdf");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putSerializable(state, "productAddedFromPdf", target.productAddedFromPdf);
    }
}
