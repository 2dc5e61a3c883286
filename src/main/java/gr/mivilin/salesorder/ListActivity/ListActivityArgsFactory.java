/*
 * Picks the argument subclass for a mode name, comparing after upper-casing, so "sales" and
 * "SALES" match. Only the sales kind receives the caller, and an unknown name gives null.
 */
package gr.mivilin.salesorder.ListActivity;

public final class ListActivityArgsFactory {
    private static final String SALES = "SALES";
    private static final String WRH = "WRH";
    private static final String SDA_SDE = "SDA_SDE";
    private static final String COLLECTIONS = "COLLECTIONS";

    public static InvoicesListArgs getListActivityArgs(String mode, String caller) {
        // A null mode throws NullPointerException here.
        switch (mode.toUpperCase()) {
            case SALES:
                return new SalesListActivityArgs(caller);
            case WRH:
                return new WarehouseListActivityArgs();
            case SDA_SDE:
                return  new SDA_SDE_ListActivityArgs();
            case COLLECTIONS:
                return new CollectionsListActivityArgs();
            default:
                return null;
        }
    }
}
