/*
 * Base fragment for MVP screens that show a dynamic form built from header data inside the
 * dynamicform_container view. drawForm creates a new FormImplementation, takes its FormController
 * and added-elements stack, lets a FormDrawer fill them, stores the stack back on the form and
 * then rebuilds the views. refreshForm reuses the drawer from the last drawForm, so drawForm must
 * have run first.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import gr.mivilin.dynamicforms.FormController;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

import java.util.Stack;

public abstract class DynamicFormFragment<V extends DynamicFormView, P extends MvpPresenter<V>>
        extends BaseMvpFragment<V, P> implements IFormable {

    public FormController formController;
    public  FormDrawer drawer;
    public  FormReader reader;
    private FormImplementation form;
    private Stack<String> formAddedElements;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamicform, container, false);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }



    /**
     * Needs getView() to be non-null, because recreateViews looks up the container; call it only
     * after the view has been created.
     */
    protected void drawForm(AbstractHeaderData modelHeader, boolean editable, boolean visibleOnly){
        form = new FormImplementation();
        formController = form.getFormController();
        formAddedElements = form.getFormAddedElementsStack();
        drawer = new FormDrawer(getActivity(), formController,formAddedElements);
        drawer.drawForm(modelHeader, editable, visibleOnly);
        // Stores the stack the drawer has pushed section markers and datamembers onto back on the
        // form.
        form.setFormAddedElementsStack(formAddedElements);
        recreateViews();
    }
    /**
     * drawer stays null until drawForm has run.
     */
    protected void refreshForm(AbstractHeaderData modelHeader){
        drawer.refreshForm(modelHeader);
    }

    protected void recreateViews(){
        // Replaces the views in the container with those the controller builds for its current
        // sections.
        ViewGroup container = getView().findViewById(R.id.dynamicform_container);
        formController.recreateViews(container);

    }
}
