package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields;

/**
 * Field that keeps extra information for ProductItemRow.
 */
public interface IExtraModelField extends IModelField {
    /**
     * Subclasses of ProductItemField may fix this answer and ignore setExtra.
     */
    boolean isExtra();
    void setExtra(boolean extra);
}
