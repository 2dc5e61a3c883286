/*
 * Int constants for a row's pending change, with an annotation that marks ints holding one of
 * them.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stateManagement;

public class State {
    public static final int NEW = 0;
    public static final int UPDATE = 1;
    public static final int DELETE = 2;

    public @interface StateEnum {
    }

}
