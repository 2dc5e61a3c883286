/*
 * Draws an element as a vertical LinearLayout that holds an optional label and, under it, the
 * field that a subclass builds in createFieldView. Both the layout and the field take the full
 * width and their content's height.
 */
package gr.mivilin.dynamicforms.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.mivilin.dynamicforms.FormElementController;

/**
 * An element drawn as a label above its field. Subclasses make the field in
 * {@link #createFieldView()}. A required field's label ends with " *".
 */
public abstract class LabeledFieldController extends FormElementController {
    private final String label;
    private final boolean required;
    private final int labelStyle;

    public LabeledFieldController(Context context, String name, String label, boolean required) {
        // No label style: the plain TextView is used.
        this(context, name, label, required, 0);
    }

    /**
     * @param labelStyle a style attribute for the label TextView, or 0
     */
    public LabeledFieldController(Context context, String name, String label, boolean required, int labelStyle) {
        super(context, name);
        this.label = label;
        this.required = required;
        this.labelStyle = labelStyle;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // An empty or null label adds no label view, so a required field then shows no star
        // either.
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = labelStyle != 0
                    ? new TextView(getContext(), null, labelStyle)
                    : new TextView(getContext());
            // For example a required label Date reads Date *.
            labelView.setText(required ? label + " *" : label);
            layout.addView(labelView);
        }

        // The field is built only now, inside createView, so anything the subclass reads here must
        // be set before the view is first asked for.
        View fieldView = createFieldView();
        layout.addView(fieldView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Makes the field itself. The model is set by then.
     */
    protected abstract View createFieldView();
}
