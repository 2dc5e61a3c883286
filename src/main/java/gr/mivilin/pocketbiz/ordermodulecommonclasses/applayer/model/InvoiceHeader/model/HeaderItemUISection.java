/*
 * Groups display fields into a titled, ordered section. The three-argument constructor converts
 * each parsed HeaderModelUIField into a HeaderItemUIField, copying ten of its members, and keeps
 * them in the input list's order. getUIFields and setUIFields then expose that list directly.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelUIField;

import java.util.ArrayList;

public class HeaderItemUISection implements IHeaderUISectionField {
    public String mTitle;
    public String mOrder;
    /**
     * Null after the no-argument constructor until setUIFields is called.
     */
    public ArrayList<HeaderItemUIField> mItems;



    public static final Parcelable.Creator<HeaderItemUISection> CREATOR = new Parcelable.Creator<HeaderItemUISection>() {
        @Override
        public HeaderItemUISection createFromParcel(Parcel in) {
            // Returns a new empty section without reading anything from the parcel, so the title,
            // order and items arrive null.
            return new HeaderItemUISection();
        }

        @Override
        public HeaderItemUISection[] newArray(int size) {
            return new HeaderItemUISection[size];
        }
    };

    public HeaderItemUISection(){

    }

    public HeaderItemUISection(String title, String order, ArrayList<HeaderModelUIField> items) {
        mTitle = title;
        mOrder = order;
        mItems = new ArrayList<HeaderItemUIField>();
        // An empty list yields an empty section; a null list throws NullPointerException at
        // size().
        for (int i = 0; i < items.size(); i++) {
            mItems.add(new HeaderItemUIField(items.get(i).validation,
                    items.get(i).title,
                    items.get(i).datamember,
                    items.get(i).pocketbiztype,
                    items.get(i).format,
                    items.get(i).order,
                    items.get(i).editable,
                    items.get(i).multiline,
                    items.get(i).sql,
                    items.get(i).values));
        }
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Leaves mTitle unchanged, as setOrder below leaves mOrder; both values can be set only
     * through the constructor or the public fields.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getOrder() {
        return mOrder;
    }

    @Override
    public void setOrder(String order) {

    }

    @Override
    public ArrayList<HeaderItemUIField> getUIFields() {
        return mItems;
    }

    @Override
    public void setUIFields(ArrayList<HeaderItemUIField> uiFields) {
        mItems = uiFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
