/*
 * Holds the five order-mode codes, 1 to 5, as int constants. These are the values the OrderModes
 * IntDef lists.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

/**
 * The order modes an order screen can run in. 0 is not a mode: the bundle holder returns it for
 * an order whose mode was never stored. The sales screen hides its editing actions in VIEW_ORDER
 * (5) and enables copying in NEW_ORDER (1).
 */
public class OrderModeConstants {
    public static final int NEW_ORDER = 1;
    public static final int EDIT_ORDER_BEFORE_SYNC = 2;
    public static final int EDIT_ORDER_AFTER_SYNC = 3;
    public static final int RESTORE_ORDER_FROM_CRASH = 4;
    public static final int VIEW_ORDER = 5;

    /**
     * The constructor is private, so the class only serves its constants.
     */
    private OrderModeConstants() {
    }
}
