/*
 * View contract for the set details screen; declares nothing beyond XvanActionView.
 */
package gr.mivilin.salesorder.usecases.sets;

import gr.mivilin.salesorder.collectionDeposit.XvanActionView;

public interface SetDetailsActivityView extends XvanActionView{
}
