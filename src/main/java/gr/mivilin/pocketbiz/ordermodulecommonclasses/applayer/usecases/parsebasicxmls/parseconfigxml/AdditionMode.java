/*
 * Holds the two addition-mode codes as int constants, with the private constructor preventing
 * instances. The nested AdditionModeEnum IntDef lets lint flag an annotated int that holds any
 * other value.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How suggested products reach the basket, from the isCloned attribute of the ProductSuggestion
 * section. NEVER (0): only products not yet cloned are offered and they are added as they are.
 * ALWAYS (1): the selected products are duplicated into the basket.
 */
public class AdditionMode {

    public static final int NEVER = 0;
    public static final int ALWAYS = 1;

    private AdditionMode() {
    }

    @IntDef(value = {NEVER, ALWAYS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdditionModeEnum {
    }
}
