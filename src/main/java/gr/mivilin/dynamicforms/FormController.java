/*
 * Keeps the form's sections in order, each with its own elements, and one FormModel that all of
 * them share. addSection, setModel and recreateViews all push the current model down to a section
 * and to every element in it, so an element added to a section late still has the model before its
 * view is built. recreateViews lays the form out flat in one container, each section's title view
 * followed by its elements' views, and getElement walks the same order.
 */
package gr.mivilin.dynamicforms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import gr.mivilin.dynamicforms.controllers.FormSectionController;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the sections of a form and their elements, in the order they were added, and the model
 * their values live in. {@link #recreateViews(ViewGroup)} puts their views into a container.
 */
public class FormController {
    private final List<FormSectionController> sections = new ArrayList<>();
    /**
     * Null until setModel runs; applyModel passes it down as it is.
     */
    private FormModel model;

    public FormController(Context context) {
    }

    /**
     * Sets the model of every section and element, present and added later. Set it before the
     * views are created: the elements read their values while creating them.
     */
    public void setModel(FormModel model) {
        this.model = model;
        for (FormSectionController section : sections) {
            applyModel(section);
        }
    }

    public void addSection(FormSectionController section) {
        sections.add(section);
        applyModel(section);
    }

    /**
     * The element of the given name in any section (the first one when names repeat), or null.
     */
    public FormElementController getElement(String name) {
        for (FormSectionController section : sections) {
            for (FormElementController element : section.getElements()) {
                // Only elements inside sections are searched, not the sections themselves; a null
                // name never matches, so it gives null.
                if (element.getName() != null && element.getName().equals(name)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Empties the container and adds each section's view followed by its elements' views. Views
     * already created are reused; they are taken out of their old parent first.
     */
    public void recreateViews(ViewGroup container) {
        container.removeAllViews();
        for (FormSectionController section : sections) {
            // Applied again here because elements added to the section after addSection were not
            // given the model then.
            applyModel(section);
            addView(container, section.getView());
            for (FormElementController element : section.getElements()) {
                addView(container, element.getView());
            }
        }
    }

    private void applyModel(FormSectionController section) {
        ((FormElementController) section).setModel(model);
        for (FormElementController element : section.getElements()) {
            element.setModel(model);
        }
    }

    private static void addView(ViewGroup container, View view) {
        // ViewGroup.addView throws for a view that still has a parent, so a reused view is
        // detached from its old container first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
