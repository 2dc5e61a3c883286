package gr.mivilin.salesorder.usecases.pdf;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntryConfiguration;

public class PdfFastEntryPresenter extends ProductInputFastEntryPresenter {


    @Override
    public FastEntryConfiguration retrieveFastEntryConfig() {
        // Uses the PDF fast-entry configuration; a null result makes the base constructor use the
        // default one.
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getPdfFastEntryConfiguration();
    }
}
