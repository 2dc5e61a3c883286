/*
 * Event the tree-picker button in ExtendedFilterWidgetFactory posts, carrying the nodes loaded for
 * that filter.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

import gr.mivilin.controls.treemodellibrary.ITreeModel;

import java.util.ArrayList;

public class TreeModelListRetrievedEvent {
    private final ArrayList<ITreeModel> mTreeValues;

    public ArrayList<ITreeModel> getTreeValues() {
        return mTreeValues;
    }

    public TreeModelListRetrievedEvent(ArrayList<ITreeModel> mTreeValues) {
        this.mTreeValues = mTreeValues;
    }
}
