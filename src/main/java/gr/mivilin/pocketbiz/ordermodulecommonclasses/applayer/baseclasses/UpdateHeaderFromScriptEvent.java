/*
 * Event carrying a datamember name and the value to set on it, so a subscriber can update that
 * header field.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

public class UpdateHeaderFromScriptEvent {
    private String mDatamember;
    private String mValue;

    public String getDatamember() {
        return mDatamember;
    }


    public String getValue() {
        return mValue;
    }


    public UpdateHeaderFromScriptEvent(String datamember, String value) {
        mDatamember = datamember;
        mValue = value;
    }

}
