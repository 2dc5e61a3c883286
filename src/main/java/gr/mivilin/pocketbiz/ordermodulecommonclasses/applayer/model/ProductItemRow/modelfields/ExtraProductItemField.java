/*
 * Product item field whose isExtra always returns true, ignoring the stored extra flag.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields;

/**
 * Implementation of {@link ProductItemField}.
 */
public class ExtraProductItemField extends ProductItemField {
    @Override
    public boolean isExtra() {
        return true;
    }
}
