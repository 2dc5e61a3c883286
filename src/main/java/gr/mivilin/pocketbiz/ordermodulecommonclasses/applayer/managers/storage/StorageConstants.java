/*
 * Holds the keys under which StorageManager keeps the catalogue and basket row selections as JSON
 * in SalesStorage.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.storage;

public class StorageConstants {

    public static String STORAGE_KEY_SELECTED_CATALOGUE_ROWS = "selected_catalogue_rows";
    public static String STORAGE_KEY_SELECTED_BASKET_ROWS = "selected_basket_rows";

}
