/*
 * Contract for helpers that initialise, clear, and read or write string store values by name.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.TokenDemoClass;

public interface IHelper {

    public void Init() throws Exception;

    public void clearAll();

    public String getStoreValue(String strParam) throws Exception;

    public void setStoreValue(String item, String strValue);
}
