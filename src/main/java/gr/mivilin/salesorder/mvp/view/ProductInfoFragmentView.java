package gr.mivilin.salesorder.mvp.view;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI.DynamicFormView;

/**
 * View of the read-only product info form; a dynamic form that needs nothing more.
 */
public interface ProductInfoFragmentView extends DynamicFormView {
}
