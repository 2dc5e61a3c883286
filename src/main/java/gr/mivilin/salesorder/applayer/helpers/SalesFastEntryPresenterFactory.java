/*
 * Maps a fast entry type code to the presenter that handles it in the sales module. The PDF and
 * catalogue codes each get a presenter of their own, and every other code gets a
 * NullFastEntryPresenter, so a caller always receives a presenter and never null.
 */
package gr.mivilin.salesorder.applayer.helpers;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryPresenter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryPresenterFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryType;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.NullFastEntryPresenter;
import gr.mivilin.salesorder.usecases.catalogueFastEntry.CatalogueFastEntry;
import gr.mivilin.salesorder.usecases.pdf.PdfFastEntryPresenter;

/**
 * Fast entry presenters of the sales module: the PDF link entry and the catalogue entry. Types
 * the module has no presenter for get the null presenter.
 */
public class SalesFastEntryPresenterFactory extends FastEntryPresenterFactory {

    @Override
    public FastEntryPresenter create(@FastEntryType.FastEntryTypeEnum int fastEntryType) {
        // A new presenter is made on every call and nothing is cached, so two calls for the same
        // type never share a presenter.
        switch (fastEntryType) {
            case FastEntryType.PDF:
                return new PdfFastEntryPresenter();
            case FastEntryType.CATALOGUE:
                return new CatalogueFastEntry();
            default:
                return new NullFastEntryPresenter();
        }
    }
}
