/*
 * Shows the lines of a sales order as a list and lets the user add products, switch between
 * quantity A and B, open attached PDF catalogues and start discount calculations. The item list
 * lives in a SalesOrderDetailHandler taken from the host SalesOrderActivity. The fragment binds
 * that handler to a SalesOrderDetailListViewAdapter once the details XML has been parsed on a
 * background task, and writes edited items back to both adapter and handler. Products picked in
 * the catalogue, or restored after a PDF session, go through GetProductsByProductID, which queries
 * the local database, turns each JSON row into a SalesOrderProductItem and hands the array to the
 * activity. PDF entries are checked in tblMedia, matched against queued system downloads, fetched
 * by GetPDFFiles when needed and opened through a FileProvider URI.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.greenrobot.event.EventBus;

import gr.mivilin.databasecommunication.CommunicationWithWSReporter;
import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.extras.OnClickListenerWrapper;
import gr.mivilin.extras.Utils;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbizorderclasses.busEvents.PassParametersFromCatalogueEvent;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueAdditionalQtys;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.DetailFragment;
import gr.mivilin.pocketbizorderclasses.dialogs.DetailsFragmentListener;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.DownloadManagerMethods;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.EnqueuedFile;
import gr.mivilin.pocketbizorderclasses.extras.MediaProcess;
import gr.mivilin.pocketbizorderclasses.parsing.DetailsXML;
import gr.mivilin.pocketbizorderclasses.superclasses.ActionBarItems;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindow;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindowObject;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.TreeModel;
import gr.mivilin.sales.OnlineDiscounts.CalculateOnlineDiscountsTaskFragment;
import gr.mivilin.sales.adapters.SalesOrderDetailListViewAdapter;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.managers.SalesSharedPreferencesManager;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.popupwindow.SalesOrderPopUpWindowQuickAction;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;
import gr.mivilin.sales.usageclasses.PDFFile;
import gr.mivilin.sales.usageclasses.ParameterObjectFromEditProductToDetails;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SalesOrderDetailFragment extends DetailFragment {


    public static final String PDF_FILES = "pdffiles";
    public static final String QTY_SELECTION = "qtyselection";
    public static final String PRODUCTS_FROM_ARRAY = "productsArray";
    /**
     * Callback the host activity must implement. onAttach casts the activity to it, and
     * calculateDiscountsOnDemand calls it only when the configuration flag equals 1.
     */
    public interface OnCalculateDiscountOnDemand{
        public void calulateDiscountsOnDemand();
    }
    /**
     * Set in onAttach. It is non-null whenever the fragment is attached, because onAttach throws
     * instead of leaving it unset.
     */
    private OnCalculateDiscountOnDemand mCalculateDiscountCallback;
    /**
     * Taken from the host activity by retrieveHandler. It holds the item list that the adapter
     * shows and that updateItemFromList edits.
     */
    private SalesOrderDetailHandler detailHandler;
    /**
     * PDF catalogue entries from the host activity. An index into this list is what
     * startOrGetPDFFile, the PDF dialogs and GetPDFFiles pass around, so the list order must not
     * change while a dialog is open.
     */
    private ArrayList<PDFFile> files;

    public SalesOrderDetailHandler getSalesOrderDetailHandler(){
        return detailHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeVariables casts activityContext to SalesOrderActivity, so the base class must
        // have set activityContext before this point.
        this.initializeVariables();

        // In view mode no action bar items are built, so the add and "more" buttons never appear.
        if(((SalesOrderApp)activityContext.getApplication()).getCode()!= BaseApp.Status.VIEW_MODE)
            this.setActionBarItems(createActionBarItems());
    }

    /**
     * Copies the handler and file list from the host activity and restores the stored A/B quantity
     * choice, so the list opens with the column the user last picked.
     */
    private void initializeVariables()
    {
        retrieveHandler();
        this.files = ((SalesOrderActivity)activityContext).getFiles();

        SalesSharedPreferencesManager manager = new SalesOrderDatabaseProperties(activityContext).getPreferencesManager();
        this.setQtyAorB(manager.getQtyAOrB());
    }

    /**
     * Builds exactly two always-visible action bar buttons. Index 0 opens the product catalogue
     * and index 1 opens the "more" options dialog built by createMoreButtonOptions.
     */
    private ActionBarItems[] createActionBarItems()
    {
        ActionBarItems[] actionBarItemsArray = new ActionBarItems[2];

        ActionBarItems actionBarItem1 = new ActionBarItems();
        actionBarItem1.setFlags(ActionBarItems.ALWAYS);
        actionBarItem1.setTitle(this.getString(R.string.SaveAndNextText));
        actionBarItem1.setIcon(this.getResources().getDrawable(R.drawable.add_actionbar));

        OnClickListenerWrapper wrapper1 = new OnClickListenerWrapper(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SalesOrderActivity)activityContext).showSalesOrderCatalogue();

            }
        });
        actionBarItem1.setOnClickListener(wrapper1);
        actionBarItemsArray[0] = actionBarItem1;

        ActionBarItems actionBarItem2 = new ActionBarItems();
        actionBarItem2.setFlags(ActionBarItems.ALWAYS);
        actionBarItem2.setTitle(this.getString(R.string.MoreText));
        actionBarItem2.setIcon(this.getResources().getDrawable(R.drawable.more_selector));
        actionBarItem2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createMoreButtonOptions();

            }
        });
        actionBarItemsArray[1] = actionBarItem2;

        return actionBarItemsArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layoutView returned below is the base-class field that showView works with for this
        // layout.
        showView(R.layout.salesorder_detail,inflater,container);

        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // constructList repeats the setup from onCreate only when detailHandler is still null at
        // this point.
        constructList();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored PDF products are added only once the activity exists, because
        // addNewObjectInListView starts a task that shows dialogs on activityContext.
        retrieveProductsFromPdf();
    }

    /**
     * Same steps as initializeVariables, guarded so that they run only when no handler has been
     * set yet.
     */
    private void constructList()
    {
        if(detailHandler == null)
        {
            retrieveHandler();
            this.files = ((SalesOrderActivity)activityContext).getFiles();

            SalesSharedPreferencesManager manager = new SalesOrderDatabaseProperties(activityContext).getPreferencesManager();
            this.setQtyAorB(manager.getQtyAOrB());
        }
    }

    /**
     * Replaces the A/B choice with the catalogue grid's default only when the activity has a grid
     * object and that default is non-null. Otherwise the current choice stays.
     */
    public void setDefaultQtyFromCatalogueXML(){
        if(((SalesOrderActivity)activityContext).getXMLGridObject()!=null) {
            if(((SalesOrderActivity)activityContext).getXMLGridObject().getDefaultQtyAorB()!=null) {
                this.setQtyAorB(((SalesOrderActivity) activityContext).getXMLGridObject().getDefaultQtyAorB());
            }
        }
    }

    /**
     * Parsing runs off the main thread. ParseSalesOrderDetailsXML installs the list adapter only
     * when parsing ends without error.
     */
    @Override
    public void parseDetailsXML() {
        new ParseSalesOrderDetailsXML().execute();

    }

    /**
     * Fails fast with a ClassCastException if the host does not implement
     * OnCalculateDiscountOnDemand. This is why later code uses mCalculateDiscountCallback without
     * a null check.
     */
    @Override
    public void onAttach(Activity activity) {
       super.onAttach(activity);
        try {
            mCalculateDiscountCallback = (OnCalculateDiscountOnDemand) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnCalculateDiscountOnDemand");
        }
    }

    /**
     * An empty list starts no task, so no progress dialog appears when there is nothing to add.
     */
    private void addNewObjectInDetailsListView(ArrayList<CatalogueObjectRow> catalogueProductAndSti){
        if(catalogueProductAndSti.size()>0)
            new GetProductsByProductID().execute(catalogueProductAndSti);
    }

    @Override
    public void addNewObjectInListView(ArrayList<? extends CatalogueObjectRowCommon> catalogueProductAndSti)
    {
        // The cast is unchecked. Callers must pass CatalogueObjectRow elements, otherwise
        // GetProductsByProductID fails with a ClassCastException when it reads them in the
        // background.
        addNewObjectInDetailsListView(((ArrayList<CatalogueObjectRow>)catalogueProductAndSti));
    }

    /**
     * Replaces the item at the given position in both the adapter and the handler's list, so the
     * two stay in step after an edit.
     */
    public void updateItemFromList(ParameterObjectFromEditProductToDetails parameterObjectFromEdit) throws Exception
    {
        ((SalesOrderDetailListViewAdapter)this.getListAdapter()).updateCurrentItem(parameterObjectFromEdit.getPosition(), parameterObjectFromEdit.getItem());
        detailHandler.getItems().set(parameterObjectFromEdit.getPosition(), parameterObjectFromEdit.getItem());
    }

    @Override
    public void onListItemClick (ListView list, View view, int position, long digit) {

        (new SalesOrderPopUpWindowQuickAction((SalesOrderActivity)activityContext,view,position,detailHandler,(SalesOrderDetailListViewAdapter)getListView().getAdapter(),getQtySelection())).showLikeQuickAction();
        super.onListItemClick(list, view, position, digit);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.salesorder_details_menu, menu);
        // The online discounts entry is hidden and disabled when no online discounts XML is
        // configured. The discount-on-demand entry is hidden when its flag is 0.
        if(((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getOnlineDiscountsXml() == null){
            menu.findItem(R.id.onlineDiscounts).setVisible(false);
            menu.findItem(R.id.onlineDiscounts).setEnabled(false);
        }
        if(((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getCalculateDiscountOnDemand()==0){
            menu.findItem(R.id.discountOnDemand).setVisible(false);
            menu.findItem(R.id.discountOnDemand).setEnabled(false);
        }
        // Appends the add-with-code entry (id 3, conditional) and the add-from-PDF entry (id 5).
        this.createMoreOptions(menu);
    }

    @Override
    public void selectQty()
    {
        // Flips the A/B choice, stores the new value through SalesSharedPreferencesManager and
        // redraws the list, so the other quantity column shows.
        this.setQtyAorB(!this.getQtySelection());
        SalesSharedPreferencesManager manager = SalesSharedPreferencesManager.create(this.getActivity());

        manager.setQtyAOrB(this.getQtySelection());
        updateListAdapter();

    }

    @Override
    public void handlerOtherMenuOptions(MenuItem item)
    {
        int itemId = item.getItemId();
        // Id 5 is the add-from-PDF entry that createMoreOptions adds with a plain integer id. The
        // other branches compare against menu resource ids.
        if(itemId == 5)
        {
            addFromPdfProcess();
        }
        else if(itemId == R.id.add)
        {
            FragmentManager manager = activityContext.getSupportFragmentManager();

            // The catalogue opens only when no fragment tagged "CatalogueDialog" is present, so
            // repeated taps do not stack dialogs.
            if(manager.findFragmentByTag("CatalogueDialog") == null)
            {
                ((SalesOrderActivity)activityContext).showSalesOrderCatalogue();
            }
        }
        else if(itemId == R.id.discountOnDemand)
        {
            calculateDiscountsOnDemand();
        }
        else if(itemId == R.id.onlineDiscounts)
        {
            calculateDiscountsOnline();
        }

    }

    /**
     * Only redraws. The rows come from the handler, so handler data must already be updated before
     * this is called.
     */
    private void updateListAdapter()
    {
        ((SalesOrderDetailListViewAdapter)getListAdapter()).notifyDataSetChanged();

    }

    @Override
    public void openFastEntry(){
        // Asks the details listener to show the product entry dialog, passing a single null
        // argument.
        detailsListener.SendCommand(DetailsFragmentListener.COMMAND.SHOW_ENTER_PRODUCT_DIALOG,new Object[]{null});
    }

    /**
     * Builds the "more" dialog. Its entries are, in order: add from PDF, switch quantity, add from
     * sets, and, only when the activity's grid has fast entry and the app has an SDT object, add
     * with code. The click handler below maps these positions by index, so reordering the array
     * needs the same change there.
     */
    private void createMoreButtonOptions()
    {
        if(files == null)
            files = ((SalesOrderActivity)activityContext).getFiles();

        String qtyString = "";
        if(getQtySelection())
            qtyString = String.format(activityContext.getString(R.string.DetailsFragmentSetQty), "B");
        else
            qtyString = String.format(activityContext.getString(R.string.DetailsFragmentSetQty),"A");

        final CharSequence[] items;
        if(((SalesOrderActivity)this.getActivity()).getXMLGridObject()!=null && ((SalesOrderActivity)this.getActivity()).getXMLGridObject().getFastEntry() !=null &&
                ((SalesOrderApp)this.getActivity().getApplication()).getSDT()!=null)
            items = new CharSequence[]{activityContext.getString(R.string.DetailsFragmentAddFromPdfMenu), qtyString,activityContext.getString(R.string.DetailsFragmentAddFromSetsMenu),
                activityContext.getString(R.string.DetailsFragmentAddWithCode)};
        else
            items = new CharSequence[]{activityContext.getString(R.string.DetailsFragmentAddFromPdfMenu),qtyString,activityContext.getString(R.string.DetailsFragmentAddFromSetsMenu)};

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(activityContext.getString(R.string.SalesOrderDetailsMoreButtonAlertTitle));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The dialog is closed first, so any follow-up dialog or fragment shows on its
                // own.
                dialog.dismiss();

                if(item == 0)
                    addFromPdfProcess();

                else if( item ==1)
                {
                    // Same toggle as selectQty, but written straight to the "PREFERENCES" file
                    // under key "qtyAorB". Both negations are evaluated before setQtyAorB flips
                    // the field, so the stored value and the new field value match. apply writes
                    // asynchronously.
                    SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(activityContext);
                    SharedPreferences preferences = properties.getMainApplicationContext().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("qtyAorB", !getQtySelection());
                    setQtyAorB(!getQtySelection());
                    updateListAdapter();
                    editor.apply();
                }
                else if(item == 2)
                {
                    // Sets are offered when there is no SDT object or it allows sets, and
                    // DatabaseFunctions.FieldExistsHelper reports the QuantityLimit1 field in
                    // tblSets for the arguments shown. Otherwise a not-supported message is shown.
                    if((((SalesOrderApp)activityContext.getApplication()).getSDT() == null || ((SalesOrderApp)activityContext.getApplication()).getSDT().hasAllowSet()) &&
                            DatabaseFunctions.FieldExistsHelper(activityContext, "tblSets", "QuantityLimit1", "3", "0","1206","680"))
                        showSetsFragment();
                    else
                        showInformativeMessage(activityContext.getString(R.string.DetailsFragmentAddFromSetsNotSupported));
                }
                else if( item == 3)
                    detailsListener.SendCommand(DetailsFragmentListener.COMMAND.SHOW_ENTER_PRODUCT_DIALOG,new Object[]{null});

            }
        });

        AlertDialog moreButtonAlert = builder.create();
        moreButtonAlert.show();
    }

    private void addFromPdfProcess(){
        // With no files, only a message is shown. With files, one is opened directly or chosen
        // from a dialog.
        if(files.size() == 0)
        {
            showInformativeMessage(this.getString(R.string.SalesOrderActivityNoMediaFileSpecified));
        }
        else
        {
            showComboDialogForFiles();
        }
    }

    @Override
    public void showSetsFragment(){
        ((SalesOrderActivity)activityContext).showSalesOrderSetHeaderFragment();
    }

    @Override
    public void createMoreOptions(Menu menu)
    {
        // The base menu entries are added first. Ids 3 and 5 added below are the numbers that
        // handlerOtherMenuOptions compares against.
        super.createMoreOptions(menu);

        if(((SalesOrderActivity)this.getActivity()).getXMLGridObject()!=null && ((SalesOrderActivity)this.getActivity()).getXMLGridObject().getFastEntry() !=null &&
                ((SalesOrderApp)this.getActivity().getApplication()).getSDT()!=null) {
            menu.add(0, 3, 0, activityContext.getString(R.string.DetailsFragmentAddWithCode));
        }
        menu.add(0, 5, 0, activityContext.getString(R.string.DetailsFragmentAddFromPdfMenu));

    }

    private void showComboDialogForFiles()
    {
        // A single file is opened at once. With several files, the tree window is used if at least
        // one file has an outline, otherwise a flat list of file names.
        if(files.size() == 1)
        {
            startOrGetPDFFile(0);
        }
        else
        {
            boolean showTreeView = false;

            // The scan stops at the first file that has an outline.
            for(int i = 0, outlinesAssignedCount = files.size(); i<outlinesAssignedCount; i++)
            {
                if(files.get(i).getOutline() != null)
                {
                    showTreeView = true;
                    break;
                }
            }

            if(showTreeView)
                createFloatingWindowForPDF();
            else
                createAlertDialogForPDF();
        }

    }

    /**
     * Builds a tree from outlines split on dots. For example, "2" becomes a top-level node and
     * "2.1" goes under the child whose first outline part is "2". Parents must come before their
     * children in files, because an unmatched child makes findAndInsertNewTree throw, and then the
     * message is shown and no window opens.
     */
    private void createFloatingWindowForPDF()
    {
        TreeModel root = new TreeModel(null);

        for(int i = 0, countItems = files.size(); i<countItems; i++)
        {
            // A file with no outline makes split throw here. That is caught below, its message is
            // shown, and the window is not opened.
            String outline = files.get(i).getOutline();
            String[] splittedOutline = null;

            FloatingWindowObject<PDFFile> pdfFileObj = new FloatingWindowObject<PDFFile>();
            pdfFileObj.setDescription(files.get(i).getDescription());
            pdfFileObj.setObj(files.get(i));
            pdfFileObj.setIconMediaId(files.get(i).getIconMediaId());

            try
            {
                splittedOutline = outline.split("\\.");
                // Insertion always starts at the root with depth 0. Only the last outline part
                // decides where the node is attached.
                findAndInsertNewTree(new TreeModel<FloatingWindowObject<PDFFile>>(pdfFileObj), root, 0, splittedOutline);
            }
            catch(Exception er)
            {
                showInformativeMessage(er.getMessage());
                return;
            }
        }

        FloatingWindow window = new FloatingWindow<FloatingWindowObject<PDFFile>>(activityContext);
        window.setFloatingPosition(FloatingWindow.FLOATING_POSITION.TOP_RIGHT);
        window.setRootNode(root, "");
        window.setHomeVisible(true);
        window.setOnNavigationListener(new FloatingWindow.NavigationListener() {

            @Override
            public void onNavigate(FloatingWindowObject obj) {
            }

            // Finds the tapped file's index in files by media ID. A media ID of 0 never matches,
            // so tapping such an entry does nothing.
            @Override
            public void onItemClick(FloatingWindowObject obj) {
                if(obj.getObject() != null)
                {
                    PDFFile file = (PDFFile) obj.getObject();
                    for(int i =0; i<files.size();i++) {
                        if(file.getMediaID()!=0 && file.getMediaID() == files.get(i).getMediaID())
                        {
                            startOrGetPDFFile(i);
                            return;
                        }
                    }
                }
            }
        });
        window.setNavigationDefaultText(activityContext.getString(R.string.FloatingWindowNavigationText));
        window.show();
    }

    // Walks the dotted outline parts level by level and attaches the node under the parent whose outline part matches.
    private void findAndInsertNewTree(TreeModel<FloatingWindowObject<PDFFile>> currentMainNode, TreeModel<FloatingWindowObject<PDFFile>> parentNode, int depth, String[] splittedOutline) throws Exception
    {
        // Example for outline "1.2.3": the call at depth 0 finds the root child whose first part
        // is "1", depth 1 finds its child whose second part is "2", and at depth 2 nextDepth
        // equals 3, the array length, so the node is added under the "1.2" node. Parts are
        // compared case-insensitively, using each child's own outline part at the same depth.
        int nextDepth = depth + 1;
        if(nextDepth == splittedOutline.length)
        {
            parentNode.addChild(currentMainNode);
        }
        else
        {
            TreeModel<FloatingWindowObject<PDFFile>> nodeFound = null;

            // Any failure while reading child outlines is rethrown with a descriptive message,
            // which createFloatingWindowForPDF shows.
            try
            {
                for(int i = 0; i<parentNode.getChildCount(); i++)
                {
                    PDFFile pdfFileTemp = parentNode.getChild(i).getObject().getObject();
                    String[] pdfSplittedOutlineArray = pdfFileTemp.getOutline().split("\\.");
                    if(pdfSplittedOutlineArray.length>depth)
                    {
                        if(pdfSplittedOutlineArray[depth].equalsIgnoreCase(splittedOutline[depth]))
                        {
                            nodeFound = parentNode.getChild(i);
                            break;
                        }
                    }
                }
            }
            catch(Exception er)
            {
                throw new Exception("Outline has not a valid Integer format or the outline is not in sequential format." + " ErrorMessage:" + er.getMessage());
            }

            if(nodeFound != null)
            {
                findAndInsertNewTree(currentMainNode, nodeFound, nextDepth, splittedOutline);
            }
            else
            {
                // No child matched this level's part, meaning no node with the parent outline was
                // inserted before this one.
                throw new Exception("Inner outline is registered without a parent");
            }
        }

    }

    /**
     * Lists file names in files order, so the tapped index is also the files index passed to
     * startOrGetPDFFile.
     */
    private void createAlertDialogForPDF()
    {
        int imagesSize = files.size();
        final String[] images = new String[imagesSize];
        for(int i =0; i<imagesSize; i++)
        {
            images[i] = files.get(i).getFileName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(activityContext.getString(R.string.SalesOrderDetailsMoreButtonAlertTitle));
        builder.setItems(images, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                startOrGetPDFFile(item);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the chosen file's quantity type, then checks tblMedia. A downloaded file is fetched
     * by GetPDFFiles at once. Otherwise the user is asked: Yes downloads it with GetPDFFiles, No
     * tries to open a copy already in the Media folder. A lookup error is shown and nothing else
     * happens.
     */
    private void startOrGetPDFFile(final int item)
    {
        ((SalesOrderApp)activityContext.getApplication()).setQtyTypeForPDF(files.get(item).getQtyType());
        // The quantity type is set on both the application object and the app holder, and the
        // holder is saved again so the stored copy carries the new value.
        SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
        appHolder.setQtyTypeForPDF(files.get(item).getQtyType());
        AppHolderUtilities.saveAppHolder(activityContext, appHolder);


        boolean isFileDownloaded = false;
        try
        {
            isFileDownloaded = isFileDownloaded(files.get(item).getMediaID());
        }
        catch (Exception er)
        {
            showInformativeMessage(er.getMessage());
            return;
        }
        if(!isFileDownloaded)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            builder.setTitle(activityContext.getString(R.string.SalesOrderDetailsMoreButtonAlertTitle));
            builder.setMessage(R.string.SalesOrderDetailDownloadPDFFile);
            builder.setPositiveButton(R.string.SalesOrderDetailsRemoveProductYes,
                    new AlertDialog.OnClickListener()
                    {
                        public void onClick(DialogInterface dlg, int arg1)
                        {
                            dlg.dismiss();

                            SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(activityContext);
                            GetPDFFiles getPDFFiles = new GetPDFFiles(activityContext, files.get(item).getIsLocalFile(), files.get(item).getURI(), files.get(item).getFileName(), properties, item);
                            getPDFFiles.execute(files.get(item).getMediaID());
                        }
                    }
            );
            builder.setNegativeButton(R.string.SalesOrderDetailsRemoveProductNo,
                    new AlertDialog.OnClickListener()
                    {
                        public void onClick(DialogInterface dlg, int arg1)
                        {
                            dlg.dismiss();
                            // Looks for the file named "<mediaID>-<fileName>" in the working
                            // folder's Media directory.
                            File file = getMediaAbsoluteLocalPath(files.get(item).getFileName(), String.valueOf(files.get(item).getMediaID()));

                            if(file != null)
                            {
                                Intent target = new Intent(Intent.ACTION_VIEW);

                                // The FileProvider URI uses the "<package>.provider" authority.
                                // Read permission is granted so an external PDF viewer can open
                                // it, and NO_HISTORY keeps the viewer out of the back stack.
                                Uri outputFileUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
                                Utils.grantUriPermissions(getContext(), target, outputFileUri);

                                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                target.setDataAndType(outputFileUri, "application/pdf");
                                try
                                {
                                    // startActivity throws when no installed app handles
                                    // "application/pdf". That case is reported to the user instead
                                    // of crashing.
                                    startActivity(target);
                                }
                                catch(Exception er)
                                {
                                    er.printStackTrace();
                                    showInformativeMessage(getString(R.string.SalesOrderPDFViewerApplicationNotFound));
                                }
                            }
                            else
                            {
                                showGeneralMessage(getString(R.string.SalesOrderNoPdfWithTheSpecifiedNameWasFound, files.get(item).getFileName()));
                            }
                        }
                    }
            );
            AlertDialog alertDownload = builder.create();
            alertDownload.show();
        }
        else
        {
            SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(activityContext);
            GetPDFFiles getPDFFiles = new GetPDFFiles(activityContext, files.get(item).getIsLocalFile(), files.get(item).getURI(), files.get(item).getFileName(), properties, item);
            getPDFFiles.execute(files.get(item).getMediaID());
        }
    }

    /**
     * Reads the Downloaded column for the media row, where 1 means downloaded. A database error or
     * a missing row throws, after closing the database. When the flag is not 1 and the download
     * manager is configured, a queued download for this media ID may turn the answer into true.
     */
    private boolean isFileDownloaded(int mediaID) throws Exception
    {
        SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(activityContext);
        LocalDbManager manager = new LocalDbManager(properties.getDBContext(), properties.getSLMID(),properties);
        manager.openDBReadable();

        // mediaID is an int, so the concatenation always yields a plain number in the query.
        String selectQuery = "select Downloaded from tblMedia where MediaID="+ mediaID;
        DbResult<Cursor> dbResult = manager.executeQueryInLocalDB(selectQuery);
        if(dbResult.getErrorOccured())
        {
            manager.closeDB();
            throw new Exception(dbResult.getErrorMessage());
        }
        Cursor cursor = dbResult.getResult();
        cursor.moveToFirst();

        // The row count is checked before getInt, because on an empty cursor moveToFirst finds no
        // row to read.
        if(cursor.getCount() == 0)
        {
            manager.closeDB();
            throw new Exception(activityContext.getString(R.string.SalesOrderDownloadedForTheMediaIDNotFound));
        }

        boolean isFileDownloaded = cursor.getInt(0) == 1;
        // Closed before the download manager path, which opens its own connection in
        // UpdateDownloadedField.
        manager.closeDB();

        boolean isDownloadManagerUsed = ((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().isDownloadManagerUsed();
        if(!isFileDownloaded && isDownloadManagerUsed)
        {
            SalesSharedPreferencesManager preferencesManager = new SalesOrderDatabaseProperties(activityContext).getPreferencesManager();
            EnqueuedFile file = preferencesManager.getEnqueuedFile(mediaID);

            if(file != null)
            {
                return UpdateDownloadFileStatus(file, preferencesManager, properties);
            }
        }
        return isFileDownloaded;
    }

    /**
     * Asks the DownloadManager for the queued download's status. On success with the file on disk,
     * the row is marked downloaded, the queue entry is removed only if that update worked, and
     * true is returned. On success without the file, false is returned and the entry stays. On
     * failure, the download, the queue entry and the file are removed and false is returned. Any
     * other status returns false with no change.
     */
    private boolean UpdateDownloadFileStatus(EnqueuedFile enqueuedFile, SalesSharedPreferencesManager preferencesManager, SalesOrderDatabaseProperties properties)
    {
        DownloadManager manager = (DownloadManager)this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadReference = enqueuedFile.getId();
        int downloadStatus = DownloadManagerMethods.GetDownloadStatus(manager,downloadReference);
        String fileName = enqueuedFile.getFileName();

        if(downloadStatus == DownloadManager.STATUS_SUCCESSFUL)
        {
            boolean fileExists = DownloadManagerMethods.isFileExists(fileName);

            if(fileExists)
            {
                if(UpdateDownloadedField(properties, enqueuedFile.getMediaId(), 1))
                {
                    preferencesManager.removeEnqueuedFile(enqueuedFile);
                }
                return true;
            }
        }
        else if(downloadStatus == DownloadManager.STATUS_FAILED)
        {
            manager.remove(downloadReference);
            preferencesManager.removeEnqueuedFile(enqueuedFile);
            DownloadManagerMethods.deleteMediaFile(fileName);
        }
        return false;
    }

    /**
     * Sets Downloaded on the tblMedia row for this media ID. The database is closed before the
     * result is checked. An error is written to the log file via CommunicationWithWSReporter and
     * gives false, otherwise the method returns true.
     */
    private boolean UpdateDownloadedField(SalesOrderDatabaseProperties properties, int mediaID, int value)
    {
        LocalDbManager manager = new LocalDbManager(properties.getDBContext(), properties.getSLMID(),properties);
        manager.openDBWritable();
        ContentValues values = new ContentValues();
        values.put("Downloaded", value);
        DbResult dbResult = manager.makeUpdate("tblMedia", values, "MediaID = " + mediaID, null);
        manager.closeDB();

        if(dbResult.getErrorOccured())
            CommunicationWithWSReporter.writeToFile("CustomerDetailsFilesFragment -> UpdateDownloadedField Error: " + dbResult.getErrorMessage());

        return !dbResult.getErrorOccured();
    }

    @Override
    protected void retrieveHandler()
    {
        // Takes the handler from the host activity. This is called again from constructList when
        // it is still null.
        detailHandler = ((SalesOrderActivity)activityContext).getHandler();

    }

    @Override
    protected void setDetailsAdapter()
    {
        // The adapter needs detailsXML, so this runs only after parsing succeeds.
        // initItemsIfNeeded gets the adapter, XML, context and progress dialog to fill the items.
        setListAdapter(new SalesOrderDetailListViewAdapter(this, inflater, detailHandler, this.detailsXML));
        detailHandler.initItemsIfNeeded((SalesOrderDetailListViewAdapter)this.getListAdapter(),detailsXML,activityContext,progressDialog);
    }

    /**
     * Returns null when the file is absent, so callers can show a "not found" message instead of
     * launching a viewer.
     */
    private File getMediaAbsoluteLocalPath(String filename, String customerMediaID)
    {
        String filepath = Utils.getWorkingFolderAbsolutePath()+ "/Media/" + customerMediaID +"-"+ filename;

        File file =  new File(filepath);
        if(file.exists()){
            return file;
        }
        else
        {
            return null;
        }

    }

    /**
     * Loads the items of an existing order, given its header id, into the adapter installed by
     * setDetailsAdapter.
     */
    public void initItemsForCopyOrder(String stheadid){
        detailHandler.initItemsForCopyOrder((SalesOrderDetailListViewAdapter)this.getListAdapter(),detailsXML,activityContext,progressDialog,stheadid);
    }

    /**
     * Adds a task fragment tagged "CalculateOnlineDiscounts" for the current invmasterid, but only
     * when none with that tag exists, so a running calculation is not started twice.
     */
    private void calculateDiscountsOnline(){
        FragmentManager fm = activityContext.getSupportFragmentManager();
        CalculateOnlineDiscountsTaskFragment calculateOnlineDiscountsTaskFragment = (CalculateOnlineDiscountsTaskFragment) fm.findFragmentByTag("CalculateOnlineDiscounts");
        if (calculateOnlineDiscountsTaskFragment == null) {
            String invmasterid = ((SalesOrderApp)activityContext.getApplication()).getInvmasterid();
            calculateOnlineDiscountsTaskFragment = CalculateOnlineDiscountsTaskFragment.newInstance(invmasterid);
            fm.beginTransaction().add(calculateOnlineDiscountsTaskFragment, "CalculateOnlineDiscounts").commit();
        }
    }

    /**
     * Removes that task fragment when present. The transaction is committed only in that case.
     */
    public void removeCalculateOnlineDiscountsTaskFragment(){
        FragmentManager fm = activityContext.getSupportFragmentManager();
        CalculateOnlineDiscountsTaskFragment calculateOnlineDiscountsTaskFragment = (CalculateOnlineDiscountsTaskFragment) fm.findFragmentByTag("CalculateOnlineDiscounts");
        FragmentTransaction transaction = fm.beginTransaction();
        if (calculateOnlineDiscountsTaskFragment != null) {
            transaction.remove(calculateOnlineDiscountsTaskFragment).commit();
        }
    }

    private void calculateDiscountsOnDemand(){
        // Acts only when the configuration flag is exactly 1. This matches onCreateOptionsMenu,
        // which hides the menu entry when the flag is 0.
        if(((SalesOrderApp)getActivity().getApplication()).getConfigurationObject().getCalculateDiscountOnDemand() == 1){
            mCalculateDiscountCallback.calulateDiscountsOnDemand();
        }
    }

    /**
     * Re-adds products that were picked while a PDF was open and kept in the app holder. When any
     * are restored, a pending sticky PassParametersFromCatalogueEvent is removed, so onEvent does
     * not also receive it. The stored list is cleared in every case, so it is applied at most
     * once.
     */
    public void retrieveProductsFromPdf(){
        ArrayList<CatalogueObjectRow> productsArr = AppHolderUtilities.restoreProductsFromPDF(activityContext);
        if(productsArr!=null && productsArr.size()>0){
            addNewObjectInListView(productsArr);
            EventBus eventBus = EventBus.getDefault();
            PassParametersFromCatalogueEvent stickyEvent = eventBus.getStickyEvent(PassParametersFromCatalogueEvent.class);
            if(stickyEvent != null)
                eventBus.removeStickyEvent(stickyEvent);
        }
        AppHolderUtilities.clearPrevioussRetrievedProductsFromPDF(activityContext);
    }

    @Override
    public void onEvent(PassParametersFromCatalogueEvent event){
        // After the base class handles the catalogue event, the products stored from a PDF session
        // are cleared, so retrieveProductsFromPdf will not add them later.
        super.onEvent(event);
        AppHolderUtilities.clearPrevioussRetrievedProductsFromPDF(activityContext);
    }

    /**
     * Parses the sales order details XML from the configuration while a progress dialog shows. On
     * success the adapter is installed, on error the parser's message is shown and no adapter is
     * set.
     */
    private class ParseSalesOrderDetailsXML extends AsyncTask<Void, Void, Void>
    {
        private boolean errorInXml;
        private String errorMessage;

        @Override
        protected void onPreExecute()
        {
            // Reset on each run so a previous error does not carry over.
            errorInXml = false;
            errorMessage = "";
            progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle),getString(R.string.SalesOrderDetailsParseDetailsXML));
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            ConfigObjectSales configurationObject = ((SalesOrderApp)activityContext.getApplication()).getConfigurationObject();
            // detailsXML is a base-class field assigned on the background thread and read later on
            // the main thread in onPostExecute and by GetProductsByProductID.
            detailsXML = new DetailsXML(configurationObject.getSalesOrderDetailsXml());

            if(detailsXML.hasErrorOccured())
            {
                errorInXml = true;
                errorMessage =detailsXML.getErrorMessage();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            dismissActivitysProgressDialog();

            if(errorInXml)
            {
                showInformativeMessage(errorMessage);
            }
            else
            {
                setDetailsAdapter();
            }

        }
    }

    /**
     * Looks up the chosen catalogue rows in the local database, builds order items and passes them
     * to the activity. Progress shows in the catalogue dialog's progress bar when that dialog is
     * visible, otherwise in a progress dialog that is created only if none is already showing.
     */
    private class GetProductsByProductID extends AsyncTask<ArrayList<CatalogueObjectRow>, Void, JSONArray>
    {
        ArrayList<CatalogueObjectRow> ProductAndStiArray;
        ArrayList<String> productIDs;

        protected void onPreExecute()
        {
            if(dialogListener.isDialogFragmentVisible())
                dialogListener.enableProgressBarUpdateTextView(getString(R.string.SalesOrderCatalogueProgressDialogGettingProducts), true);
            else
            {
                if(!(progressDialog!= null && progressDialog.isShowing()))
                {
                    progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle),getString(R.string.SalesOrderCatalogueProgressDialogGettingProducts));
                }
            }
        }
        protected JSONArray doInBackground(ArrayList<CatalogueObjectRow> ... params)
        {
            ProductAndStiArray = params[0];
            productIDs= new ArrayList<String>();
            // Product ids are collected in request order and used only for the database query. The
            // results are matched back by stiid.
            for ( CatalogueObjectRow objRow: ProductAndStiArray ) {
                productIDs.add(objRow.getId());
            }
            // A price list id is passed only when searching in the basic PST is configured and the
            // configured pstid exists and differs from the current one or there is no current one.
            // For example, configured 4 with current 7 gives 4, and configured 4 with current 4
            // gives null.
            Integer pstid = null;
            if(((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getSearchInBasicPST()){
                if( ((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getPstid()!=null &&
                        ( ((SalesOrderApp)activityContext.getApplication()).getCurrentPSTID()== null ||
                                !((SalesOrderApp)activityContext.getApplication()).getCurrentPSTID().equals(((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getPstid()) ))
                    pstid =((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getPstid();
            }
            JSONArray jsonArray = DatabaseFunctions.getProductByProductID(activityContext,productIDs,pstid,detailsXML);
            return jsonArray;
        }
        protected void onPostExecute(JSONArray jArray)
        {
            // Progress is hidden the same way it was shown in onPreExecute, depending on whether
            // the catalogue dialog is visible.
            if(dialogListener.isDialogFragmentVisible())
                dialogListener.enableProgressBarUpdateTextView("", false);
            else
                dismissActivitysProgressDialog();

            // A null array means the query itself failed.
            if(jArray == null)
            {
                showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
            }
            else
            {
                try
                {
                    // The response's first element holds "success", a "description" used on
                    // failure, and "data" with one row per found product.
                    JSONObject jObj = jArray.getJSONObject(0);
                    boolean success = jObj.getBoolean("success");
                    if(!success){
                        showInformativeMessage(jObj.getString("description"));
                        return;
                    }
                    JSONArray jArr = jObj.getJSONArray("data");
                    ((SalesOrderActivity)activityContext).setNopricestring("");
                    if(jArr != null)
                    {
                        parseProductDetails(jArr);
                    }
                }
                catch(Exception ex)
                {
                    // On any parse error the list is redrawn, the handler is written back to the
                    // activity and the message is shown. Items built before the error are not
                    // handed over.
                    updateListAdapter();
                    ((SalesOrderActivity)activityContext).setHandler(detailHandler);
                    showInformativeMessage(ex.getMessage());
                }

            }

        }

        /**
         * For each requested row, finds the JSON row with the same stiid (case-insensitive) and
         * builds an item at the same index of productsArray. Unmatched rows, rows skipped for
         * negative quantities and rows without a price leave null slots. Names of unpriced
         * products are gathered in the activity's no-price string and shown after the loop.
         */
        private void parseProductDetails(JSONArray jArr) throws Exception
        {
            int itemsCount = ProductAndStiArray.size();
            SalesOrderProductItem[] productsArray = new SalesOrderProductItem[itemsCount];
            JSONObject jObj = null;

            for(int i = 0; i<ProductAndStiArray.size(); i++)
            {
                String stiid ="";
                float qtyA = 0;
                float qtyB =0 ;
                JSONObject jObjFound = null;
                // tempPosition becomes i when a match is found, so each item lands at the same
                // index as its request.
                int tempPosition = -1;

                SalesOrderProductItem item = new SalesOrderProductItem();

                try
                {
                    CatalogueObjectRow loopProductAndStiObj = ProductAndStiArray.get(i);
                    // Read once per row. A value of 1 lets negative quantities through and forces
                    // quantity B to be derived from A.
                    int AllowNegativeQuantities = ((SalesOrderApp)getActivity().getApplication()).getConfigurationObject().getAllowNegativeQuantities();

                    for (int j =0; j< jArr.length(); j++) {
                        jObj = jArr.getJSONObject(j);

                        if (jObj.getString("stiid").equalsIgnoreCase(loopProductAndStiObj.getId()))
                        {
                            jObjFound = jObj;
                            tempPosition = i;

                            stiid = loopProductAndStiObj.getId();

                            // A quantity of -1 or lower is kept only when negative quantities are
                            // allowed, otherwise it stays 0. For example, qtyA -2 with the flag at
                            // 0 gives 0, and -0.5 is kept.
                            if(loopProductAndStiObj.getQtyA() > -1 || AllowNegativeQuantities==1){
                                qtyA = loopProductAndStiObj.getQtyA();
                            }
                            if(loopProductAndStiObj.getQtyB() > -1 || AllowNegativeQuantities==1){
                                qtyB = loopProductAndStiObj.getQtyB();
                            }
                            break;
                        }
                    }

                    // A blank stiid means no JSON row matched, so nothing is built for this
                    // request.
                    if(!StringUtils.isBlank(stiid))
                    {
                        CatalogueAdditionalQtys additionalObj = ProductAndStiArray.get(tempPosition).getAdditionalQtysObj();

                        // Products with only negative quantities and stock are skipped unless negative quantities are allowed
                        if(!(qtyA < 0 && qtyB < 0 && ProductAndStiArray.get(tempPosition).getCusStock() < 0 && AllowNegativeQuantities == 0))
                        {
                            item.setStiid(stiid);
                            item.setStiblock(loopProductAndStiObj.isProductBlocked());

                            item.setQuantity(RoundingFunctions.RoundQty(qtyA));

                            // The ratio and packaging fields fall back to 1 when they are missing,
                            // the text "null" or 0, so none of them is ever stored as 0.
                            float stiratiofrom = 1;
                            if(!jObjFound.isNull("stiratiofrom") && !jObjFound.getString("stiratiofrom").equalsIgnoreCase("null") && jObjFound.getDouble("stiratiofrom")!=0)
                                stiratiofrom = (float)jObjFound.getDouble("stiratiofrom");
                            item.setStiratiofrom(stiratiofrom);

                            float stiratioto = 1;
                            if(!jObjFound.isNull("stiratioto") && !jObjFound.getString("stiratioto").equalsIgnoreCase("null") && jObjFound.getDouble("stiratioto")!=0)
                                stiratioto = (float)jObjFound.getDouble("stiratioto");
                            item.setStiratioto(stiratioto);

                            float packagingqty = 1;
                            if (!jObjFound.isNull("packagingqty") && !jObjFound.getString("packagingqty").equalsIgnoreCase("null") && jObjFound.getDouble("packagingqty")!=0)
                                packagingqty = (float)jObjFound.getDouble("packagingqty");
                            item.setPackagingQty(packagingqty);

                            // Quantity B is derived from the rounded A through the ratios when B
                            // is 0 and A is positive, and always when negative quantities are
                            // allowed, which overwrites any B given. For example, qtyA 5 and qtyB
                            // 0 give a B computed from 5.
                            if((qtyB == 0 && qtyA > 0) || AllowNegativeQuantities==1)
                                qtyB = CalculateQtys.CalculateOtherQty(true,Float.valueOf(RoundingFunctions.RoundQty(qtyA)),stiratiofrom,stiratioto);
                            item.setQuantityB(RoundingFunctions.RoundQty(qtyB));

                            if(jObjFound.isNull("defaultuniid")==false && !jObjFound.getString("defaultuniid").equalsIgnoreCase("null"))
                                item.setDefaultUniid(jObjFound.getString("defaultuniid"));

                            if(jObjFound.isNull("uniidb")==false && !jObjFound.getString("uniidb").equalsIgnoreCase("null"))
                                item.setUniidb(jObjFound.getString("uniidb"));

                            if(additionalObj!=null) {
                                // A value of -1 in the additional quantities is stored as 0.
                                item.setFreshQty(additionalObj.getFreshQty()==-1?0:additionalObj.getFreshQty());

                                item.setFreeQty(additionalObj.getFreeQty()==-1?0f:additionalObj.getFreeQty());
                                item.setFreeUniid(item.getDefaultUniid());
                                // The free quantity is taken in the default unit. If that unit
                                // equals the B unit, it becomes free B and free A is derived,
                                // otherwise it becomes free A and free B is derived. Both units
                                // are set above, so this order of steps is needed.
                                if (item.getFreeUniid() != null && item.getFreeUniid().equalsIgnoreCase(item.getUniidb())) {
                                    item.setFreeQtyB(item.getFreeQty());
                                    item.setFreeQtyA(CalculateQtys.CalculateOtherQty(false, item.getFreeQtyB(), item.getStiratiofrom(), item.getStiratioto()));
                                } else {
                                    item.setFreeQtyA(item.getFreeQty());
                                    item.setFreeQtyB(CalculateQtys.CalculateOtherQty(true, item.getFreeQtyA(), item.getStiratiofrom(), item.getStiratioto()));
                                }

                                item.setOtherQty(additionalObj.getOtherQty()==-1?0f:additionalObj.getOtherQty());

                                item.setFreshUniid(additionalObj.getFreshUniid());
                                item.setOtherUniid(additionalObj.getOtherUniid());
                                item.setCusStockUniid(ProductAndStiArray.get(tempPosition).getCusStockUniid());

                            }

                            if(!jObjFound.isNull("allowfresh")  && !jObjFound.getString("allowfresh").equalsIgnoreCase("null"))
                                item.setAllowFresh(jObjFound.getInt("allowfresh")==1?true:false);

                            if(!jObjFound.isNull("allowfree") && !jObjFound.getString("allowfree").equalsIgnoreCase("null"))
                                item.setAllowFree(jObjFound.getInt("allowfree") == 1 ? true : false);

                            if(!jObjFound.isNull("allowother")  && !jObjFound.getString("allowother").equalsIgnoreCase("null"))
                                item.setAllowOther(jObjFound.getInt("allowother")==1?true:false);

                            if(!jObjFound.isNull("allowcusstock")  && !jObjFound.getString("allowcusstock").equalsIgnoreCase("null"))
                                item.setAllowCusStock(jObjFound.getInt("allowcusstock")==1?true:false);

                            if(jObjFound.isNull("uniida")==false && !jObjFound.getString("uniida").equalsIgnoreCase("null"))
                                item.setUniida(jObjFound.getString("uniida"));

                            if(jObjFound.isNull("extrainfo")==false && !jObjFound.getString("extrainfo").equalsIgnoreCase("null"))
                                item.setExtraInfo(jObjFound.getString("extrainfo"));

                            // A customer stock of -1 or lower is left unset on the item.
                            if(ProductAndStiArray.get(tempPosition).getCusStock()> -1)
                                item.setCusStock(RoundingFunctions.RoundQty(ProductAndStiArray.get(tempPosition).getCusStock()));

                            if(jObjFound.isNull("weight")==false && !jObjFound.getString("weight").equalsIgnoreCase("null"))
                                item.setUnitWeight((float)jObjFound.getDouble("weight"));

                            item.setCode(jObjFound.getString("codcode"));

                            item.setProductName(jObjFound.getString("stiname"));

                            // Only rows with a price become items. Rows without one go to the
                            // no-price list in the else branch below.
                            if (!jObjFound.isNull("price") && !jObjFound.getString("price").equalsIgnoreCase("null"))
                            {
                                item.setPrice((float)jObjFound.getDouble("price"));

                                if(jObjFound.isNull("vatid")==false)
                                    item.setVatid(jObjFound.getInt("vatid"));

                                // With stp discounts enabled, the item and price list discounts
                                // come from the stp fields. Otherwise only the item discount is
                                // set, from stidiscount.
                                if(((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getUseStpDiscounts()){
                                    if(!jObjFound.isNull("stpitemdiscpcnt")  && !jObjFound.getString("stpitemdiscpcnt").equalsIgnoreCase("null"))
                                        item.setItemDiscount((float)jObjFound.getDouble("stpitemdiscpcnt"));

                                    if(!jObjFound.isNull("stppricelistdiscpcnt")  && !jObjFound.getString("stppricelistdiscpcnt").equalsIgnoreCase("null"))
                                        item.setPricelistDiscount((float)jObjFound.getDouble("stppricelistdiscpcnt"));
                                }else{
                                    if(!jObjFound.isNull("stidiscount")  && !jObjFound.getString("stidiscount").equalsIgnoreCase("null"))
                                        item.setItemDiscount((float)jObjFound.getDouble("stidiscount"));

                                }
                                if(jObjFound.isNull("vatpcnt")==false && !jObjFound.getString("vatpcnt").equalsIgnoreCase("null"))
                                    item.setVatPcnt((float)jObjFound.getDouble("vatpcnt"));

                                if(!jObjFound.isNull("DiscGroupID")  && !jObjFound.getString("DiscGroupID").equalsIgnoreCase("null"))
                                    item.setStiDiscGroupID(jObjFound.getInt("DiscGroupID"));

                                // Customer and payment discounts come from the application state,
                                // so every item in this batch gets the same values.
                                item.setCustomerDiscount(((SalesOrderApp)activityContext.getApplication()).getCustomerObject().getCusDiscount());

                                item.setPaymentDiscount(((SalesOrderApp)activityContext.getApplication()).getCPMDiscountPcnt());

                                if(jObjFound.isNull("pstid")==false && !jObjFound.getString("pstid").equalsIgnoreCase("null"))
                                    item.setPstID(jObjFound.getInt("pstid"));

                                if(!jObjFound.isNull("stock")  && !jObjFound.getString("stock").equalsIgnoreCase("null"))
                                    item.setProductStock(RoundingFunctions.RoundQty((float)jObjFound.getDouble("stock")));

                                // Extra editable columns with a stored value may change item
                                // fields through updateAlterValue, which returns the item to keep
                                // using. The full column list is attached afterwards.
                                if(ProductAndStiArray.get(tempPosition).getExtraEditableColumns()!=null){
                                    ArrayList<CatalogueExtraEditableField> objRowExtraEditableColumns =  ProductAndStiArray.get(tempPosition).getExtraEditableColumns();
                                    for(int k=0;k<objRowExtraEditableColumns.size();k++){
                                        if(objRowExtraEditableColumns.get(k).getStorevalue()!=null) {
                                            if (CatalogueExtraEditableField.isAlterValue(objRowExtraEditableColumns.get(k).getDatamember()))
                                                item = (SalesOrderProductItem) CatalogueExtraEditableField.updateAlterValue(objRowExtraEditableColumns.get(k).getDatamember(), objRowExtraEditableColumns.get(k).getStorevalue(), item);
                                        }
                                    }
                                    item.setExtraEditableColumns(objRowExtraEditableColumns);
                                }
                                item.setSpecialDiscountType(0);

                                if(!jObjFound.isNull("stiudfchar1")  && !jObjFound.getString("stiudfchar1").equalsIgnoreCase("null"))
                                    item.setSTIUdfChar1(jObjFound.getString("stiudfchar1"));

                                if(!jObjFound.isNull("stiudfchar2")  && !jObjFound.getString("stiudfchar2").equalsIgnoreCase("null"))
                                    item.setSTIUdfChar2(jObjFound.getString("stiudfchar2"));

                                if(!jObjFound.isNull("stiudfchar3")  && !jObjFound.getString("stiudfchar3").equalsIgnoreCase("null"))
                                    item.setSTIUdfChar3(jObjFound.getString("stiudfchar3"));

                                if(!jObjFound.isNull("stiudfchar4")  && !jObjFound.getString("stiudfchar4").equalsIgnoreCase("null"))
                                    item.setSTIUdfChar4(jObjFound.getString("stiudfchar4"));

                                if(!jObjFound.isNull("stiudfchar5")  && !jObjFound.getString("stiudfchar5").equalsIgnoreCase("null"))
                                    item.setSTIUdfChar5(jObjFound.getString("stiudfchar5"));

                                if(!jObjFound.isNull("stiudffloat1")  && !jObjFound.getString("stiudffloat1").equalsIgnoreCase("null"))
                                    item.setSTIUdfFloat1(jObjFound.getString("stiudffloat1"));

                                if(!jObjFound.isNull("stiudfint1")  && !jObjFound.getString("stiudfint1").equalsIgnoreCase("null"))
                                    item.setSTIUdfInt1(jObjFound.getString("stiudfint1"));

                                if(!jObjFound.isNull("stiudfmon1")  && !jObjFound.getString("stiudfmon1").equalsIgnoreCase("null"))
                                    item.setSTIUdfMon1(jObjFound.getString("stiudfmon1"));

                                if(!jObjFound.isNull("efk")  && !jObjFound.getString("efk").equalsIgnoreCase("null"))
                                    item.setEfk((float)jObjFound.getDouble("efk"));

                                // One [name, value] pair is built per configured extra, with an
                                // empty value when the JSON field is null. Extras without a field
                                // leave both slots null.
                                if(detailsXML.getExtras()!=null && detailsXML.getExtras().size() != 0) {
                                    String[][] product_additional_info = new String[detailsXML.getExtras().size()][2];
                                    for (int h = 0; h < detailsXML.getExtras().size(); h++) {
                                        if (detailsXML.getExtras().get(h).getField() != null) {
                                            product_additional_info[h][0] = detailsXML.getExtras().get(h).getName();
                                            product_additional_info[h][1] = "";
                                            if (!jObjFound.isNull(detailsXML.getExtras().get(h).getName())) {
                                                product_additional_info[h][1] = jObjFound.getString(detailsXML.getExtras().get(h).getName());
                                            }
                                        }
                                    }
                                    item.setAdditionalProductInfo(product_additional_info);
                                }
                                // Stored at the request's index, so productsArray keeps the order
                                // of the catalogue rows.
                                productsArray[tempPosition] = item;

                            }
                            else
                            {

                                String nopricestring = ((SalesOrderActivity)activityContext).getNopricestring();
                                // Each unpriced name is followed by ", ". The trailing separator
                                // is cut off before display.
                                nopricestring += jObjFound.getString("stiname") +", ";
                                ((SalesOrderActivity)activityContext).setNopricestring(nopricestring);
                            }

                        }
                    }
                }
                catch(Exception ex)
                {
                    // Rethrown with a non-null message, using toString when getMessage is null, so
                    // the dialog in onPostExecute always has text. One bad row stops the whole
                    // batch.
                    throw new Exception(ex.getMessage()!=null?ex.getMessage():ex.toString());
                }
            }

            // The array is handed over with any null slots. The activity then checks existence
            // starting from index 0.
            if(itemsCount > 0)
            {
                ((SalesOrderActivity)activityContext).setTempProductsArray(productsArray);
                ((SalesOrderActivity)activityContext).checkIfItemExistence(0);
            }
            if(!((SalesOrderActivity)activityContext).getNopricestring().equalsIgnoreCase("")){
                // Removes the trailing two characters ", ". For example, "A, B, " becomes "A, B".
                String nopricearr = ((SalesOrderActivity)activityContext).getNopricestring().substring(0, ((SalesOrderActivity)activityContext).getNopricestring().length() - 2);
                showInformativeMessage(getString(R.string.SalesOrderDetailNoPricesForProducts) + nopricearr);
            }
        }

    }


    /**
     * Fetches one media file through MediaProcess under a progress dialog naming the file. It
     * stores the file on the files entry at position and opens it in a PDF viewer. On failure the
     * MediaProcess error message is shown.
     */
    private class GetPDFFiles extends MediaProcess
    {
        private String mediaFileName;
        private int position;
        /**
         * position is the index into files whose entry receives the fetched file.
         */
        public GetPDFFiles(Activity callersActivity, int isLocal,String uri, String mediaFileName, DatabaseCommunicationProperties databaseProperties, int position )
        {
            super(callersActivity, isLocal, uri,mediaFileName, databaseProperties);
            this.mediaFileName = mediaFileName;
            this.position = position;

        }
        @Override
        protected void onPreExecute()
        {
            progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle),getString(R.string.SalesOrderActivityDetailsGettingFiles)+" " + mediaFileName);
        }
        @Override
        protected void onPostExecute(File file)
        {
            dismissActivitysProgressDialog();
            // errorOccured and errorMessage are MediaProcess fields. A file is opened only when it
            // is non-null and no error was flagged.
            if(file != null && !errorOccured)
            {
                // Stored on the entry so the same file object is used for the viewer URI below.
                files.get(position).setMediaFile(file);

                Intent target = new Intent(Intent.ACTION_VIEW);
                Uri outputFileUri = FileProvider.getUriForFile(getContext(),getContext().getApplicationContext().getPackageName() + ".provider", files.get(position).getMediaFile());
                Utils.grantUriPermissions(getContext(), target, outputFileUri);
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                target.setDataAndType(outputFileUri, "application/pdf");
                try
                {
                    startActivity(target);
                }
                catch(Exception er)
                {
                    er.printStackTrace();
                    showInformativeMessage(getString(R.string.SalesOrderPDFViewerApplicationNotFound));
                }

            }
            else
            {
                showInformativeMessage(errorMessage);
            }

        }


    }
}
