package gr.mivilin.dynamicforms;

import android.content.Context;
import android.view.View;

/**
 * Base class for all element controllers
 */
public abstract class FormElementController {
    private final Context context;
    private final String name;
    private FormModel model;
    protected String value;
    private View view;

    /**
     * Constructor
     *
     * @param context The context to use for the construction of view
     * @param name The name of this element. Values on the model will use this
     *             name as key.
     */
    protected FormElementController(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the name of this element
     *
     * @return the name specified through the constructor.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the model for this element.
     *
     * @param model the model containing the values of this form.
     */
    void setModel(FormModel model) {
        // Package-private, so only classes in this package attach the model. Until then getModel
        // returns null.
        this.model = model;
    }

    /**
     * Returns the model holding the values of this form.
     *
     * @return The model or null if none is set.
     */
    public FormModel getModel() {
        return model;
    }

    /**
     * Returns the view of this controller. The view is cached and this method can be called again
     * to get the view. The view is created using the {@link #createView} method.
     *
     * @return The view of this controller
     */
    public View getView() {
        // Built lazily and cached, so createView runs only while no view exists and every caller
        // shares one instance.
        if (view == null)
            view = createView();

        return view;
    }

    /**
     * Method used to create the view of this form element. This method is called the first time
     * {@link #getView()} is called.
     *
     * @return the View of this element. It can be any view.
     */
    protected abstract View createView();

    /**
     * This method is called on every form change so that a view can refresh its data.
     */
    public abstract void refresh();
}
