/*
 * Declares the view calls a presenter uses to build a dynamic form from header data and to refresh
 * it later.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import com.hannesdorfmann.mosby.mvp.MvpView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

public interface DynamicFormView extends MvpView {

    void initForm(AbstractHeaderData modelHeader, boolean visibleOnly);
    void refreshDynamicForm(AbstractHeaderData model);

}
