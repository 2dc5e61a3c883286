/*
 * Contract for types that hand out a dynamic-forms FormController.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import gr.mivilin.dynamicforms.FormController;

public interface IFormCompatFragment {

    FormController getFormController();

}
