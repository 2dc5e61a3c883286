/*
 * Contract for fast-entry input widgets: read the entered text, and clear it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.widgets;

public interface IFastEntryWidget {
    public String getValue();

    void clearValue();
}
