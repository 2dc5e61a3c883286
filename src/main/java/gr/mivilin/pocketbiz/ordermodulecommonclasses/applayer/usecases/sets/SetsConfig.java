/*
 * Bundles the sales sets configuration: the query that lists sets, the query for a set's products,
 * the grid style, and lists of attribute mappings and product model fields. It is Parcelable so
 * the whole configuration can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the five values in the same order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.AttributeToMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Class responsible for storing the details of the Sets configuration XMl. That
 * includes the Sets Selection queries, the details queries, the Products grid style, and the
 * Products mappings and fields needed for internal filtering.
 */
public class SetsConfig implements Parcelable {

    private SetSelectionQuery setSelectionQuery;
    private SetDetailsQuery setDetailsQuery;
    private GridStyle gridStyle;
    private ArrayList<AttributeToMap> mMappingList;
    private ArrayList<ProductModelField> mProductModelFields;

    public SetsConfig() {

    }

    /**
     * Both lists are copied, so later changes to the caller's lists don't reach this object, and a
     * null list makes the ArrayList copy throw NullPointerException. The query and style objects
     * are stored as given.
     */
    public SetsConfig(SetSelectionQuery setSelectionQuery, SetDetailsQuery setDetailsQuery, GridStyle gridStyle, List<AttributeToMap> mappingList, List<ProductModelField> modelFields) {
        this.setSelectionQuery = setSelectionQuery;
        this.setDetailsQuery = setDetailsQuery;
        this.gridStyle = gridStyle;
        this.mMappingList = new ArrayList<>(mappingList);
        this.mProductModelFields = new ArrayList<>(modelFields);
    }

    public SetSelectionQuery getSetSelectionQuery() {
        return setSelectionQuery;
    }

    public void setSetSelectionQuery(SetSelectionQuery setSelectionQuery) {
        this.setSelectionQuery = setSelectionQuery;
    }

    public SetDetailsQuery getSetDetailsQuery() {
        return setDetailsQuery;
    }

    public void setSetDetailsQuery(SetDetailsQuery setDetailsQuery) {
        this.setDetailsQuery = setDetailsQuery;
    }

    public GridStyle getGridStyle() {
        return gridStyle;
    }

    public void setGridStyle(GridStyle gridStyle) {
        this.gridStyle = gridStyle;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this configuration.
     */
    public ArrayList<AttributeToMap> getMappingList() {
        return mMappingList;
    }

    /**
     * Unlike the constructor, the list setters store the given list without copying it.
     */
    public void setMappingList(ArrayList<AttributeToMap> mMappingList) {
        this.mMappingList = mMappingList;
    }

    public ArrayList<ProductModelField> getProductModelFields() {
        return mProductModelFields;
    }

    public void setProductModelFields(ArrayList<ProductModelField> mProductModelFields) {
        this.mProductModelFields = mProductModelFields;
    }

    protected SetsConfig(Parcel in) {
        // Each readParcelable uses the class loader of its own type so the nested object can be
        // recreated; an object written as null comes back as null.
        this.setSelectionQuery = in.readParcelable(SetSelectionQuery.class.getClassLoader());
        this.setDetailsQuery = in.readParcelable(SetDetailsQuery.class.getClassLoader());
        this.gridStyle = in.readParcelable(GridStyle.class.getClassLoader());
        // readArrayList returns the elements in the order they were written, and a list written as
        // null comes back as null.
        this.mMappingList = in.readArrayList(AttributeToMap.class.getClassLoader());
        this.mProductModelFields = in.readArrayList(ProductModelField.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.setSelectionQuery, flags);
        dest.writeParcelable(this.setDetailsQuery, flags);
        dest.writeParcelable(this.gridStyle, flags);
        // writeList writes each element through Parcel.writeValue, so AttributeToMap and
        // ProductModelField items must be types a Parcel can write, or a RuntimeException is
        // thrown.
        dest.writeList(this.mMappingList);
        dest.writeList(this.mProductModelFields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SetsConfig> CREATOR = new Parcelable.Creator<SetsConfig>() {
        @Override
        public SetsConfig createFromParcel(Parcel source) {
            return new SetsConfig(source);
        }

        @Override
        public SetsConfig[] newArray(int size) {
            return new SetsConfig[size];
        }
    };
}
