/*
 * Fetches the special discounts for a set of STI discount group ids and an optional customer
 * discount group off the main thread. It turns the server reply into one SpecialDiscountsForLine,
 * which holds a list of ItemDiscountsToApply plus flags for which discount kinds to reset.
 * doInBackground calls GeneralDatabaseFunctions.getSpecialDiscountsBySTI and passes the array to
 * UpdateProductWithSpecialDiscounts. Any failure sets errorOccured, appends a line to errorMessage
 * and yields null. An empty data array also yields null, but without an error, so callers must
 * read errorOccured to tell the two cases apart.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import android.content.Context;
import android.os.AsyncTask;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.database.GeneralDatabaseFunctions;

import java.util.ArrayList;

public class CalculateSimpleSpecialDiscountProcess extends AsyncTask<Integer, Void, SpecialDiscountsForLine> {

    /**
     * Holds the application context taken in the constructor rather than the caller's context; it
     * is used for the fetch and for error strings.
     */
    private Context context;
    /**
     * Starts empty; messages from every failure of this task accumulate here, each ending in a
     * newline.
     */
    protected String errorMessage;
    protected boolean errorOccured;
    protected ArrayList<Integer> STIDiscGroupIDs;
    /**
     * May stay null; it is passed to the fetch as given.
     */
    private Integer cusdiscgroupid = null;


    public CalculateSimpleSpecialDiscountProcess(Context context, ArrayList<Integer> STIDiscGroupIDs, Integer cusdiscgroupid) {
        this.context = context.getApplicationContext();
        this.STIDiscGroupIDs = STIDiscGroupIDs;
        this.cusdiscgroupid = cusdiscgroupid;
        this.errorMessage = "";
    }

    @Override
    protected SpecialDiscountsForLine doInBackground(Integer... params) {
        try {
            JSONArray result = GeneralDatabaseFunctions.getSpecialDiscountsBySTI(context, STIDiscGroupIDs, cusdiscgroupid);
            return UpdateProductWithSpecialDiscounts(result);
        } catch (Exception e) {
            errorOccured = true;
            // An exception without a message is recorded by its toString, so the appended line is
            // never the text "null".
            if (e.getMessage() == null) {
                this.errorMessage += e.toString() + "\n";
            } else
                this.errorMessage += e.getMessage() + "\n";
            return null;
        }
    }

    /**
     * Get the result of the server special discounts array request and send back the update products lines,
     * that should change.
     */
    private SpecialDiscountsForLine UpdateProductWithSpecialDiscounts(JSONArray result) throws Exception {
        // Checks run in order: a null reply, then a first element whose success flag is false (its
        // description becomes the message), then a missing data array. Only the first element of
        // the reply is read.
        if (result == null) {
            errorOccured = true;
            this.errorMessage += this.context.getString(R.string.ErrorFetchingSpecialDiscounts) + "\n";
            return null;
        }
        JSONObject resultobj = result.getJSONObject(0);
        if (!resultobj.getBoolean("success")) {
            errorOccured = true;
            this.errorMessage += resultobj.getString("description") + "\n";
            return null;
        }
        JSONArray data = resultobj.getJSONArray("data");
        if (data == null) {
            errorOccured = true;
            this.errorMessage += this.context.getString(R.string.ErrorFetchingSpecialDiscounts) + "\n";
            return null;
        }
        if (data.length() == 0)// there isn't a discount so the discount may be reseted.
            return null;
        SpecialDiscountsForLine specialdisctoupdateensproduct = new SpecialDiscountsForLine();
        ArrayList<ItemDiscountsToApply> itemdiscountstoapply = new ArrayList<>();
        // One initialize object is shared by every row, so each of its flags ends true if any row
        // sets it.
        specialdisctoupdateensproduct.setItemDiscountsToInitialize(new ItemDiscountsToInitialize());

        for (int i = 0; i < data.length(); i++) {
            ItemDiscountsToApply currentitemdisc = new ItemDiscountsToApply();
            JSONObject resultobjdata = data.getJSONObject(i);
            // For the item slot, a percentage in DiscPerc1 wins over a fixed DiscValue1, which is
            // read only when the percentage is absent or "null". Example: DiscPerc1 10 and
            // DiscValue1 2 give an item percentage of 10 and no value. Doubles are narrowed to
            // float.
            if (!resultobjdata.isNull("DiscPerc1") && !resultobjdata.getString("DiscPerc1").equalsIgnoreCase("null")) {
                currentitemdisc.setItemDiscountPcnt((float) resultobjdata.getDouble("DiscPerc1"));
                // The discount way is optional and is set only when present.
                if (!resultobjdata.isNull("Disc1Way") && !resultobjdata.getString("Disc1Way").equalsIgnoreCase("null"))
                    currentitemdisc.setItemDiscountDiscWay(resultobjdata.getInt("Disc1Way"));
                //the flag, that there is no service discount.
                specialdisctoupdateensproduct.getItemDiscountsToInitialize().setItemDiscountPcnt(true);

            } else if (!resultobjdata.isNull("DiscValue1") && !resultobjdata.getString("DiscValue1").equalsIgnoreCase("null")) {
                //TODO: add the corresponding item discount function
                currentitemdisc.setItemdiscountvalue((float) resultobjdata.getDouble("DiscValue1"));
                // Marks that the item slot received a fixed value rather than a percentage.
                currentitemdisc.setApplieditemdiscountvalue(true);
                //the flag, that there is no service discount.
                specialdisctoupdateensproduct.getItemDiscountsToInitialize().setItemDiscountPcnt(true);
            }
            // The pricelist slot follows the same rule, using DiscPerc2, Disc2Way and DiscValue2.
            if (!resultobjdata.isNull("DiscPerc2") && !resultobjdata.getString("DiscPerc2").equalsIgnoreCase("null")) {
                currentitemdisc.setPricelistDiscountPcnt((float) resultobjdata.getDouble("DiscPerc2"));
                if (!resultobjdata.isNull("Disc2Way") && !resultobjdata.getString("Disc2Way").equalsIgnoreCase("null"))
                    currentitemdisc.setPricelistDiscountDiscWay(resultobjdata.getInt("Disc2Way"));
                //the flag, that there is no pricelist discount.
                specialdisctoupdateensproduct.getItemDiscountsToInitialize().setPricelistDiscountPcnt(true);
            } else if (!resultobjdata.isNull("DiscValue2") && !resultobjdata.getString("DiscValue2").equalsIgnoreCase("null")) {
                //TODO: add the corresponding item discount function
                currentitemdisc.setPricelistdiscountvalue((float) resultobjdata.getDouble("DiscValue2"));
                currentitemdisc.setAppliedpricelistdiscountvalue(true);
                //the flag, that there is no pricelist discount.
                specialdisctoupdateensproduct.getItemDiscountsToInitialize().setPricelistDiscountPcnt(true);
            }
            // A row without STIDiscGroupID leaves the group id of this ItemDiscountsToApply unset.
            if (!resultobjdata.isNull("STIDiscGroupID") && !resultobjdata.getString("STIDiscGroupID").equalsIgnoreCase("null")) {
                currentitemdisc.setSTIDiscGroupID(resultobjdata.getInt("STIDiscGroupID"));
            }
            // TODO: remove debug message
            StringBuilder debugmessage = new StringBuilder();
            // Each optional field prints as "null" when absent, and the finished text is kept on
            // the row through setDebugMessage.
            debugmessage.append("discounts used: discountid=").append(resultobjdata.isNull("DiscountID") ? "null" : resultobjdata.getInt("DiscountID"));
            debugmessage.append(", discperc1=").append(resultobjdata.isNull("DiscPerc1") ? "null" : resultobjdata.getDouble("DiscPerc1"));
            debugmessage.append(", discperc2=").append(resultobjdata.isNull("DiscPerc2") ? "null" : resultobjdata.getDouble("DiscPerc2"));
            debugmessage.append(", discvalue1=").append(resultobjdata.isNull("DiscValue1") ? "null" : resultobjdata.getDouble("DiscValue1"));
            debugmessage.append(", discvalue2=").append(resultobjdata.isNull("DiscValue2") ? "null" : resultobjdata.getDouble("DiscValue2"));
            debugmessage.append(", cusdiscgroupid=").append(resultobjdata.isNull("CUSDiscGroupID") ? "null" : resultobjdata.getInt("CUSDiscGroupID"));
            debugmessage.append(", stidiscgroupid=").append(resultobjdata.isNull("STIDiscGroupID") ? "null" : resultobjdata.getInt("STIDiscGroupID"));
            currentitemdisc.setDebugMessage(debugmessage.toString());
            itemdiscountstoapply.add(currentitemdisc);
        }
        // The list keeps one entry per data row, in the order the server returned them.
        specialdisctoupdateensproduct.setItemDiscountsToApply(itemdiscountstoapply);
        return specialdisctoupdateensproduct;
    }

}
