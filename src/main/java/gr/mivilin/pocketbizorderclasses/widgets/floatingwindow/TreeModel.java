/*
 * Builds a tree of nodes in which each node owns one FloatingWindowObject-based object and an
 * ordered list of child nodes. The tree is written to a Parcel recursively: first the child list,
 * with each child written through its own writeToParcel, then the node's object as a Serializable.
 */
package gr.mivilin.pocketbizorderclasses.widgets.floatingwindow;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeModel<T extends FloatingWindowObject& Serializable> implements Parcelable {

    private T object;
    private ArrayList<TreeModel<T>> childs;

    public TreeModel(T object) {
        childs=new ArrayList<TreeModel<T>>();
        this.object=object;
    }

    public ArrayList<TreeModel<T>> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<TreeModel<T>> childs) {
        // The node keeps the given list itself, so later changes the caller makes to that list
        // show up in this node.
        this.childs = childs;
    }

    public T getObject() {
        return object;
    }

    public void addChild(TreeModel<T> child) {
        childs.add(child);
    }

    /**
     * The index must be between 0 and the current child count; outside that range ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addChild(TreeModel<T> child,int index) {
        childs.add(index,child);
    }

    public TreeModel<T> getChild(int index) {
        return childs.get(index);
    }

    public int getChildCount() {
        return childs.size();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(childs);
        parcel.writeSerializable(object);
    }

    public static final Creator<TreeModel> CREATOR
            = new Creator<TreeModel>() {
        public TreeModel createFromParcel(Parcel in) {
            return new TreeModel(in);
        }

        public TreeModel[] newArray(int size) {
            return new TreeModel[size];
        }
    };

    private TreeModel(Parcel in) {
        childs=new ArrayList<TreeModel<T>>();
        // The TreeModel class loader lets readList find CREATOR for the nested child nodes.
        in.readList(childs,TreeModel.class.getClassLoader());
        object=(T) in.readSerializable();
    }

    /**
     * This constructor leaves childs null, so setChilds must run before addChild, getChild or
     * getChildCount.
     */
    public TreeModel(){}


}
