/*
 * Declares the accessors for a header field's data member, store member, SQL, mandatory flag and
 * default-value SQL, and combines them with the typing, extra-field and Parcelable contracts. The
 * members marked as overrides redeclare ones inherited from ITypable or IExtraModelField.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model;

import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ITypable;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IExtraModelField;

public interface IHeaderField extends ITypable, IExtraModelField,Parcelable {
    @Override
    public String getDatamember();
    @Override
    public void setDatamember(String datamember);
    @Override
    public String getStoremember();
    @Override
    public void setStoremember(String storemember);
    @Override
    public String getSql();
    @Override
    public void setSql(String sql);
    public boolean getMandatory();
    public void setMandatory(boolean mandatory);
    public String getDefaltValueSql();
    public void setDefaultValueSql(String defaltValue);
}
