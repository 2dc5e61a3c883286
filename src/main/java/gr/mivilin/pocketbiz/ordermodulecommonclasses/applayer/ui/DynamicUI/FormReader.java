/*
 * Holds the form controller, the added-elements stack and the header data handed in at
 * construction, storing the given references themselves rather than copies.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import gr.mivilin.dynamicforms.FormController;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;

import java.util.Stack;

public class FormReader {

    private FormController formController;
    private Stack<String> formAddedElements;
    private HeaderData headerData;

    public FormReader(FormController formController, Stack<String> formAddedElements, HeaderData headerData) {
        this.formController = formController;
        this.formAddedElements = formAddedElements;
        this.headerData = headerData;
    }
}
