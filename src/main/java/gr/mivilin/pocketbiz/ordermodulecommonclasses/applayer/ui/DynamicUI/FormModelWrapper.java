package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import gr.mivilin.dynamicforms.FormModel;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Form model that keeps no values itself; it reads and writes them on the header through the
 * shared helper.
 */
public class FormModelWrapper extends FormModel {


    public AbstractHeaderData header;
    public HeaderDataHelper helper;

    public FormModelWrapper(AbstractHeaderData header) {
        this.header = header;
        helper = HeaderDataHelper.getInstance();
    }

    @Override
    public void setBackingValue(String key, String value) {

        // Failures while storing are printed and swallowed, so the caller never sees an error.
        try {
            helper.updateStoreValue(key, header, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when a store was attempted for an editable field with a changed value, and
     * false when the field is not editable or the value equals the stored one.
     */
    @Override
    public boolean setBackingValueBoolean(String key, String value) {
        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        if (!helper.getHeaderUIFieldForDatamember(key).getEditable()) {
            //then it is not editable and we just return false. were changing nothing
            return false;
        } else {
            //see if its the same field with the same value if so we dont change anything and return false
            if (!helper.compare(key, header, value)) {
                //the backingfield is not the same as the new listvie selected value and we just save the new value
                Object newValueToStore = value;
                try {
                    //we have to check if the value is mapped, then we have to put the cannonical value
                    if ("sql".equals(helper.getHeaderUIFields().get(key).getPocketbizType()) || "searchlist".equals(helper.getHeaderUIFields().get(key).getPocketbizType())) { //case of appBundle value mapped so we need cannonical value key
                        Set<Map.Entry<String, String>> entries = helper.getHeaderUIFields().get(key).getValues().entrySet();
                        for (Iterator<Map.Entry<String, String>> it = entries.iterator(); it.hasNext(); ) {
                            Map.Entry<String, String> entry = it.next();
                            if (entry.getValue().equalsIgnoreCase(String.valueOf(value))) {
                                newValueToStore = entry.getKey(); //get the cannonical value key in the map
                            }
                        }
                    }

                    helper.updateStoreValue(key, header, newValueToStore);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Still true when the store threw, since the exception is caught above.
                return true;
            } else {//the backingfield is equal to the new listvie selected value so we return false cos no change here
                return false;
            }
        }
    }

    @Override
    public String getBackingValue(String key) {
        return helper.getStoreValue(key, header);
    }
}
