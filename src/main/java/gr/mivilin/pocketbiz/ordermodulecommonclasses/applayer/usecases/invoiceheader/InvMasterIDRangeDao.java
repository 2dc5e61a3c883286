/*
 * Points the inherited srPDARangeDaoOffline at the tblInvMaster table by passing that fixed name
 * to the superclass constructor.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.srPDARangeDaoOffline;

public class InvMasterIDRangeDao extends srPDARangeDaoOffline {


    private static final String mTableName = "tblInvMaster";
    public InvMasterIDRangeDao() {
        super(mTableName);
    }
}
