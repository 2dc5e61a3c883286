/*
 * A plain holder whose public fields are assigned directly; title and order start null.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import java.util.ArrayList;

/**
 * A section element of the header UI of the SalesConfiguration xml: a titled, ordered group of UI
 * items. items starts empty and the parser adds the section's items to it.
 */
public class HeaderModelUISection {
    public String title;
    public String order;
    /**
     * The ArrayList keeps the items in the order they were added.
     */
    public ArrayList<HeaderModelUIField> items = new ArrayList<>();

    public HeaderModelUISection() {
    }

    @Override
    public String toString() {
        // Prints only the item count, not the items themselves.
        return "HeaderModelUISection{" +
                "title='" + title + '\'' +
                ", order='" + order + '\'' +
                ", items=" + items.size() +
                '}';
    }
}
