/*
 * Pairs a text with a checked flag. This class has no setter for text, so a new item has null text
 * and starts unchecked.
 */
package gr.jalrafen.searchablespinner;

/**
 * One entry of a multi-select searchable list: its text and whether it is checked.
 */
public class SelectableItem {
    private String text;
    private boolean checked;

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setItemChecked(boolean checked) {
        this.checked = checked;
    }
}
