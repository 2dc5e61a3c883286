/*
 * Product item field whose isExtra always returns false, ignoring the stored extra flag.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields;

/**
 * Implementation of {@link ProductItemField}.
 */
public class BasicProductItemField extends ProductItemField {
    @Override
    public boolean isExtra() {
        return false;
    }
}
