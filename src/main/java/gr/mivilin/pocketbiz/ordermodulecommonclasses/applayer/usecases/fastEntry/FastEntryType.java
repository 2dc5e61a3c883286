/*
 * Int constants for the fast-entry kinds, with an IntDef that lets lint check arguments against
 * them.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import androidx.annotation.IntDef;

public class FastEntryType {

    public final static int PDF = 0;
    public final static int CATALOGUE = 1;
    public final static int SCANNER = 2;

    @IntDef({PDF, CATALOGUE, SCANNER})
    public @interface FastEntryTypeEnum {
    }

}
