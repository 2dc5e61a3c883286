/*
 * Pairs a SelectorItem with a name string, both set in the constructor and only read back through
 * the getters.
 */
package gr.mivilin.dynamicforms;

public class SelectorItemNamePair {
    private SelectorItem selectorItem;
    private String name;

    /**
     * Neither argument is checked, so either getter may return null.
     */
    public SelectorItemNamePair(SelectorItem selectorItem, String name) {
        this.selectorItem = selectorItem;
        this.name = name;
    }

    public SelectorItem getSelectorItem() {
        return selectorItem;
    }

    public String getName() {
        return name;
    }
}
