/*
 * Defines the two module-type codes as plain ints. Because the IntDef has SOURCE retention, lint
 * can flag an int annotated @ModuleType that holds any other value.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kind of document module an order belongs to. PRESELL (0) is an order taken for later
 * delivery; XVAN (1) is a van sale whose document type updates quantity or value, so stock is
 * moved and document numbers are given when printing.
 */
@IntDef(value = {ModuleType.PRESELL, ModuleType.XVAN})
@Retention(RetentionPolicy.SOURCE)
public @interface ModuleType {
    int PRESELL = 0;
    int XVAN = 1;
}
