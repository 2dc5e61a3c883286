/*
 * Declares the accessors for a header field as shown on screen: validation, title, data member,
 * SQL, format, editable and multiline flags, display order, an insertion-ordered value map, a
 * required flag and a default value. These sit on top of the extra-field and Parcelable contracts.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model;

import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IExtraModelField;

import java.util.LinkedHashMap;

public interface IHeaderUIField extends IExtraModelField, Parcelable {
    public String getValidation();
    public void setValidation(String validation);
    public String getTitle();
    public void setTitle(String title);


    @Override
    public String getDatamember();
    @Override
    public void setDatamember(String datamember);

    @Override
    public void setSql(String sql);
    @Override
    public String getSql();

    @Override
    public String getFormat();
    @Override
    public void setFormat(String format);

    /**
     * Declared here rather than inherited, while setEditable overrides a member of a parent
     * interface.
     */
    public boolean getEditable();
    @Override
    public void setEditable(boolean editable);
    public String getOrder();
    public void setOrder(final String order);
    public void setMultiline(boolean isMultiline);
    public boolean getMultiline();
    /**
     * LinkedHashMap keeps the entries in insertion order.
     */
    public LinkedHashMap<String, String> getValues();
    public void setValues(LinkedHashMap<String, String> values);
    public boolean getRequired();
    public void setRequired(boolean required);

    public String getDefaultValue();
    public void setDefaultValue(String defaltValue);
}
