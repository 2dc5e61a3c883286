/*
 * Int constants from 0 to 5 that name the basket's current activity, plus an annotation that marks
 * ints meant to hold one of them.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public abstract class BasketState {

    public static final int IDLE = 0;
    public static final int SAVING = 1;
    public static final int APPLYING_DISCOUNTS = 2;
    public static final int CALCULATING_SUMS = 3;
    public static final int LOADING = 4;
    public static final int VALIDATING_ORDER=5;



    public @interface BasketStateEnum {
    }
}
