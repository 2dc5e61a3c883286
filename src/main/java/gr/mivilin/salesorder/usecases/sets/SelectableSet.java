/*
 * Wraps a Set with the quantity the user is choosing, which starts at the set's current quantity;
 * the set-field accessors pass straight through to the wrapped Set.
 */
package gr.mivilin.salesorder.usecases.sets;

public class SelectableSet {

    private Set set;
    private int userSelectedQuantity;


    public SelectableSet(Set set) {
        this.set = set;
        this.userSelectedQuantity = set.getQuantity();
    }

    /**
     * True whenever the choice differs from the stored quantity, in either direction; for example,
     * quantity 2 and choice 0 counts as selected.
     */
    public boolean isSelected() {
        return getUserSelectedQuantity() != getQuantity();
    }

    public Set getSet() {
        return set;
    }

    public void setSet(Set set) {
        this.set = set;
    }

    public String getSetId() {
        return set.getSetId();
    }

    public void setSetId(String setId) {
        set.setSetId(setId);
    }

    public String getDescription() {
        return set.getDescription();
    }

    public void setDescription(String description) {
        set.setDescription(description);
    }

    public String getDetails() {
        return set.getDetails();
    }

    public void setDetails(String details) {
        set.setDetails(details);
    }

    public int getQuantity() {
        return set.getQuantity();
    }

    /**
     * Changes the baseline that isSelected compares against.
     */
    public void setQuantity(int quantity) {
        set.setQuantity(quantity);
    }

    public int getUserSelectedQuantity() {
        return userSelectedQuantity;
    }

    public void setUserSelectedQuantity(int userSelectedQuantity) {
        this.userSelectedQuantity = userSelectedQuantity;
    }
}
