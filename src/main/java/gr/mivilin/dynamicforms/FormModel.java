/*
 * Keeps a form's values per element name behind two public calls: getValue reads through the
 * subclass's getBackingValue, and setValue writes through setBackingValueBoolean. Each subclass
 * alone decides where a value lives and whether a write is taken.
 */
package gr.mivilin.dynamicforms;

/**
 * The values of a form, by element name. Subclasses keep them where they belong (for example in
 * the order header); the elements read and write them only through {@link #getValue} and
 * {@link #setValue}.
 */
public abstract class FormModel {

    /**
     * The stored value of the named element, or null when there is none.
     */
    public String getValue(String name) {
        return getBackingValue(name);
    }

    /**
     * Stores the value of the named element. The subclass decides whether it is taken: a
     * read-only or unchanged value is not.
     *
     * @return true when the stored value changed
     */
    public boolean setValue(String name, String value) {
        // Goes through the checked store, so false means the value was refused or equal to the
        // stored one.
        return setBackingValueBoolean(name, value);
    }

    protected abstract String getBackingValue(String name);

    /**
     * Stores the value as given, without checks.
     */
    protected abstract void setBackingValue(String name, String value);

    /**
     * Stores the value when it may and should be; returns true when it did.
     */
    protected abstract boolean setBackingValueBoolean(String name, String value);
}
