/*
 * A product category node in a tree, holding its id, description, parent id, parent index,
 * outline, icon media id and child categories. The Categorizable getters map to these fields:
 * getId returns ctgid, getDescription returns ctgdescr and getOutline returns ctgoutline.
 * Parceling writes the five ctg fields and then the child list, and the child list is rebuilt
 * through the same CREATOR, so a whole subtree travels in one parcel. mIconMediaId is not part of
 * the parcel.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;

import java.util.ArrayList;

public class ProductCategory implements Categorizable {
    private Integer ctgid;
    private String ctgdescr;
    private Integer ctgidparent;
    private Integer ctgparentindex;
    private String ctgoutline;
    private String mIconMediaId;

    /**
     * Starts as an empty list, so getChildren returns a usable list unless setChildren was given
     * null.
     */
    private ArrayList<ProductCategory> mChildren = new ArrayList<>();

    public ProductCategory() {
    }

    public Integer getCtgid() {

        return ctgid;
    }

    public void setCtgid(Integer ctgid) {
        this.ctgid = ctgid;
    }

    public String getCtgdescr() {
        return ctgdescr;
    }

    public void setCtgdescr(String ctgdescr) {
        this.ctgdescr = ctgdescr;
    }

    public Integer getCtgidparent() {
        return ctgidparent;
    }

    public void setCtgidparent(Integer ctgidparent) {
        this.ctgidparent = ctgidparent;
    }

    public Integer getCtgparentindex() {
            return ctgparentindex;
    }

    public void setCtgparentindex(Integer ctgparentindex) {
            this.ctgparentindex = ctgparentindex;
    }

    public String getCtgoutline() { return ctgoutline;
    }

    public void setCtgoutline(String ctgoutline) {
        this.ctgoutline = ctgoutline;
    }

    @Override
    public Integer getId() {
        return ctgid;
    }

    @Override
    public String getDescription() {
        return ctgdescr;
    }

    @Override
    public String getOutline() {
        return ctgoutline;
    }

    @Override
    public String getIconMediaId() {
        return mIconMediaId;
    }

    public void setIconMediaId(String iconMediaId) {
        mIconMediaId = iconMediaId;
    }

    /**
     * Always returns null here; only the icon media id string is kept.
     */
    @Override
    public ProductInfoFile getIconMedia() {
        return null;
    }

    @Override
    public ArrayList<ProductCategory> getChildren() {
        return mChildren;
    }

    public void setChildren(ArrayList<ProductCategory> children) {
        mChildren = children;
    }

    /**
     * The read order must mirror writeToParcel exactly. The Integer fields go through
     * readSerializable, so a null id or parent survives the round trip.
     */
    protected ProductCategory(Parcel in) {
        ctgid = (Integer) in.readSerializable();
        ctgdescr = in.readString();
        ctgidparent = (Integer) in.readSerializable();
        ctgparentindex = (Integer) in.readSerializable();
            ctgoutline = in.readString();
        // Each child is rebuilt with this class's CREATOR, which recurses down through every level
        // of children.
        mChildren = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integers are written as Serializable rather than with writeInt, so null values are kept.
        dest.writeSerializable(ctgid);
        dest.writeString(ctgdescr);
        dest.writeSerializable(ctgidparent);
        dest.writeSerializable(ctgparentindex);
            dest.writeString(ctgoutline);
        dest.writeTypedList(mChildren);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductCategory> CREATOR = new Parcelable.Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel in) {
            return new ProductCategory(in);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };
}
