/*
 * Lists the available product sets in a full-screen dialog with a search box, and opens the set
 * detail dialog when a set is tapped. After the view is created, a first task parses the sets XML
 * taken from the application configuration. Only if that succeeds does a second task query the
 * database using the parser, and the returned rows become SetObject entries shown through a
 * filterable adapter. Text typed in the search box filters that adapter, and a tap hands the
 * chosen set to SalesOrderActivity.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbizorderclasses.model.SetObject;
import gr.mivilin.pocketbizorderclasses.superclasses.DialogFragmentCommunicatingWithDatabase;
import gr.mivilin.sales.adapters.SalesOrderSetsHeaderListViewAdapter;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.parsing.SalesOrderSetsXMLParsing;

import java.util.ArrayList;

public class SalesOrderSetsHeaderFragment extends DialogFragmentCommunicatingWithDatabase {

    /**
     * Parser built from the configured sets XML. Its presence stops the parse task from running
     * again when the view is recreated, and the database query reads it.
     */
    private SalesOrderSetsXMLParsing setsXmlParsing;
    /**
     * Created once data arrives; until then, search input is ignored.
     */
    private SalesOrderSetsHeaderListViewAdapter setsHeaderListViewAdapter;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the light or dark full-screen style by a case-insensitive match on the activity's
        // theme name; any other name gets the dark style.
        if (SalesOrderActivity.mainTheme.equalsIgnoreCase("PocketBizLightTheme"))
            setStyle(STYLE_NORMAL, R.style.PocketBizLightTheme_NoActionBar_Fullscreen);
        else
            setStyle(STYLE_NORMAL, R.style.PocketBizDarkTheme_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showView(R.layout.sets_header, inflater, container);
        // Kept for the adapter built in populateList.
        this.inflater = inflater;
        EditText searchEditText = (EditText) layoutView.findViewById(R.id.SetsHeaderFragmentSearchEditText);
        searchEditText.addTextChangedListener(searchEditTextWatcher);
        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Parsing runs only while no parser exists yet.
                if (setsXmlParsing == null)
                    new ParseXMLAsyncTask().execute();
            }
        });
    }

    /**
     * Parses in the background and records any parser error, which onPostExecute then shows
     * instead of querying the database.
     */
    private class ParseXMLAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean errorInXml;
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            // Reset on each run so that a previous failure does not carry over.
            errorInXml = false;
            errorMessage = "";
            progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle), getString(R.string.SalesOrderCatalogueProgressDialogParsingXml));
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            ConfigObjectSales config = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject();
            setsXmlParsing = new SalesOrderSetsXMLParsing(activityContext, config.getSalesOrderSetsXML());

            if (setsXmlParsing.hasErrorOccured()) {
                errorInXml = true;
                errorMessage = setsXmlParsing.getErrorMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissActivitysProgressDialog();

            if (errorInXml) {
                showInformativeMessage(errorMessage);
            } else {
                // The database query is chained here, so it runs only after the parser has been
                // built without error.
                new getSetDetailsAsyncTask().execute();
            }
        }
    }

    /**
     * Fetches the set headers that match the parsed XML, then hands the data rows to
     * parsetblSetsResponce.
     */
    private class getSetDetailsAsyncTask extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activityContext, getString(R.string.app_name), getString(R.string.SalesOrderSetsHeaderFragmentGettingSetDetails));
        }

        @Override
        protected JSONArray doInBackground(Void... nothing) {
            return DatabaseFunctions.getSetDetailsFromTblSets(activityContext, setsXmlParsing);
        }

        /**
         * Uses the same checks as the detail loader (null response, success false, missing data,
         * empty data), each ending with a message.
         */
        @Override
        protected void onPostExecute(JSONArray response) {
            try {
                dismissActivitysProgressDialog();
                if (response == null) {
                    showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }

                JSONObject parsedObject;
                parsedObject = response.getJSONObject(0);

                if (!parsedObject.getBoolean("success")) {
                    showFatalMessage(parsedObject.getString("description"));
                    return;
                }

                JSONArray getData;
                getData = parsedObject.getJSONArray("data");

                if (getData == null) {
                    showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }
                if (getData.length() == 0) {
                    showInformativeMessage(getString(R.string.SalesOrderSetsHeaderFragmentNoSetsFound));
                    return;
                }
                parsetblSetsResponce(getData);
            } catch (Exception ex) {
                // Unlike the checks above, an exception here is only logged and no message is
                // shown.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads descr, setid and uniid from each row; optString gives an empty string for a missing
     * field.
     */
    public void parsetblSetsResponce(JSONArray getData) throws Exception {
        JSONObject jsonObj;

        ArrayList<SetObject> setsList = new ArrayList<SetObject>();

        for (int k = 0; k < getData.length(); k++) {
            jsonObj = getData.getJSONObject(k);
            SetObject setObj = new SetObject();
            setObj.setDescr(jsonObj.optString("descr"));
            setObj.setSetid(jsonObj.optString("setid"));
            setObj.setUniid(jsonObj.optString("uniid"));

            setsList.add(setObj);
        }

        populateList(setsList);
    }

    private void populateList(ArrayList<SetObject> setsObjList) {
        // Replaces any previous adapter; the search watcher and the item click then use this new
        // one.
        setsHeaderListViewAdapter = new SalesOrderSetsHeaderListViewAdapter(activityContext, setsObjList, inflater);
        ListView listview = (ListView) layoutView.findViewById(R.id.setheaderlist);
        listview.setAdapter(setsHeaderListViewAdapter);
        setsHeaderListViewOnItemClickListener setsLvOnItemClickListener = new setsHeaderListViewOnItemClickListener(setsObjList);
        listview.setOnItemClickListener(setsLvOnItemClickListener);
    }

    private class setsHeaderListViewOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        private ArrayList<SetObject> setsList;

        public setsHeaderListViewOnItemClickListener(ArrayList<SetObject> setsArrayList) {
            setsList = setsArrayList;
        }

        /**
         * Takes the set at the tapped position from the adapter's getSetsList(), and the activity
         * opens the detail dialog for it. That dialog later finds this one by tag and dismisses
         * it.
         */
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            ((SalesOrderActivity) activityContext).showSalesOrderSetDetailFragment(setsHeaderListViewAdapter.getSetsList().get(position));
        }
    }

    TextWatcher searchEditTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence keyword, int start, int before, int count) {
            try {
                if (setsHeaderListViewAdapter == null)
                    return;

                // Each keystroke filters with the full current text of the search box.
                setsHeaderListViewAdapter.getFilter().filter(keyword);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };
}
