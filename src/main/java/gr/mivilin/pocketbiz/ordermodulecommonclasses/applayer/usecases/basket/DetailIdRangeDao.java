/*
 * Key range DAO fixed to the invoice detail table; BasketManager.init uses it to seed detail ids.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.srPDARangeDaoOffline;

public class DetailIdRangeDao extends srPDARangeDaoOffline {

    private static final String mTableName = "tblInvDetail";

    public DetailIdRangeDao() {
        super(mTableName);
    }
}
