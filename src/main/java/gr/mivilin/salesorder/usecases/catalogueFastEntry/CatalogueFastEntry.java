/*
 * Supplies the catalogue-specific fast-entry configuration from the application bundle to the
 * shared product fast-entry presenter, whose constructor falls back to a default configuration
 * when this returns null.
 */
package gr.mivilin.salesorder.usecases.catalogueFastEntry;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntryConfiguration;
import gr.mivilin.salesorder.usecases.pdf.ProductInputFastEntryPresenter;

public class CatalogueFastEntry extends ProductInputFastEntryPresenter {
    @Override
    public FastEntryConfiguration retrieveFastEntryConfig() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalogueFastEntryConfiguration();
    }
}
