/*
 * Carries no data; its type alone marks the reset-discounts confirmation.
 */
package gr.mivilin.salesorder.ui.activity.ProductOptions;

public class ResetDiscountsEvent {
    public ResetDiscountsEvent() {
    }
}
