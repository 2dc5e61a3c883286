/*
 * Declares the integer save modes for dynamic forms as IntDef constants, which Android lint checks
 * at compile time; SOURCE retention keeps the annotation out of compiled classes.
 * EditTextControllerFactory switches on these values 0, 1 and 2.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DynamicFormSaveModeEnum {
   @Retention(RetentionPolicy.SOURCE)
    @IntDef({DynamicFormSaveMode.DEFAULT,DynamicFormSaveMode.DELAY,DynamicFormSaveMode.LOSTFOCUS
           })
    public @interface DynamicFormSaveMode {
        int DEFAULT=0;
        int DELAY = 1;
        int LOSTFOCUS = 2;
    }
}
