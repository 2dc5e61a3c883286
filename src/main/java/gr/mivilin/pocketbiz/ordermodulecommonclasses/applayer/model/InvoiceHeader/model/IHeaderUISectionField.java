/*
 * Declares a Parcelable section with a title, a display order string and the list of
 * HeaderItemUIField entries it contains.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model;

import android.os.Parcelable;

import java.util.ArrayList;

public interface IHeaderUISectionField extends Parcelable {
    public String getTitle();
    public void setTitle(String title);

    public String getOrder();
    public void setOrder(String order);

    public ArrayList<HeaderItemUIField> getUIFields();
    public void setUIFields(ArrayList<HeaderItemUIField> uiFields);
}
