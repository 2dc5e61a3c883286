/*
 * Copy process that ignores its input and returns a new empty list; the factory picks it when the
 * mode is neither ADD nor APPEND.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.process;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyValues;

import java.util.ArrayList;

public class NoCopyProcess implements ICopyProcess {

    @Override
    public ArrayList<ProductItemRow> copy(ArrayList<CopyValues> values) {
        return new ArrayList<>();
    }
}
