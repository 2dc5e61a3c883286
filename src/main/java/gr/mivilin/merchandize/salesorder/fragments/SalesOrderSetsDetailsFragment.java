/*
 * Shows the products of one chosen set in a full-screen dialog and hands them, scaled by a set
 * count, to the host activity. The set arrives in the arguments under "selectedSet". Once the view
 * exists, a background task loads the set's rows from the database, parses them into
 * SalesOrderProductItem objects stored on the set, fills the list and computes totals for one set.
 * Tapping the quantity label opens a number dialog that recomputes totals on scaled copies,
 * leaving the stored items unchanged. Tapping the tick multiplies the stored items' quantities in
 * place, closes this dialog and the sets header dialog, and passes the items to the activity.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbizorderclasses.adapters.SetDetailsListViewAdapter;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.model.SetObject;
import gr.mivilin.pocketbizorderclasses.superclasses.DialogFragmentCommunicatingWithDatabase;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.calculatevalues.CalculateDetailValues;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.model.SalesOrderProductItem;

import java.util.ArrayList;

public class SalesOrderSetsDetailsFragment extends DialogFragmentCommunicatingWithDatabase {

    /**
     * Set being shown. It is read from the arguments in setHeader and later given the loaded
     * items, which both the quantity preview and the final hand-over read.
     */
    private SetObject selectedSet;
    private LayoutInflater inflater;
    /**
     * Label holding the chosen number of sets. Its text is parsed as an integer when the tick is
     * pressed, so it serves as both display and state.
     */
    private TextView selectedSetTextView;

    /**
     * Callback the host activity must implement; it receives the set's item list after the
     * quantities have been scaled.
     */
    public interface onPassingParametersFromSetsDetailFragment {
        void onPassedParameterFromSetsDetail(Object param);
    }

    private onPassingParametersFromSetsDetailFragment passingParametersSetsListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host activity implements
        // onPassingParametersFromSetsDetailFragment.
        passingParametersSetsListener = (onPassingParametersFromSetsDetailFragment) activityContext;

        // Picks the light or dark full-screen style by a case-insensitive match on the activity's
        // theme name; any other name gets the dark style.
        if (SalesOrderActivity.mainTheme.equalsIgnoreCase("PocketBizLightTheme"))
            setStyle(STYLE_NORMAL, R.style.PocketBizLightTheme_NoActionBar_Fullscreen);
        else
            setStyle(STYLE_NORMAL, R.style.PocketBizDarkTheme_NoActionBar_Fullscreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showView(R.layout.sets_detail, inflater, container);

        // The arguments must carry "selectedSet", because the load task started in onViewCreated
        // reads that set's id.
        if (getArguments() != null)
            setHeader(getArguments());

        // Kept for the list adapter created later in populateList.
        this.inflater = inflater;
        selectedSetTextView = (TextView) layoutView.findViewById(R.id.SetQuantityTextView);
        selectedSetTextView.setOnClickListener(setQuantityClickListener);
        ImageView tickImageView = (ImageView) layoutView.findViewById(R.id.SetsDetailTick);
        tickImageView.setOnClickListener(addSetProductsToDetailsImageViewClickListener);

        return layoutView;
    }

    View.OnClickListener setQuantityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog starts from the label's current text, so the user edits the last chosen
            // count.
            insertQuantityDialog(selectedSetTextView.getText().toString());
        }
    };

    private void setHeader(Bundle getArguments) {
        selectedSet = (SetObject) getArguments.get("selectedSet");
        TextView headerTextView = (TextView) layoutView.findViewById(R.id.SetsDetailFragmentTitle);
        headerTextView.setText(activityContext.getString(R.string.SalesOrderSetsDetailFragmentTitle, selectedSet.getDescr()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the load to a later pass of this thread's message queue, so it starts
        // after view creation has finished and selectedSet has been read.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //get details from database for sets with id from tblSets
                new getSetItemsBySetIdFromTblSetsDetailAsyncTask().execute();
            }
        });
    }

    /**
     * Loads the set's rows and checks the reply in this order: null response, success flag false,
     * missing data, empty data. It stops with a message at the first check that fails.
     */
    private class getSetItemsBySetIdFromTblSetsDetailAsyncTask extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activityContext, getString(R.string.app_name), getString(R.string.SalesOrderSetsHeaderFragmentGettingSetDetails));
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            return DatabaseFunctions.getSetItemsBySetIdFromTblSetsDetail(activityContext, selectedSet.getSetid());
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            dismissActivitysProgressDialog();
            try {
                if (response == null) {
                    showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }

                // The reply is an array whose first element wraps the success flag, the
                // description and the data.
                JSONObject parsedObject = response.getJSONObject(0);
                if (!parsedObject.getBoolean("success")) {
                    showFatalMessage(parsedObject.getString("description"));
                    return;
                }

                JSONArray getData = parsedObject.getJSONArray("data");

                if (getData == null) {
                    showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }

                if (getData.length() == 0) {
                    showInformativeMessage(getString(R.string.SalesOrderSetsHeaderFragmentNoItemsForTheSelectedSetFound));
                    return;
                }

                parsetblSetsDetailResponce(getData);
                // Totals start for a count of one set; the items keep their per-set quantities.
                updateProductQuantitiesAndCalculateNetAndSumValues(1);

            } catch (Exception ex) {
                // Any parsing or cast error, including a missing first element, ends in a fatal
                // message carrying the exception text.
                showFatalMessage(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks for the number of sets. TYPE_CLASS_NUMBER allows digits only, so no sign and no
     * decimals. An empty entry changes neither the totals nor the label.
     */
    private void insertQuantityDialog(final String old_Quantity) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityContext);
        LayoutInflater inflate = LayoutInflater.from(activityContext);
        View editTextView = inflate.inflate(R.layout.salesorder_header_alert_edit_listitems, null);
        alertDialogBuilder.setView(editTextView);

        alertDialogBuilder.setTitle(R.string.BarcodeScanningSelectQuantity);

        final EditText editText = (EditText) editTextView.findViewById(R.id.SalesOrderHeaderAlertDialogEditText);
        editText.setText(old_Quantity);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A digit string too long for an int makes Integer.valueOf throw
                // NumberFormatException here.
                if (!editText.getText().toString().equalsIgnoreCase("")) {
                    updateProductQuantitiesAndCalculateNetAndSumValues(Integer.valueOf(editText.getText().toString()));
                    // The label is updated only after the totals are recomputed, and its value is
                    // what the tick later uses.
                    selectedSetTextView.setText(editText.getText().toString());
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through OK or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Turns each row into a SalesOrderProductItem holding its per-set quantity, prices, discounts,
     * VAT and unit ratios, then stores the list on selectedSet and shows it.
     */
    private void parsetblSetsDetailResponce(JSONArray getData) throws Exception {
        ArrayList<ProductItem> productItemList = new ArrayList<ProductItem>(getData.length());
        SalesOrderProductItem productItem;
        JSONObject jsonObj;
        for (int i = 0; i < getData.length(); i++) {
            jsonObj = getData.getJSONObject(i);
            productItem = new SalesOrderProductItem();
            productItem.setCode(jsonObj.optString("codcode"));

            // Nullable numeric fields are set only when present, so absent values keep the item's
            // defaults.
            if (!jsonObj.isNull("setdisc1"))
                productItem.setItemDiscount((float) jsonObj.optDouble("setdisc1"));

            if (!jsonObj.isNull("setdisc2"))
                productItem.setPricelistDiscount((float) jsonObj.optDouble("setdisc2"));

            if (!jsonObj.isNull("sellprice"))
                productItem.setPrice((float) jsonObj.optDouble("sellprice"));

            productItem.setProductName(jsonObj.optString("stiname"));
            productItem.setStiid(jsonObj.optString("stiid"));

            if (!jsonObj.isNull("qty"))
                productItem.setQuantity((float) jsonObj.optDouble("qty"));

            // A zero ratio is also skipped, leaving the default ratio that CalculateOtherQty later
            // receives.
            if (!jsonObj.isNull("stiratiofrom"))
                if (jsonObj.getDouble("stiratiofrom") != 0)
                    productItem.setStiratiofrom((float) jsonObj.optDouble("stiratiofrom"));

            if (!jsonObj.isNull("stiratioto"))
                if (jsonObj.getDouble("stiratioto") != 0)
                    productItem.setStiratioto((float) jsonObj.optDouble("stiratioto"));

            if (!jsonObj.isNull("vatid"))
                productItem.setVatid(jsonObj.getInt("vatid"));

            // Besides JSON null, the literal text "null" is also treated as missing for these
            // fields.
            if (!jsonObj.isNull("vatpcnt"))
                if (!jsonObj.getString("vatpcnt").equalsIgnoreCase("null"))
                    productItem.setVatPcnt((float) jsonObj.getDouble("vatpcnt"));

            if (!jsonObj.isNull("DiscGroupID"))
                if (!jsonObj.getString("DiscGroupID").equalsIgnoreCase("null"))
                    productItem.setStiDiscGroupID(jsonObj.getInt("DiscGroupID"));

            productItem.setProductStock(jsonObj.optInt("stock", 0));
            productItem.setUniname(jsonObj.optString("unishortname"));
            // Passing null as the fallback makes a missing setid give null instead of an empty
            // string.
            productItem.setSetid(jsonObj.optString("setid", null));
            // Every item is stamped with the application's current PST id and the set's
            // description.
            productItem.setPstID(((SalesOrderApp) activityContext.getApplication()).getCurrentPSTID());
            productItem.setSetDescription(selectedSet.getDescr());
            productItem.setSetDetailId(jsonObj.optString("setdetailid"));

            if (!jsonObj.isNull("efk"))
                if (!jsonObj.getString("efk").equalsIgnoreCase("null"))
                    productItem.setEfk((float) jsonObj.getDouble("efk"));

            productItemList.add(productItem);
        }

        selectedSet.setSetItems(productItemList);
        populateList(productItemList);
    }

    /**
     * Previews totals for newQty sets without touching the stored items. Each item is copied with
     * its quantity multiplied by newQty, its second quantity derived through the unit ratios, and
     * its price, VAT and discounts carried over. For example, a per-set quantity of 2 with newQty
     * 3 gives a copy with 6, while the stored item stays at 2. Every copy's index is listed, so
     * CalculateNetAndSumValues receives all of them.
     */
    private void updateProductQuantitiesAndCalculateNetAndSumValues(Integer newQty) {
        try {
            ArrayList<SalesOrderProductItem> tempProductList = new ArrayList<SalesOrderProductItem>(selectedSet.getSetItems().size());

            SalesOrderProductItem item;
            SalesOrderProductItem productItem;

            ArrayList<Integer> productPositionList = new ArrayList<Integer>();

            for (int i = 0; i < selectedSet.getSetItems().size(); i++) {
                item = (SalesOrderProductItem) selectedSet.getSetItems().get(i);
                productItem = new SalesOrderProductItem();

                productItem.setQuantity(item.getQuantity() * newQty);
                productItem.setQuantityB(CalculateQtys.CalculateOtherQty(true, productItem.getQuantity(), item.getStiratiofrom(), item.getStiratioto()));
                productItem.setPrice(item.getPrice());
                productItem.setVatPcnt(item.getVatPcnt());
                productItem.setItemDiscount(item.getItemDiscount());
                productItem.setPricelistDiscount(item.getPricelistDiscount());
                tempProductList.add(productItem);
                productPositionList.add(tempProductList.size() - 1);
            }
            CalculateDetailValues.CalculateNetAndSumValues(activityContext, tempProductList, true, false, productPositionList);

        } catch (Exception ex) {
            // Failures are only logged; no message is shown.
            ex.printStackTrace();
        }

    }

    /**
     * A new adapter replaces any earlier one each time this runs.
     */
    private void populateList(ArrayList<ProductItem> productList) {
        final ListView listview = (ListView) layoutView.findViewById(R.id.SetDetailListView);
        SetDetailsListViewAdapter setsDetailLVAdapter = new SetDetailsListViewAdapter(activityContext, inflater, productList);
        listview.setAdapter(setsDetailLVAdapter);
    }

    View.OnClickListener addSetProductsToDetailsImageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            new PassParametersInDetailsTask().execute();
        }
    };

    /**
     * Runs when the tick is pressed. It scales the stored items by the label's count, then closes
     * both set dialogs and passes the items to the activity.
     */
    class PassParametersInDetailsTask extends AsyncTask<Void, Void, Boolean> {
        SalesOrderSetsHeaderFragment setsHeaderFragment;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activityContext, activityContext.getString(R.string.app_name), activityContext.getString(R.string.SalesOrderSetsDetailsFragmentPassingInfoToDetails));
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Finds the header dialog by the tag "SetsHeaderFragment" so it can be dismissed
            // together with this one.
            setsHeaderFragment = (SalesOrderSetsHeaderFragment) ((SalesOrderActivity) activityContext).getSupportFragmentManager().findFragmentByTag("SetsHeaderFragment");
            // The label text is parsed as the set count.
            return passingParametersInDetails(Integer.valueOf(selectedSetTextView.getText().toString()));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissActivitysProgressDialog();
            // Dismissal order: progress dialog, header dialog, this dialog; only then does the
            // listener receive selectedSet's items.
            setsHeaderFragment.dismiss();
            dialog.dismiss();
            passingParametersSetsListener.onPassedParameterFromSetsDetail(selectedSet.getSetItems());
        }

        /**
         * Scales in place, unlike the preview: a per-set quantity of 2 with newQty 3 becomes 6 on
         * the stored item, and quantityB is recomputed from the new value. Returns false only if
         * an exception is thrown.
         */
        private boolean passingParametersInDetails(int newQty) {
            try {
                SalesOrderProductItem item;
                for (int i = 0; i < selectedSet.getSetItems().size(); i++) {
                    item = (SalesOrderProductItem) selectedSet.getSetItems().get(i);
                    item.setQuantity(item.getQuantity() * newQty);
                    item.setQuantityB(CalculateQtys.CalculateOtherQty(true, item.getQuantity(), item.getStiratiofrom(), item.getStiratioto()));
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

}
