package gr.mivilin.sales.headlessfragments;

import android.os.Bundle;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.pocketbizorderclasses.headlessfragments.TaskCallBacks;
import gr.mivilin.pocketbizorderclasses.headlessfragments.TaskFragment;

//@Description: Class used to run the tblmedia items query for the image banner
public class GetItemsFromTblMediaForImageBanner extends TaskFragment{

    //@Description: static method newInstance which  creates a new instance of this fragment
    public static GetItemsFromTblMediaForImageBanner newInstance(String sql) {
        GetItemsFromTblMediaForImageBanner fragment = new GetItemsFromTblMediaForImageBanner();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate, because the SQL reaches the fragment only
        // through the arguments bundle.
        args.putString("itemsMediaSql", sql);

        fragment.setArguments(args);
        return fragment;
    }

    //@Description: onCreate for this fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was built through newInstance.
        String itemsMediaSql = getArguments().getString("itemsMediaSql");

        //Set fragment's id
        mFragmentId = TaskCallBacks.FRAGMENT_ID.GET_ITEMS_FROM_TBLMEDIA_FOR_IMAGEBANNER_TASK_FRAGMENT_ID;

        task = new GetItemsFromTblMediaForImageBannerTask();
        task.execute(itemsMediaSql);
    }

    //@Description: Asynchronous task that executes the given query
    private class GetItemsFromTblMediaForImageBannerTask extends GeneralAsyncTask{
        @Override
        protected IResult doInBackground(Object...objects) {
            DbResult result = new DbResult();

            // The first task parameter must be the SQL String passed to execute in onCreate.
            String sql = (String) objects[0];
            executeQuery(sql);
            if(hasError()){
                result.setErrorOccured(true);
                result.setErrorMessage(getErrorMsg());
                return result;
            }
            // Success returns null rather than a result object. Only a failed query produces a
            // DbResult, which carries the error flag and message.
            return null;
        }
    }
}
