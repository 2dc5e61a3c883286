/*
 * Handles a URI whose path names a product code. It fetches that product from the database in the
 * background and asks the user for a quantity, plus any extra fields declared in the media XML
 * configuration. The XML parser is parsed once and cached on the application object, and the
 * layout and the quantity handler both read it from there. Confirming appends a CatalogueObjectRow
 * to productAddedFromPdf and publishes the whole list as a sticky EventBus event, which is also
 * saved to storage. Leaving with the back button publishes the list too. The list is shared across
 * launches through that saved copy and through instance state.
 */
package gr.mivilin.sales.PDFviewer;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.extras.DisplayToastMessage;
import gr.mivilin.extras.ScreenSizeUtils;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.busEvents.PassParametersFromCatalogueEvent;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQuantityInPackages;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragmentActivity;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.handlers.PDFViewerGridHandler;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;
import gr.mivilin.sales.usageclasses.PDFHandlerURIInputOption;
import gr.mivilin.siebenkeyboardlib.GridKeyboard;

import icepick.Icepick;

import java.util.ArrayList;

public class PDFViewerHandleURI extends CustomFragmentActivity implements PDFViewerGridHandler.OnOkClicked {

    private Button okButtonForQty;
    private EditText editText;
    /**
     * Set to true only by initLayoutAccordingToXML, when the XML declares at least one input
     * option. It decides whether the OK button is shown, whether extra fields are read into the
     * row, and how onOkClicked and onBackPressed behave.
     */
    private boolean hasAdditionalOptions;
    /**
     * Kept protected so the Icepick state class in this package can read and write it. Its entries
     * are the rows added across launches of this screen.
     */
    protected ArrayList<CatalogueObjectRow> productAddedFromPdf;
    /**
     * Set from the "stiid" of the fetched product and used as the id of the added row.
     */
    private String newItemID;
    private boolean hasSiebenKeyboard;
    /**
     * Created only when the grid keyboard is enabled. The number fields use it to bind the grid
     * keyboard to whichever field was clicked.
     */
    private PDFViewerGridHandler keyboardHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initializeIfCrashed, so the list read from storage there replaces any list
        // restored from the bundle here.
        Icepick.restoreInstanceState(this, savedInstanceState);
        //Check if we need to initialize preferences because Salesorder process has crashed
        initializeIfCrashed();
        //Get data from intent
        Uri data = getIntent().getData();
        String path = data.getPath();
        // Drops the leading slash. For example, a path "/ABC123" yields "ABC123", which is sent to
        // the background task as the product code.
        String productSTIID = path.substring(1, path.length());

        //Set content layout
        setContentView(R.layout.pdf_viewer_handler_layout);
        //Initialize SiebenKeyboard
        hasSiebenKeyboard = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSiebenKeyboard() == 1;
        if (hasSiebenKeyboard)
            initSiebenKeyBoard();
        else
            initDefaultKeyBoard();

        FetchingProductFromDatabaseAsyncTask task = new FetchingProductFromDatabaseAsyncTask();
        task.execute(productSTIID);
    }

    public void initializeIfCrashed() {
        AppHolderUtilities.initializeNecessaryObjectsFromPreferencesIfNeeded(activityContext);
        AppHolderUtilities.restoreApplicationPreferencesFromFile(activityContext);
        // Reads back the list that passParametersToListeners saves, so rows added earlier are kept
        // across launches.
        productAddedFromPdf = AppHolderUtilities.restoreProductsFromPDF(activityContext);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    private void initDefaultKeyBoard() {
        editText = (EditText) findViewById(R.id.SalesOrderMediaAlertDialogQuantityEditText);
        findViewById(R.id.GridKeyboardSales).setVisibility(View.GONE);

    }

    /**
     * Hides the system soft keyboard and makes the quantity field unfocusable, so only the grid
     * keyboard edits it. The grid opens 200 ms later, and clicking the field rebinds and reopens
     * it.
     */
    private void initSiebenKeyBoard() {
        //Disable softkeyboard to popup (IME - Input Method Editor)
        activityContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText = (EditText) findViewById(R.id.SalesOrderMediaAlertDialogQuantityEditText);
        editText.setFocusable(false);

        final GridKeyboard keyboard = (GridKeyboard) findViewById(R.id.GridKeyboardSales);
        keyboardHandler = new PDFViewerGridHandler(this, keyboard);
        keyboardHandler.setEditText(editText, GridKeyboard.KeyboardMode.INTEGER);
        keyboard.setText(editText.getText().toString());
        keyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboard.open();
            }
        }, 200);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHandler.setEditText((EditText) v, GridKeyboard.KeyboardMode.INTEGER);
                keyboard.setText(((EditText) v).getText().toString());
                keyboard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboard.open();
                    }
                }, 200);
            }
        });
        // The OK button is hidden here, so confirmation comes through onOkClicked from the grid
        // keyboard. initLayoutAccordingToXML shows the button again when extra fields exist.
        findViewById(R.id.PdfEnterQuantityAlertOKButton).setVisibility(View.GONE);
    }

    /**
     * Parses the XML if needed and queries the database off the UI thread, then builds the screen
     * from the result on the UI thread.
     */
    private class FetchingProductFromDatabaseAsyncTask extends AsyncTask<String, Void, JSONArray> {

        private String errorMessage;
        private String codCode;
        /**
         * Read from the application in the background. A value of 2 makes the OK handler convert
         * the entered quantity with CalculateOtherQty.
         */
        private int qtytype;

        @Override
        protected void onPreExecute() {
            // activitysProgressDialog comes from the parent activity and is dismissed first thing
            // in onPostExecute.
            activitysProgressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle),
                    getString(R.string.SalesOrderPDFViewerGettingProductFromDatabase));
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            //Parse xml file
            if (((SalesOrderApp) getApplication()).getPdfXMLparsing() == null) {
                PDFViewerXMLParsing xmlParser = new PDFViewerXMLParsing(activityContext, ((SalesOrderApp) getApplication()).getConfigurationObject().getSalesOrderMediaXML());
                if (xmlParser.hasErrorOccured()) {
                    this.errorMessage = xmlParser.getErrorMessage();
                    ((SalesOrderApp) getApplication()).setPdfXMLparsing(null);
                    return null;
                }
                ((SalesOrderApp) getApplication()).setPdfXMLparsing(xmlParser);
            }
            this.codCode = params[0];
            this.qtytype = ((SalesOrderApp) activityContext.getApplication()).getQtyTypeForPDF();
            // The result is expected to be an array whose first object carries "success",
            // "description" and "data".
            return DatabaseFunctions.getSpecificProductByCodCode(activityContext, this.codCode);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            dismissActivitysProgressDialog();
            // This check must come before initLayoutAccordingToXML, because that method reads the
            // cached parser, which is absent after a parse error.
            if (errorMessage != null) {
                showFatalMessage(errorMessage);
                return;
            }
            //Inflate layout using xml
            initLayoutAccordingToXML();
            if (result == null) {
                showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                return;
            }

            // Any JSON access failure below is reported through the catch using the exception's
            // message.
            try {
                JSONObject status = result.getJSONObject(0);
                if (!status.getBoolean("success")) {
                    showFatalMessage(status.getString("description"));
                    return;
                }
                JSONArray data = status.getJSONArray("data");
                if (data == null) {
                    showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }

                // An empty data array means no product matched, so the code that was looked up is
                // appended to the message.
                if (data.length() == 0) {
                    showFatalMessage(activityContext.getString(R.string.SalesOrderPDFViewerSpecificProductNotFound) + this.codCode);
                    return;
                }
                // Only the first product in data is used.
                parseAnswerFromDatabase(data, qtytype);
            } catch (Exception ex) {
                showFatalMessage(ex.getMessage());
            }
        }
    }

    /**
     * Copies every key and value of the first row into pairs and substitutes them into the prompt.
     * It then installs the OK handler, which closes over the row and the quantity type. For
     * example, XML text "Price: $price$" with a row value price "3.5" displays "Price: 3.5".
     */
    private void parseAnswerFromDatabase(JSONArray data, final int qtytype) throws Exception {
        PDFViewerXMLParsing xmlParser = ((SalesOrderApp) getApplication()).getPdfXMLparsing();
        final JSONObject obj = data.getJSONObject(0);
        newItemID = obj.getString("stiid");
        // Sized by the row's field count, with keys taken from names() in the same order as the
        // loop indexes.
        String[][] values = new String[obj.length()][2];
        org.json.JSONArray keys = obj.names();
        for (int i = 0; i < obj.length(); i++) {
            values[i][0] = keys.getString(i);
            values[i][1] = obj.getString(keys.getString(i));
        }
        String messageToDisplay = getString(R.string.SalesOrderMediaSelectQuantityText);
        // Placeholders are replaced only when the XML supplies text. The replacement then runs
        // over the whole message, including the base prompt.
        if (xmlParser.getText() != null) {
            messageToDisplay += "\n" + xmlParser.getText();
            for (String[] pairs : values)
                messageToDisplay = messageToDisplay.replace("$" + pairs[0] + "$", pairs[1]);
        }
        ((TextView) findViewById(R.id.SalesOrderMediaEnterMediaQuantity)).setText(messageToDisplay);

        // The handler finishes without adding anything when the quantity is blank, the product has
        // STIBlock 1, or any number fails to parse. Otherwise it adds the row, shows a toast and
        // finishes.
        okButtonForQty = (Button) findViewById(R.id.PdfEnterQuantityAlertOKButton);
        okButtonForQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = ((EditText) findViewById(R.id.SalesOrderMediaAlertDialogQuantityEditText)).getText().toString().trim();
                if (quantity.equalsIgnoreCase("")) {
                    finish();
                    return;
                }
                if (obj.optInt("STIBlock") == 1) {
                    runOnUiThread(new DisplayToastMessage(getApplicationContext(), activityContext.getString(R.string.SalesOrderBlockedItemAlert), Toast.LENGTH_SHORT));
                    finish();
                    return;
                }
                float qtyA, stiratiofrom, stiratioto, packagingqty;
                try {
                    qtyA = Float.parseFloat(quantity);
                    stiratiofrom = Float.parseFloat(obj.getString("stiratiofrom"));
                    stiratioto = Float.parseFloat(obj.getString("stiratioto"));
                    // A missing packagingqty defaults to 1.0, which calculatePackagingQuantity
                    // leaves unconverted because it only converts values above 1.
                    packagingqty = Float.parseFloat(obj.optString("packagingqty", "1.0"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish();
                    return;
                }
                // For quantity type 2, the entered number is converted using the product's from
                // and to ratios before it is stored as quantity A. A failure here finishes without
                // adding.
                if (qtytype == 2) {
                    try {
                        qtyA = CalculateQtys.CalculateOtherQty(false, qtyA, stiratiofrom, stiratioto);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finish();
                        return;
                    }
                }
                addNewScannedItem(qtyA, stiratiofrom, stiratioto, packagingqty);
                runOnUiThread(new DisplayToastMessage(activityContext, activityContext.getString(R.string.SalesOrderMediaNewProductAdded), Toast.LENGTH_SHORT));
                finish();
            }
        });

    }

    /**
     * Builds the row from the ratios, the packaging amount and the converted quantity, using
     * newItemID as its id. When extra fields exist, each one's text is stored as an extra column.
     * The row is appended to productAddedFromPdf, and the updated list is then published and
     * saved.
     */
    private void addNewScannedItem(float quantity, float stiRatioFrom, float stiRatioTo, float packagingQty) {
        CatalogueObjectRow newCatalogueObjectRow = new CatalogueObjectRow();
        newCatalogueObjectRow.setRatioFrom(stiRatioFrom);
        newCatalogueObjectRow.setRatioTo(stiRatioTo);
        newCatalogueObjectRow.setPackagingQty(packagingQty);
        newCatalogueObjectRow.setQtyA(calculatePackagingQuantity(stiRatioFrom, stiRatioTo, quantity, packagingQty, true));
        newCatalogueObjectRow.setId(newItemID);
        if (hasAdditionalOptions) {
            PDFViewerXMLParsing xmlParser = ((SalesOrderApp) getApplication()).getPdfXMLparsing();
            PDFHandlerURIInputOption[] options = xmlParser.getInputOptions();
            for (PDFHandlerURIInputOption option : options) {
                String datamember = option.getDatamember();
                String value;
                // Each field is found by its datamember tag inside the container. An option whose
                // text is null is skipped.
                if (((EditText) findViewById(R.id.SalesOrderMediaAlertDialogInputContainer).findViewWithTag(datamember)).getText() != null)
                    value = ((EditText) findViewById(R.id.SalesOrderMediaAlertDialogInputContainer).findViewWithTag(datamember)).getText().toString();
                else continue;

                CatalogueExtraEditableField newExtraField = new CatalogueExtraEditableField();
                newExtraField.setDatamember(datamember);
                // Only TEXT options get TEXT mode. FLOAT and INTEGER options are both stored in
                // FLOAT mode.
                if (option.getOptionType() == PDFHandlerURIInputOption.Type.TEXT)
                    newExtraField.setMode(CatalogueExtraEditableField.ExtraFieldMode.TEXT);
                else newExtraField.setMode(CatalogueExtraEditableField.ExtraFieldMode.FLOAT);
                newExtraField.setStorevalue(value);
                newExtraField.setDisplayvalue(value);
                newExtraField.addValuesByMode(newExtraField);
                newCatalogueObjectRow.addNewExtraEditableColumn(newExtraField);
            }
        }
        productAddedFromPdf.add(newCatalogueObjectRow);
        passParametersToListeners();
    }

    /**
     * Converts only when packagingqty is above 1, using the configured rounding amount. For
     * example, packagingqty 1.0 returns qtyA unchanged. The caller always passes qtyAIsSet as
     * true, so the quantity A conversion is the branch used.
     */
    private Float calculatePackagingQuantity(float stiRatioFrom, float stiRatioTo, float qtyA, float packagingqty, boolean qtyAIsSet) {
        int packagingRoundQty = ((SalesOrderApp) getApplication()).getConfigurationObject().getPackagingRoundQty();
        if (packagingqty > 1)
            if (qtyAIsSet)
                qtyA = CalculateQuantityInPackages.convertQtyAToQuantityInPackages(qtyA, packagingqty, packagingRoundQty);
            else
                qtyA = CalculateQuantityInPackages.convertQtyBToQuantityInPackages(qtyA, packagingqty,
                        packagingRoundQty, stiRatioFrom, stiRatioTo);
        return qtyA;
    }

    @Override
    public void onOkClicked() {
        if (!hasAdditionalOptions)
            okButtonForQty.performClick();
    }

    /**
     * Returns early when the XML declares no options, leaving hasAdditionalOptions false.
     * Otherwise it adds one field per option in declared order, tagged with its datamember, and
     * treats unknown types as text.
     */
    private void initLayoutAccordingToXML() {
        PDFViewerXMLParsing xmlParser = ((SalesOrderApp) getApplication()).getPdfXMLparsing();

        if (xmlParser.getInputOptions() == null) return;
        PDFHandlerURIInputOption[] options = xmlParser.getInputOptions();
        if (options.length == 0) return;
        hasAdditionalOptions = true;
        LinearLayout container = (LinearLayout) findViewById(R.id.SalesOrderMediaAlertDialogInputContainer);
        //Go through each declared option and add new Edittext if necessary
        for (PDFHandlerURIInputOption option : options) {
            String hint = option.getHint();
            String datamember = option.getDatamember();
            switch (option.getOptionType()) {
                case TEXT:
                    addEditTextWithText(container, hint, datamember);
                    break;
                case FLOAT:
                    addEditTextWithFloat(container, hint, datamember);
                    break;
                case INTEGER:
                    addEditTextWithInt(container, hint, datamember);
                    break;
                default:
                    addEditTextWithText(container, hint, datamember);
                    break;
            }
        }
        //Set visible OK buttons because we have extra options
        findViewById(R.id.PdfEnterQuantityAlertOKButton).setVisibility(View.VISIBLE);
    }

    /**
     * With the grid keyboard enabled, focusing a text field closes the grid.
     */
    private void addEditTextWithText(LinearLayout container, String hint, String datamember) {
        EditText et = createEditText(hint, datamember);
        if (hasSiebenKeyboard) {
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) ((GridKeyboard) findViewById(R.id.GridKeyboardSales)).close();
                }
            });
        }
        container.addView(et);
    }

    private void addEditTextWithFloat(LinearLayout container, String hint, String datamember) {
        addEditTextWithNumber(container, hint, datamember, GridKeyboard.KeyboardMode.FLOAT);
    }

    private void addEditTextWithInt(LinearLayout container, String hint, String datamember) {
        addEditTextWithNumber(container, hint, datamember, GridKeyboard.KeyboardMode.INTEGER);
    }

    /**
     * With the grid keyboard, the field is unfocusable, and a click binds the grid to it in the
     * given mode and opens the grid after 200 ms. Without the grid, the system keyboard input type
     * is numeric, with decimals allowed only in FLOAT mode.
     */
    private void addEditTextWithNumber(LinearLayout container, String hint, String datamember, final GridKeyboard.KeyboardMode floatType) {
        EditText et = createEditText(hint, datamember);
        if (hasSiebenKeyboard) {
            et.setFocusable(false);
            et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyboardHandler.setEditText((EditText) v, floatType);
                    final GridKeyboard keyboard = (GridKeyboard) findViewById(R.id.GridKeyboardSales);
                    keyboard.setText(((EditText) v).getText().toString());
                    keyboard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyboard.open();
                        }
                    }, 200);
                }
            });
        } else {
            et.setInputType(floatType == GridKeyboard.KeyboardMode.FLOAT ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        }
        container.addView(et);
    }

    /**
     * Creates a full-width field with a 3 dp bottom margin. The datamember tag is what
     * addNewScannedItem later uses to find the field.
     */
    private EditText createEditText(String hint, String datamember) {
        EditText newEditText = new EditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ScreenSizeUtils.dpToPxNotExact(3, this));
        newEditText.setLayoutParams(params);
        newEditText.setHint(hint);
        newEditText.setTag(datamember);
        return newEditText;
    }

    /**
     * The parent's back handling runs first. Then, with extra fields and a visible grid keyboard,
     * the grid is closed and nothing is published. In every other case the current list is
     * published.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (hasAdditionalOptions) {
            GridKeyboard keyboard = (GridKeyboard) findViewById(R.id.GridKeyboardSales);
            if (keyboard.getVisibility() == View.VISIBLE) {
                keyboard.close();
                return;
            }
        }
        passParametersToListeners();
    }

    /**
     * Reuses the existing sticky event when there is one and updates its list; otherwise it
     * creates a new event. Posting it sticky lets subscribers that register later still receive
     * it. The list is also saved so initializeIfCrashed can restore it.
     */
    protected void passParametersToListeners() {
        PassParametersFromCatalogueEvent passParamEvent = EventBus.getDefault().getStickyEvent(PassParametersFromCatalogueEvent.class);
        if (passParamEvent == null) {
            passParamEvent = new PassParametersFromCatalogueEvent(productAddedFromPdf);
        } else {
            passParamEvent.setParameters(productAddedFromPdf);
        }
        EventBus.getDefault().postSticky(passParamEvent);
        AppHolderUtilities.saveProductsFromPDF(activityContext, productAddedFromPdf);
    }
}
