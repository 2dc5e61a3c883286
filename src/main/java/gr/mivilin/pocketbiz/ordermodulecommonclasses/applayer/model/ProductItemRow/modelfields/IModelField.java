/*
 * Contract for a field description that can travel through an Android Parcel and carries a type
 * through ITypable. It pairs getters and setters for the field's naming, editability, database
 * type, format, SQL and store-member settings.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields;

import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ITypable;

public interface IModelField extends ITypable, Parcelable {
    String getDatamember();

    void setDatamember(String datamember);

    boolean isEditable();

    void setEditable(boolean editable);

    String getDatabaseType();

    void setDatabaseType(String databaseType);

    String getFormat();

    void setFormat(String format);

    String getSql();

    void setSql(String sql);

    String getStoremember();

    void setStoremember(String storemember);
}
