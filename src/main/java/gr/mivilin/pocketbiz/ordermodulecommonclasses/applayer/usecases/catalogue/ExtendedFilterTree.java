/*
 * Tree node from the tree-model library that also carries the filter datamember it belongs to and
 * the value it stands for.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

import android.os.Parcel;

import gr.mivilin.controls.treemodellibrary.ITreeModel;
import gr.mivilin.controls.treemodellibrary.TreeModel;

import java.util.ArrayList;

public class ExtendedFilterTree extends TreeModel {

    private String mDatamember;
    private String mValue;

    public String getDatamember() {
        return mDatamember;
    }

    public String getValue() {
        return mValue;
    }

    public ExtendedFilterTree(int id, String name, String outline, ArrayList<ITreeModel> children, ITreeModel parent, String datamember, String value) {
        super(id, name, outline, children, parent);
        this.mDatamember = datamember;
        this.mValue = value;
    }

    /**
     * Delegates entirely to TreeModel's parcel reading; datamember and value are not read here.
     */
    public ExtendedFilterTree(Parcel in) {
        super(in);
    }
}
