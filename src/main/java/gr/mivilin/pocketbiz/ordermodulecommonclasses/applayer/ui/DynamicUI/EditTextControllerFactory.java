/*
 * Creates an EditTextController for one header field, using the value and save mode given at
 * construction. For the signed decimal number input type, the mode selects the last constructor
 * argument: mode 0 passes 0, mode 1 passes the delay in seconds from the global configuration, and
 * mode 2 passes true. Any other input type gets a plain controller, whatever the mode. A number
 * type with a mode outside 0 to 2 yields null.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import android.content.Context;
import android.text.InputType;

import gr.mivilin.dynamicforms.controllers.EditTextController;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUIField;

public class EditTextControllerFactory {

    /**
     * Holds a DynamicFormSaveMode value (0 default, 1 delay, 2 lost focus).
     */
    private int mMode;
    private Context mCtx;
    private HeaderItemUIField mHeaderItemUIField;
    private String mValue;
    public EditTextControllerFactory(Context context, HeaderItemUIField headerItemUIField, String value, int mode) {
        mCtx=context;
        mHeaderItemUIField=headerItemUIField;
        mValue = value;
        mMode = mode;
    }

    public EditTextController create(int inputType){
       switch (inputType){
          // Matches only the exact combination of the three flags; for example TYPE_CLASS_NUMBER
          // alone goes to the default branch.
          case InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED:
              switch (mMode) {
                  case 0:
                      return new EditTextController(mCtx, mHeaderItemUIField.getDatamember(), mHeaderItemUIField.getTitle(), null, mHeaderItemUIField.getRequired(), mHeaderItemUIField.getEditable(), mHeaderItemUIField.getMultiline(), mValue, R.attr.DynamicFormEditText, R.attr.DynamicFormLabelTextView, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, 0);
                  case 1:
                      // Reads the configuration on every call, so a global configuration must be
                      // loaded when mode is 1.
                      return new EditTextController(mCtx, mHeaderItemUIField.getDatamember(), mHeaderItemUIField.getTitle(), null, mHeaderItemUIField.getRequired(), mHeaderItemUIField.getEditable(), mHeaderItemUIField.getMultiline(), mValue, R.attr.DynamicFormEditText, R.attr.DynamicFormLabelTextView, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getDynamicFormEdittextDelaySec());
                  case 2:
                      return new EditTextController(mCtx, mHeaderItemUIField.getDatamember(), mHeaderItemUIField.getTitle(), null, mHeaderItemUIField.getRequired(), mHeaderItemUIField.getEditable(), mHeaderItemUIField.getMultiline(), mValue, R.attr.DynamicFormEditText, R.attr.DynamicFormLabelTextView, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, true);
              }
              // Reached only for a mode outside 0 to 2, and leads to the null return below.
              break;
          default:
              // Plain text controller that ignores the mode. The value is passed as is, as in
              // the number branch.
              return new EditTextController(mCtx, mHeaderItemUIField.getDatamember(), mHeaderItemUIField.getTitle(), null, mHeaderItemUIField.getRequired(), mHeaderItemUIField.getEditable(), mHeaderItemUIField.getMultiline(), mValue, R.attr.DynamicFormEditText, R.attr.DynamicFormLabelTextView);
       }
        // Callers get null here only for the number input type with an unknown mode.
        return null;
    }
}
