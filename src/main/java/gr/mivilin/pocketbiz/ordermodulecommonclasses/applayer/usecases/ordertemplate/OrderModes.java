package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int (or Integer) that holds one of the OrderModeConstants values. SOURCE retention: lint
 * checks it, and it is absent at run time.
 */
@IntDef(value = {OrderModeConstants.NEW_ORDER, OrderModeConstants.EDIT_ORDER_BEFORE_SYNC,
        OrderModeConstants.EDIT_ORDER_AFTER_SYNC, OrderModeConstants.RESTORE_ORDER_FROM_CRASH,
        OrderModeConstants.VIEW_ORDER})
@Retention(RetentionPolicy.SOURCE)
public @interface OrderModes {
}
