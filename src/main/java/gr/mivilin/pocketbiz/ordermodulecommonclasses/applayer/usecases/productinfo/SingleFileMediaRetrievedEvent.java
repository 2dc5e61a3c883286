/*
 * Carries one ProductInfoFile together with an int position; both are set once in the constructor
 * and are only read afterwards.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

public class SingleFileMediaRetrievedEvent {
    private ProductInfoFile productInfoFile;
    private int position;

    public SingleFileMediaRetrievedEvent(ProductInfoFile productInfoFile, int position) {
        this.productInfoFile = productInfoFile;
        this.position = position;
    }

    public ProductInfoFile getProductInfoFile() {
        return productInfoFile;
    }

    public int getPosition() {
        return position;
    }
}
