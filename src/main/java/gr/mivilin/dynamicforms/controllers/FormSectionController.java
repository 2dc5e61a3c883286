/*
 * Groups elements under a title: its own view is only a TextView with the title, and
 * FormController places the elements' views after it and gives the section and its elements the
 * same model.
 */
package gr.mivilin.dynamicforms.controllers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import gr.mivilin.dynamicforms.FormElementController;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of elements. Its own view is the title; the elements' views are placed after it
 * by the FormController.
 */
public class FormSectionController extends FormElementController {
    private final String title;
    private final int titleStyle;
    private final List<FormElementController> elements = new ArrayList<>();

    /**
     * @param titleStyle a style attribute for the title TextView, or 0
     */
    public FormSectionController(Context context, String title, int titleStyle) {
        // The title doubles as the element name.
        super(context, title);
        this.title = title;
        this.titleStyle = titleStyle;
    }

    public void addElement(FormElementController element) {
        elements.add(element);
    }

    public List<FormElementController> getElements() {
        // The live list, not a copy; FormController walks it directly, so elements added later
        // still show on the next recreateViews.
        return elements;
    }

    @Override
    protected View createView() {
        TextView titleView = titleStyle != 0
                ? new TextView(getContext(), null, titleStyle)
                : new TextView(getContext());
        titleView.setText(title);
        return titleView;
    }

    @Override
    public void refresh() {
        // The title does not depend on the model.
    }
}
