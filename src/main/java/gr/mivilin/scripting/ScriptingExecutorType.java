/*
 * Integer codes for executor kinds. The source-only IntDef lets lint flag other integers wherever
 * ScriptingExecutorTypeEnum annotates a parameter.
 */
package gr.mivilin.scripting;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ScriptingExecutorType {

    public static final int NO_DEFINED = 0;
    public static final int RHINO = 1;

    @IntDef({
            NO_DEFINED,
            RHINO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScriptingExecutorTypeEnum {
    }
}
