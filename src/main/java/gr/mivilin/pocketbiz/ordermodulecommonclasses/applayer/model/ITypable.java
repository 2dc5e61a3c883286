/*
 * Defines a contract for objects that carry two separate type labels, a pocketbiz one and a
 * database one, each set and read independently as a string.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model;

public interface ITypable {

    public void setPocketbizType(String type);

    public String getPocketbizType();

    public void setDatabaseType(String type);

    public String getDatabaseType();
}
