/*
 * Holds one product set's id, description, details and basket quantity in plain mutable fields,
 * filled by the constructor and changed through setters; no value is checked, so null strings or a
 * zero or negative quantity are stored as given.
 */
package gr.mivilin.salesorder.usecases.sets;

/**
 * A set of products offered as one unit, as read from the sets query, with the number of sets in
 * the basket.
 */
public class Set {

    private String setId;
    private String description;
    private String details;
    /**
     * Number of this set in the basket, kept exactly as passed, with no lower bound.
     */
    private int quantity;

    public Set(String setId, String description, String details, int quantity) {
        this.setId = setId;
        this.description = description;
        this.details = details;
        this.quantity = quantity;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
