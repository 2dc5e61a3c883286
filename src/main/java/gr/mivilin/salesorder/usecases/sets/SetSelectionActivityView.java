/*
 * The contract the selection presenter uses to push loaded sets and to open one set's details by
 * its id.
 */
package gr.mivilin.salesorder.usecases.sets;

import gr.mivilin.salesorder.collectionDeposit.XvanActionView;

import java.util.ArrayList;

public interface SetSelectionActivityView extends XvanActionView {


    void setData(ArrayList<SelectableSet> sets);


    void openEditSets(String setId);
}
