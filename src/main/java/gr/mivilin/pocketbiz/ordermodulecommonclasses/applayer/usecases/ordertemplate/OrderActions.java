/*
 * Defines the integer codes for the actions taken on an order and converts between codes and their
 * constant-name strings. getOrderActionLiteral turns a code into its name, and the String overload
 * of getOrderAction turns the name back, so each known code round-trips. Any value outside the
 * three known actions becomes ORDER_ACTION_UNDEFINED (0) in every direction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderActions {

    public static final int ORDER_ACTION_UNDEFINED = 0;
    public static final int ORDER_ACTION_SAVE = 1;
    public static final int ORDER_ACTION_DELETE = 2;
    public static  final  int EXIT_AFTER_EXCEPTION = 3;

    /**
     * The annotation has no members and is discarded after compilation, so it only marks ints as
     * action codes in source and enforces no range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderAction {
    }

    public static
    @OrderAction
    int getOrderAction(@OrderAction int status) {
        // Normalises an int: 1, 2 and 3 pass through unchanged, and anything else, for example 7
        // or -1, becomes 0.
        switch (status) {
            case ORDER_ACTION_SAVE:
                return ORDER_ACTION_SAVE;
            case ORDER_ACTION_DELETE:
                return ORDER_ACTION_DELETE;
            case EXIT_AFTER_EXCEPTION:
                return EXIT_AFTER_EXCEPTION;
            default:
                return ORDER_ACTION_UNDEFINED;
        }
    }

    public static
    @OrderAction
    int getOrderAction(String status) {
        // Matching is exact and case-sensitive, so "order_action_save" yields 0. A null status
        // throws NullPointerException, because a switch on a String dereferences it.
        switch (status) {
            case "ORDER_ACTION_SAVE":
                return ORDER_ACTION_SAVE;
            case "ORDER_ACTION_DELETE":
                return ORDER_ACTION_DELETE;
            case "EXIT_AFTER_EXCEPTION":
                return EXIT_AFTER_EXCEPTION;
            default:
                return ORDER_ACTION_UNDEFINED;
        }
    }

    public static String getOrderActionLiteral(int orderAction) {
        String OrderAction = null;
        switch (orderAction) {

            case ORDER_ACTION_SAVE:
                OrderAction = "ORDER_ACTION_SAVE";
                break;

            case ORDER_ACTION_DELETE:
                OrderAction = "ORDER_ACTION_DELETE";

                break;

            case EXIT_AFTER_EXCEPTION:
                OrderAction = "EXIT_AFTER_EXCEPTION";

                break;

            case ORDER_ACTION_UNDEFINED:
            default:
                OrderAction = "ORDER_ACTION_UNDEFINED";
                break;
        }

        return OrderAction;
    }
}
