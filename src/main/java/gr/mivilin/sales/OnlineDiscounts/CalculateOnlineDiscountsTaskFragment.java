/*
 * Runs a background task that asks a configured web service for online discounts on the lines of
 * one document and returns them keyed by line number. The task loads the parsed online-discount
 * configuration, which is cached on the application's config object. It fills a header template
 * from the first row of a header query and a detail template once per row of a detail query, then
 * embeds the details in the header. The result is posted as SOAP or REST and the XML or JSON reply
 * is parsed. Any exception along the way is caught and returned as an error result instead of
 * being thrown.
 */
package gr.mivilin.sales.OnlineDiscounts;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.squareup.okhttp.MediaType;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.pocketbizorderclasses.headlessfragments.TaskCallBacks;
import gr.mivilin.pocketbizorderclasses.headlessfragments.TaskFragment;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;

import java.util.HashMap;
import java.util.regex.Matcher;

public class CalculateOnlineDiscountsTaskFragment extends TaskFragment {

    public static final String TAG = "CalculateOnlineDiscounts";
    // in order to use Log.D set isDebugged to true
    private boolean isDebugged = false;

    private String invmasterid = "";

    public CalculateOnlineDiscountsTaskFragment() {}

    /**
     * Create fragments through this factory: onCreate reads the id from the arguments bundle, and
     * getArguments would otherwise be null.
     */
    public static CalculateOnlineDiscountsTaskFragment newInstance(String invmasterid) {
        CalculateOnlineDiscountsTaskFragment fragment = new CalculateOnlineDiscountsTaskFragment();

        Bundle bundle = new Bundle();
        bundle.putString("invmasterid", invmasterid);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        invmasterid = getArguments().getString("invmasterid");

        mFragmentId = TaskCallBacks.FRAGMENT_ID.CALCULATE_ONLINE_DISCOUNTS_TASK_FRAGMENT_ID;

        task = new CalculateOnlineDiscountsTask();
        // The task starts as soon as the fragment is created, and the document id is its only
        // parameter.
        task.execute(invmasterid);
    }

    private class CalculateOnlineDiscountsTask extends GeneralAsyncTask {
        /**
         * mOnlineDiscountsXmlParsed contains all the necessary information in order to
         * build the request from its header and details and to read the response.
         */
        private OnlineDiscountsXmlParsed mOnlineDiscountsXmlParsed;

        @Override
        protected IResult doInBackground(Object... params) {
            super.doInBackground(params);
            // An exception at any step leaves the result unset and records the error flag and the
            // exception's message instead.
            DbResult<SparseArray<OnlineDiscount>> taskResult = new DbResult<>();
            try {
                parseConfigurationXML();
                String requestContent = buildRequestContent(); // build the body of the web service call
                if(isDebugged) { Log.d("REQUEST", requestContent); }
                String response = post(requestContent);
                if(isDebugged) { Log.d("RESPONSE", response); }
                // retrieve the information that resides inside the body.
                SparseArray<OnlineDiscount> resultArray = parseResponse(response);
                taskResult.setResult(resultArray);
            } catch (Exception e) {
                taskResult.setErrorOccured(true);
                taskResult.setErrorMessage(e.getMessage());
                e.printStackTrace();
            }
            return taskResult;
        }


        /**
         * The raw configuration XML is parsed only when no parsed form is cached yet, and the
         * parsed form is stored on the shared config object so later tasks reuse it.
         */
        private void parseConfigurationXML() throws Exception {
            ConfigObjectSales configObject = ((SalesOrderApp)mAppContext).getConfigurationObject();
            mOnlineDiscountsXmlParsed = configObject.getOnlineDiscountsXmlParsed();
            if(mOnlineDiscountsXmlParsed == null) {
                String rawOnlineDiscountsXml = configObject.getOnlineDiscountsXml();
                mOnlineDiscountsXmlParsed = new OnlineDiscountsXmlParsed(rawOnlineDiscountsXml, mAppContext);
                configObject.setOnlineDiscountsXmlParsed(mOnlineDiscountsXmlParsed);
            }
        }

        /**
         * Example: the header template {"lines":[$DETAILS$]} with the detail content
         * {"c":"A"},{"c":"B"} gives {"lines":[{"c":"A"},{"c":"B"}]}. The token is matched without
         * case, and quoteReplacement keeps any $ or backslash in the details literal.
         */
        private String buildRequestContent() {
            String headerRequestContent = buildHeaderRequestContent();
            String detailRequestContent = buildDetailsRequestContent();
            String replaceToken = "(?i)\\$DETAILS\\$";
            headerRequestContent = headerRequestContent.replaceAll(replaceToken, Matcher.quoteReplacement(detailRequestContent));
            return headerRequestContent;
        }

        private String buildHeaderRequestContent() {
            String headerRequestContent = mOnlineDiscountsXmlParsed.getHeaderTemplate();
            String sqlHeader = mOnlineDiscountsXmlParsed.getHeaderSQL();
            sqlHeader = replaceInvmasteridToken(sqlHeader);
            Cursor headerCur = executeQuery(sqlHeader);
            int columnCount = headerCur.getColumnCount();
            // Only the first row of the header query is used. Each column named NAME fills every
            // $NAME$ token, matched without case, and a null column value becomes an empty string.
            headerCur.moveToFirst();
            for(int index = 0; index < columnCount; ++index) {
                String columnName = headerCur.getColumnName(index);
                String columnValue = headerCur.getString(index);
                String columnToken = "(?i)\\$" + columnName + "\\$";
                headerRequestContent = headerRequestContent.replaceAll(columnToken, Matcher.quoteReplacement(columnValue == null ? "" : columnValue));
            }
            headerCur.close();
            return headerRequestContent;
        }

        private String buildDetailsRequestContent() {
            String detailContent = "";
            String detailsRequestContent = mOnlineDiscountsXmlParsed.getDetailTemplate();
            String sqlDetails = mOnlineDiscountsXmlParsed.getDetailSQL();
            sqlDetails = replaceInvmasteridToken(sqlDetails);
            Cursor detailsCur = executeQuery(sqlDetails);
            int columnCount = detailsCur.getColumnCount();
            detailsCur.moveToFirst();
            while(!detailsCur.isAfterLast()) {
                // A fresh copy of the template is appended for each row, and the replacement runs
                // over the whole accumulated text. Earlier copies no longer hold tokens, so only
                // the new copy changes.
                detailContent = detailContent + detailsRequestContent;
                for(int index = 0; index < columnCount; ++index) {
                    String columnName = detailsCur.getColumnName(index);
                    String columnValue = detailsCur.getString(index);
                    String columnToken = "(?i)\\$" + columnName + "\\$";
                    detailContent = detailContent.replaceAll(columnToken, Matcher.quoteReplacement(columnValue == null ? "" : columnValue));
                }
                detailsCur.moveToNext();
                // When the media type equals application/json with utf-8 charset, a comma follows
                // every row and the last comma is cut after the loop, so two rows give {..},{..}.
                // Any other media type joins the rows with no separator.
                if(mOnlineDiscountsXmlParsed.getMediaType().equals(MediaType.parse("application/json; charset=utf-8"))) {
                    detailContent = detailContent + ","; // in case of json, add the coma
                }
            }
            if(mOnlineDiscountsXmlParsed.getMediaType().equals(MediaType.parse("application/json; charset=utf-8"))) {
                detailContent = detailContent.substring(0, detailContent.length() - 1);
            }
            detailsCur.close();
            return detailContent;
        }

        private String replaceInvmasteridToken(String sqlStatement) {
            String invmasteridToken = "(?i)\\$ID\\$";
            // Every $ID$ in the SQL, matched without case, becomes the document id that was passed
            // to newInstance.
            sqlStatement = sqlStatement.replaceAll(invmasteridToken, invmasterid);
            return sqlStatement;
        }

        private String post(String requestContent) throws Exception {
            MediaType mediaType = mOnlineDiscountsXmlParsed.getMediaType();
            String urlToPerformRequest = mOnlineDiscountsXmlParsed.getUrl();
            String username = mOnlineDiscountsXmlParsed.getUsername();
            String password = mOnlineDiscountsXmlParsed.getPassword();
            String webServiceType = mOnlineDiscountsXmlParsed.getWebServiceType();
            // The service type is matched without case. A value other than soap or rest throws,
            // and doInBackground turns that into an error result.
            if (webServiceType.equalsIgnoreCase("soap")) {
                return SoapRequest.post(mediaType, urlToPerformRequest, requestContent, username, password);
            } else if(webServiceType.equalsIgnoreCase("rest")) {
                return RestRequest.post(mediaType, urlToPerformRequest, requestContent, username, password);
            } else {
                throw new Exception(webServiceType + " is not valid web service type");
            }

        }

        private SparseArray<OnlineDiscount> parseResponse(String result) throws Exception {
            String detailListTag = mOnlineDiscountsXmlParsed.getDetailsListTag();
            String detailItemTag = mOnlineDiscountsXmlParsed.getDetailItemTag();
            HashMap<String, String> responseMapping = mOnlineDiscountsXmlParsed.getResponseMapping();
            String responseType = mOnlineDiscountsXmlParsed.getResponseType();
            SparseArray<OnlineDiscount> responseContent;
            // XML parsing needs both the list tag and the item tag, while JSON parsing finds the
            // array by the list tag alone.
            if(responseType.equalsIgnoreCase("xml")) {
                responseContent = XmlResponseManager.parseXml(result, detailListTag, detailItemTag, responseMapping);
            } else if (responseType.equalsIgnoreCase("json")) {
                responseContent = JsonResponseManager.parseJson(result, detailListTag, responseMapping);
            } else {
                throw new Exception(responseType + " is not valid response type.");
            }
            return responseContent;
        }

    }

}
