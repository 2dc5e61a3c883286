/*
 * Contract for turning source rows into basket rows for a target master; an implementation may
 * throw, which aborts the copy.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.process;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyValues;

import java.util.ArrayList;

public interface ICopyProcess {
    ArrayList<ProductItemRow> copy(ArrayList<CopyValues> values) throws Exception;
}
