/*
 * Turns header UI metadata into form controllers. Sections are sorted by their order, each
 * section's fields are sorted the same way, one controller per field is created from its pocketbiz
 * type, and each finished section is added to the FormController. Each section title, prefixed
 * "section_", and each field datamember is pushed onto the shared added-elements stack in draw
 * order. newSection is the section being built and is shared between the draw loops and
 * createElementFromType. refreshForm finds the controllers already added by datamember and
 * refreshes them. Most failures go to the application's error manager rather than to the caller.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import gr.mivilin.dynamicforms.FormController;
import gr.mivilin.dynamicforms.SelectorItem;
import gr.mivilin.dynamicforms.controllers.DatePickerController;
import gr.mivilin.dynamicforms.controllers.EditTextController;
import gr.mivilin.dynamicforms.controllers.FormSectionController;
import gr.mivilin.dynamicforms.controllers.SearchableSelectionController;
import gr.mivilin.dynamicforms.controllers.SelectionController;
import gr.mivilin.dynamicforms.controllers.ValueController;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUISection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FormDrawer {

    private FragmentActivity activity;
    private FormController formController;
    private Context context;
    private Stack<String> formAddedElements;
    /**
     * Set by each draw loop before its fields are built; createElementFromType adds every element
     * to it.
     */
    private FormSectionController newSection = null;

    public FormDrawer(FragmentActivity activity, FormController formController, Stack<String> formAddedElements) {
        this.activity = activity;
        // The same activity object serves as the plain Context for the controllers.
        this.context = activity;
        this.formController = formController;
        this.formAddedElements = formAddedElements;
    }

    public void drawForm(AbstractHeaderData modelHeader, boolean editable, boolean visibleOnly){
       FormModelWrapper wrapper = new FormModelWrapper(modelHeader);
        // The wrapped model is set before any element is built.
        formController.setModel(wrapper);
        try {
            List<HeaderItemUISection> headerItemUISections = modelHeader.getUIInfo(visibleOnly);
            // Sorts the list returned by getUIInfo in place.
            Collections.sort(headerItemUISections, new SectionsComparator());
            for (HeaderItemUISection section : headerItemUISections) {
                newSection = new FormSectionController(context, section.getTitle(), R.attr.DynamicFormSectionTextView);
                // Pushed before the section's fields, so the stack holds a section marker followed
                // by its datamembers.
                formAddedElements.push("section_" + section.getTitle());
                List<HeaderItemUIField> elements =  section.getUIFields();
                Collections.sort(elements, new ElementsComparator());
                for (HeaderItemUIField headerItemUIField : elements) {
                    createElementFromType(headerItemUIField, editable);
                }
                // A section joins the form only after all its fields are built.
                formController.addSection(newSection);
            }
        }
        catch (Exception e){
            // An exception from getUIInfo, a sort or addSection stops the remaining sections;
            // sections already added stay in the form.
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        }
    }

    public void refreshForm(AbstractHeaderData modelHeader) {
        try {
            // Passes false, the same flag drawForm receives as visibleOnly, so the lookup covers
            // every field the model returns.
            List<HeaderItemUISection> headerItemUISections = modelHeader.getUIInfo(false);
            for (HeaderItemUISection section : headerItemUISections) {
                newSection = new FormSectionController(context, section.getTitle(), R.attr.DynamicFormSectionTextView);
                for (HeaderItemUIField headerItemUIField : section.getUIFields()) {
                    // Any exception here stops the remaining refreshes and is only printed, not
                    // shown to the user.
                    formController.getElement(headerItemUIField.getDatamember()).refresh();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same loop as the model-based drawForm, but the caller supplies the sections and no model is
     * set on the controller.
     */
    public void drawForm(ArrayList<HeaderItemUISection> headerItemUISections,  boolean editable){

        try {
            Collections.sort(headerItemUISections, new SectionsComparator());
            for (HeaderItemUISection section : headerItemUISections) {
                newSection = new FormSectionController(context, section.getTitle(), R.attr.DynamicFormSectionTextView);
                formAddedElements.push("section_" + section.getTitle());
                List<HeaderItemUIField> elements =  section.getUIFields();
                Collections.sort(elements, new ElementsComparator());
                for (HeaderItemUIField headerItemUIField : elements) {
                    createElementFromType(headerItemUIField, editable);
                }
                formController.addSection(newSection);
            }
        }
        catch (Exception e){
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        }
    }

    private void createElementFromType(HeaderItemUIField headerItemUIField, boolean editable){
        String type = headerItemUIField.getPocketbizType();
        String itemUiFieldValue;
        // The current value is the first entry of the values map in its iteration order; an empty
        // map or a null first value gives "".
        if(headerItemUIField.getValues().size()>0 && headerItemUIField.getValues().values().toArray()[0] !=null ) {
            itemUiFieldValue = (String) headerItemUIField.getValues().values().toArray()[0];
        }else{
            itemUiFieldValue = "";
        }
        SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getDynamicFormEdittextDelaySec();
        String value;
        // The default is used only when the form is editable and the current value is empty;
        // read-only forms show the stored value. Example: editable, values empty, default "1"
        // gives "1".
        if(editable && TextUtils.isEmpty(itemUiFieldValue)) {
            value= headerItemUIField.getDefaultValue( );
        }else{
            value=itemUiFieldValue;
        }

        EditTextControllerFactory editTextControllerFactory = new EditTextControllerFactory(context, headerItemUIField, value,
                SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getDynamicFormSaveMode());
        try {
            // A null type throws NullPointerException here; the catch reports it and that
            // datamember is not pushed.
            switch (type) {


                case "price":
                case "quantity":
                case "value":
                case "discount":
                    // All four numeric types get the signed decimal input type and the configured
                    // save mode.
                    newSection.addElement(editTextControllerFactory.create(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED));

                    break;
                case "text":
                    // Built directly rather than through the factory, so the save mode does not
                    // apply; null becomes "".
                    newSection.addElement(new EditTextController(context, headerItemUIField.getDatamember(), headerItemUIField.getTitle(), null, headerItemUIField.getRequired(), headerItemUIField.getEditable(), headerItemUIField.getMultiline(), value != null ? value : "", R.attr.DynamicFormEditText, R.attr.DynamicFormLabelTextView));
                    break;
                case "date":
                    // With a format, a SimpleDateFormat built from it is passed; an invalid
                    // pattern throws IllegalArgumentException, which the catch below reports.
                    if (headerItemUIField.getFormat() != null && !headerItemUIField.getFormat().isEmpty()) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(headerItemUIField.getFormat());
                        newSection.addElement(new DatePickerController(context, headerItemUIField.getDatamember(), headerItemUIField.getTitle(), headerItemUIField.getRequired(), headerItemUIField.getEditable(), value, R.attr.DynamicFormEditText, R.attr.DynamicFormLabelTextView, simpleDateFormat));

                    } else {
                        DatePickerController datePickerController = new DatePickerController(context, headerItemUIField.getDatamember(), headerItemUIField.getTitle(), headerItemUIField.getRequired(), headerItemUIField.getEditable(), R.attr.DynamicFormEditText, R.attr.DynamicFormLabelTextView, value);
                        newSection.addElement(datePickerController);
                    }
                    break;
                case "sql": {
                    // An empty values map adds no element, but break leaves only the switch, so
                    // the datamember is still pushed below.
                    if (headerItemUIField.getValues().isEmpty()) {
                        break;
                    }
                    ArrayList<String> list = new ArrayList<>(headerItemUIField.getValues().values());
                    int defaultValue = 0;

                    if (headerItemUIField.getDefaultValue() != null && !headerItemUIField.getDefaultValue().isEmpty()) {
                        // The default value is a key; its display value's position plus one is
                        // used. Example: values {A: Alpha, B: Beta}, default "B" gives 1 + 1 = 2.
                        // An unknown key gives -1 + 1 = 0.
                        defaultValue = list.indexOf(headerItemUIField.getValues().get(headerItemUIField.getDefaultValue())) +1;
                        if (defaultValue < 0)
                            defaultValue = 0;
                    }

                    SelectionController selectionController = new SelectionController(context, headerItemUIField.getDatamember(), headerItemUIField.getTitle(), headerItemUIField.getRequired(), headerItemUIField.getEditable(), null, list, defaultValue, true, SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getTheme(), R.attr.DynamicFormSelection, R.attr.DynamicFormLabelTextView);
                    newSection.addElement(selectionController);
                    break;
                }
                case "searchlist": {
                    if (headerItemUIField.getValues().isEmpty()) {
                        break;
                    }

                    SearchableSelectionController searchableSelectionController = buildSearchableController(headerItemUIField);
                    newSection.addElement(searchableSelectionController);

                    break;
                }
                case "textview":
                    // Shows value with none of the required or editable flags the other
                    // controllers receive.
                    ValueController valueController = new ValueController(context, headerItemUIField.getDatamember(), headerItemUIField.getTitle(), value);
                    newSection.addElement(valueController);

                    break;
                default :
                    // An unknown type is reported but throws nothing, so its datamember is still
                    // pushed.
                    SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage("DynamicForms error - Invalid PocketBizType: " + type);

            }
            // Pushed after the switch for every type that did not throw, including skipped empty
            // lists and unknown types.
            formAddedElements.push(headerItemUIField.getDatamember());
        }
        catch (Exception e){
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        }
    }

    /**
     * The data source rebuilds the items from the field's values on each getItems() call, with ids
     * 0 to n-1 in map iteration order. Unlike the sql branch, the default index has no +1: with
     * values {A: Alpha, B: Beta}, default "B" gives 1, and an empty or unknown default gives -1.
     */
    private SearchableSelectionController buildSearchableController(HeaderItemUIField item) {
        SearchableSelectionController.SelectionDataSource dataSource = new SearchableSelectionController.SelectionDataSource() {
            @Override
            public List<SelectorItem> getItems() {
                int id = 0;
                List<SelectorItem> res = new ArrayList<>();
                for ( Map.Entry<String, String> value : item.getValues().entrySet() ) {
                    // id always equals the list's current size, so each item is appended.
                    res.add(id, new SelectorItem( value.getKey(), value.getValue(),id));
                    id++;
                }
                return res;
            }
        };

        ArrayList<String> list = new ArrayList<>(item.getValues().values());
        String defaultValueStr = item.getDefaultValue();
        int defaultValue = -1;
        if (defaultValueStr != null && !defaultValueStr.isEmpty()) {
            defaultValue = list.indexOf(item.getValues().get(defaultValueStr));
        }

        return new SearchableSelectionController(
            activity, item.getDatamember(), item.getTitle(), item.getRequired(), item.getEditable(),
            false, null,
            dataSource, defaultValue,
            SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getTheme(),
            R.attr.DynamicFormListView, R.attr.DynamicFormEditText,
            R.attr.DynamicFormLabelTextView, R.attr.DynamicFormSearchableTextView
        );
    }

    /**
     * Fields with a numeric order come first, in ascending order. A missing, empty or "-1" order
     * sorts after all ordered fields, and two such fields compare equal, so the stable
     * Collections.sort keeps their original order. Example: orders "3", null, "1" become "1", "3",
     * null. A non-numeric order throws NumberFormatException out of the sort, which the drawForm
     * catch reports.
     */
    private class ElementsComparator implements Comparator<HeaderItemUIField> {
        @Override
        public int compare(HeaderItemUIField o1, HeaderItemUIField o2) {
            String hui1 = (o1.getOrder()!=null && !o1.getOrder().isEmpty())?o1.getOrder():"-1";
            String hui2 = (o2.getOrder()!=null && !o2.getOrder().isEmpty())?o2.getOrder():"-1";
            int res = 0;
            if(!hui1.equals("-1") && !hui2.equals("-1")){
                res = Integer.valueOf(hui1).compareTo(Integer.valueOf(hui2));
            }
            else if(hui1.equals("-1") && !hui2.equals("-1")) res = 1;
            else if(!hui1.equals("-1") && hui2.equals("-1")) res = -1;

            return res;
        }
    }
    /**
     * Applies the same ordering rules as ElementsComparator to sections.
     */
    private class SectionsComparator implements Comparator<HeaderItemUISection> {
        @Override
        public int compare(HeaderItemUISection o1, HeaderItemUISection o2) {
            String hui1 = (o1.getOrder()!=null && !o1.getOrder().isEmpty())?o1.getOrder():"-1";
            String hui2 = (o2.getOrder()!=null && !o2.getOrder().isEmpty())?o2.getOrder():"-1";
            int res = 0;
            if(!hui1.equals("-1") && !hui2.equals("-1")){
                res = Integer.valueOf(hui1).compareTo(Integer.valueOf(hui2));
            }
            else if(hui1.equals("-1") && !hui2.equals("-1")) res = 1;
            else if(!hui1.equals("-1") && hui2.equals("-1")) res = -1;

            return res;
        }
    }
}
