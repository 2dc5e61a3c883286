/*
 * Supplies a dynamic-forms FormController and a stack of strings, each created lazily on first
 * request and then reused; the controller is built from the application context, and the stack can
 * be replaced through the setter.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import gr.mivilin.dynamicforms.FormController;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

import java.util.Stack;

public class FormImplementation implements IFormCompatFragment {
    private FormController formController;
    private Stack<String> formAddedElements;

    public FormImplementation() {
    }

    @Override
    public FormController getFormController() {

        if (formController == null) {
            formController = new FormController(SiebenOrderApplication.getAppContext());
        }
        return formController;
    }

    public Stack getFormAddedElementsStack() {
        if (formAddedElements == null) {
            formAddedElements = new Stack<String>();
        }
        return formAddedElements;
    }

    /**
     * Passing null here makes the next getFormAddedElementsStack call create a fresh empty stack.
     */
    public void setFormAddedElementsStack(Stack<String> stack) {
        this.formAddedElements = stack;
    }
}
