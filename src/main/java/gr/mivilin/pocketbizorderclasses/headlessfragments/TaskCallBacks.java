/*
 * Contract through which a host activity hears when a background task starts, reports progress, is
 * cancelled or finishes; each call carries a FRAGMENT_ID so one activity can tell its task
 * fragments apart.
 */
package gr.mivilin.pocketbizorderclasses.headlessfragments;

import gr.mivilin.databasecommunication.IResult;

public interface TaskCallBacks {

    public void onPreExecute(FRAGMENT_ID fragmentId);
    public void onProgressUpdate(int percent, FRAGMENT_ID fragmentId);
    public void onCancelled(FRAGMENT_ID fragmentId);
    public void onPostExecute(IResult result, FRAGMENT_ID fragmentId);


    public enum FRAGMENT_ID{
        TASK_FRAGMENT_ID,
        GET_ITEMS_FROM_TBLMEDIA_FOR_IMAGEBANNER_TASK_FRAGMENT_ID,
        CALCULATE_ONLINE_DISCOUNTS_TASK_FRAGMENT_ID,
        GET_DOCUMENT_INVALID_NUMBERING,
        FIX_NUMBERING_TASK_FRAGMENT_ID,
        GET_NEXT_SDTIDS_TO_ISSUE_FRAGMENT_ID,
        GET_CHAIN_OF_DOCUMENTS,
        CHECK_DOCUMENT_AVAILABLE_ACTIONS,
        DELETE_ASDRAFT_AND_UPDATE_STOCK,
        APPLICATION_INITIALIZATION, 
    }

}
