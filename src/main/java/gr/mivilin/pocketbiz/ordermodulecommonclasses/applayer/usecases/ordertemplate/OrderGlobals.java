/*
 * Holds two static converters. One turns an order-mode code into its name and the other turns the
 * stored order module into a ModuleType value; the private constructor keeps the class from being
 * instantiated.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

/**
 * Conversions between the order-mode and module-type codes and what the rest of the code needs.
 */
public class OrderGlobals {

    private OrderGlobals() {
    }

    /**
     * The literal of an order mode, the constant's own name. Codes outside 1 to 5 give
     * "UNDEFINED_ORDER" and the result is never null.
     */
    public static String getOrderTypeLiteral(@OrderModes int orderMode) {
        // @OrderModes is checked only by lint, so any int can arrive here at run time; 0 and 6
        // both fall to the default.
        switch (orderMode) {
            case OrderModeConstants.NEW_ORDER:
                return "NEW_ORDER";
            case OrderModeConstants.EDIT_ORDER_BEFORE_SYNC:
                return "EDIT_ORDER_BEFORE_SYNC";
            case OrderModeConstants.EDIT_ORDER_AFTER_SYNC:
                return "EDIT_ORDER_AFTER_SYNC";
            case OrderModeConstants.RESTORE_ORDER_FROM_CRASH:
                return "RESTORE_ORDER_FROM_CRASH";
            case OrderModeConstants.VIEW_ORDER:
                return "VIEW_ORDER";
            default:
                return "UNDEFINED_ORDER";
        }
    }

    /**
     * Maps the bundle holder's order module (0, or 1 when the document type updates quantity or
     * value) to a module type. Only 1 is XVAN; any other value is PRESELL.
     */
    public static @ModuleType int getModuleType(int orderModule) {
        // Example: 1 gives XVAN, while 0, 2 or -1 all give PRESELL.
        return orderModule == ModuleType.XVAN ? ModuleType.XVAN : ModuleType.PRESELL;
    }
}
