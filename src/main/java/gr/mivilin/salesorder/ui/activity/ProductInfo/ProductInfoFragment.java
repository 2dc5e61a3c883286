/*
 * Shows a read-only form of product attributes for one product id. getUI reads the product-info
 * SQL from the app bundle holder and runs it against the local SQLite database, with the id from
 * the fragment arguments as its only parameter. parseCursor groups the result rows into form
 * sections, and FormDrawer then renders them into the dynamicform_container view. The form model
 * keeps no backing values: reads return null or false, and writes are discarded.
 */
package gr.mivilin.salesorder.ui.activity.ProductInfo;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.dynamicforms.FormController;
import gr.mivilin.dynamicforms.FormModel;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUISection;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI.DynamicFormFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI.FormDrawer;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI.FormImplementation;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml.ProductInfoItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ArrayUtils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.mvp.presenter.ProductInfoFragmentPresenter;
import gr.mivilin.salesorder.mvp.view.ProductInfoFragmentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ProductInfoFragment extends DynamicFormFragment<ProductInfoFragmentView, ProductInfoFragmentPresenter> {

    /**
     * Argument key for the product id. newInstance writes it and getUI reads it.
     */
    public static final String BUNDLE_KEY_STIID = "stiid";
    public static final String TAG_PRODUCTINFO = "ProductInfoFragment";
    /**
     * Set in getUI. It is shared with the drawer and then rebuilds the views into the root layout.
     */
    public FormController formController;
    public FormDrawer drawer;
    private FormImplementation form;

    /**
     * Stack taken from the form and handed to FormDrawer. It is set back on the form after
     * drawing.
     */
    private Stack<String> formAddedElements;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_product_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout that getLayoutRes names, so getView() in getUI can find
        // dynamicform_container.
        return inflater.inflate(R.layout.fragment_product_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            getUI();
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public ProductInfoFragmentPresenter createPresenter() {
        return new ProductInfoFragmentPresenter();
    }


    /**
     * Use this to create the fragment. Without the stored id, getInt in getUI would return 0.
     */
    public static ProductInfoFragment newInstance(int stiid) {
        ProductInfoFragment fragment = new ProductInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_STIID, stiid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the form. The order is: model, then query, then section parsing, then drawing, then
     * the views placed in the container.
     */
    public void getUI() {

        form = new FormImplementation();
        formController = form.getFormController();
        formController.setModel(new FormModel() {
            @Override
            protected String getBackingValue(String datamember) {
                return null;
            }

            @Override
            public void setBackingValue(String datamember, String value) {

            }

            @Override
            protected boolean setBackingValueBoolean(String datamember, String value) {
                return false;
            }
        });

        // With no product info item, the method returns before anything is drawn. The controller
        // still has its empty model.
        ProductInfoItem item = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem();
        if (item == null) {
            return;
        }

        // Stays empty if the query fails, so in that case an empty form is drawn.
        ArrayList<HeaderItemUISection> headerItemUISectionArrayList = new ArrayList<>();
        //get sti from arguments
        String stiid = String.valueOf(getArguments().getInt(BUNDLE_KEY_STIID));

        //query
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        // The query runs inside a transaction. It is committed only after both the query and the
        // parsing succeed. endTransaction in finally always closes it.
        dbManager.openDBWritable();

        dbManager.beginTransaction();
        try {
            // The SQL text passes through replaceTokens first. The stiid is then bound as its
            // single ? parameter.
            String sqlQuery = DatabaseUtilities.replaceTokens(item.productInfoSqlOffline);

            List<ContentValues> list = DatabaseUtilities.dumpCursorRowsToValues(dbManager.getSQLiteDatabase().rawQuery(sqlQuery, new String[]{stiid}));
            headerItemUISectionArrayList = parseCursor(list);

            dbManager.commitTransaction();

        } catch (Exception ex) {
            // The error is shown, and drawing continues with the empty section list.
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
        } finally {
            dbManager.endTransaction();
        }

        formAddedElements = form.getFormAddedElementsStack();
        drawer = new FormDrawer(getActivity(), formController, formAddedElements);

        // The stack that drawForm updates is stored back on the form afterwards.
        drawer.drawForm(headerItemUISectionArrayList, true);
        form.setFormAddedElementsStack(formAddedElements);

        ViewGroup rootLayout = (ViewGroup) getView().findViewById(R.id.dynamicform_container);
        formController.recreateViews(rootLayout);

    }


    /**
     * Turns query rows into sections. Only runs of consecutive rows that share the same "Group"
     * value go into one section. For groups A, A, B, A the result is three sections: "1" A with
     * two fields, "2" B, and "3" A.
     */
    private ArrayList<HeaderItemUISection> parseCursor(List<ContentValues> list) {
        ArrayList<HeaderItemUISection> headerItemUISectionArrayList = new ArrayList<>();
        // Gives each new section a 1-based id. It counts sections, not distinct group names.
        int counter = 0;
        String group = "";
        HeaderItemUISection headerItemUISection = null;
        for (ContentValues values : list) {

            //create the section  if not exist or add field to existing
            if (!values.get("Group").toString().equals(group)) { //new Section
                group = values.get("Group").toString();
                counter++;
                headerItemUISection = new HeaderItemUISection(group, String.valueOf(counter), new ArrayList<HeaderModelUIField>());
                headerItemUISectionArrayList.add(headerItemUISection);
            } else {
                // Same group as the row before, so the field is appended to the last section
                // added.
                headerItemUISection = headerItemUISectionArrayList.get(headerItemUISectionArrayList.size() - 1);
            }
            HeaderItemUIField headerItemUIField = new HeaderItemUIField();
            // The "title" column serves as both the data member and the label.
            headerItemUIField.setDatamember(values.get("title").toString());
            headerItemUIField.setTitle(values.get("title").toString());
            // A single option, keyed "0", holds the row's "value". The same text is also the
            // default value.
            headerItemUIField.setValues(ArrayUtils.ValuesBuilder(new String[]{"0"}, new String[]{values.get("value").toString()}));
            headerItemUIField.setDefaultValue(values.get("value").toString());
            headerItemUIField.setPocketbizType("text");
            // The "position" column sets the field order, kept as a string.
            headerItemUIField.setOrder(values.get("position").toString());

            headerItemUISection.getUIFields().add(headerItemUIField);
        }

        return headerItemUISectionArrayList;
    }


}
