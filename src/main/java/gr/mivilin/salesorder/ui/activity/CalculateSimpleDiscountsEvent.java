package gr.mivilin.salesorder.ui.activity;

/**
 * Posted by the discount dialog after it stored new customer and payment discounts in the header;
 * the basket then applies them and recalculates its sums.
 */
public class CalculateSimpleDiscountsEvent {
}
