package gr.mivilin.salesorder.mvp.view;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI.DynamicFormView;

import java.util.Observer;

/**
 * View of the order header form (a dynamic form). It observes the header data it shows, so the
 * presenter can add it as an observer of that data.
 */
public interface InvoiceHeaderView extends DynamicFormView, Observer {

    /**
     * Runs the header's start-up script on the data before the form is built.
     */
    void executeScriptAtStartup(AbstractHeaderData headerData);
}
