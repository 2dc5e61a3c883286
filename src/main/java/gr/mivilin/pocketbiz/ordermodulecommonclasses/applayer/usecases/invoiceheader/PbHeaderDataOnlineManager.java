/*
 * Implements the header manager contract for online mode without any data access. All six
 * operations (both reads, insert, update, discount update and delete) throw
 * UnsupportedOperationException with a message naming the called method. The class holds no state,
 * so callers can pick it in place of the offline manager, but every call fails at run time rather
 * than when the manager is created.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

import java.math.BigDecimal;

public class PbHeaderDataOnlineManager implements IPbHeaderDataEntityManager {
    /**
     * The exception is thrown before the id is used, so nothing is read or checked, and the
     * message shows which operation reached this manager.
     */
    @Override
    public AbstractHeaderData getHeaderData(String invMasterId) throws Exception {

        throw new UnsupportedOperationException("PbHeaderDataOnlineManager - This operation (getHeaderData) is not supported.");
    }

    @Override
    public AbstractHeaderData getHeaderData(String invMasterId, String tableName) throws Exception {
        throw new UnsupportedOperationException("PbHeaderDataOnlineManager - This operation (getHeaderData) is not supported.");
    }

    @Override
    public DbResult insertHeaderData(AbstractHeaderData headerData) throws Exception {

        throw new UnsupportedOperationException("PbHeaderDataOnlineManager - This operation (insertHeaderData) is not supported.");
    }

    @Override
    public DbResult updateHeaderData(AbstractHeaderData headerData) throws Exception {
        throw new UnsupportedOperationException("PbHeaderDataOnlineManager - This operation (updateHeaderData) is not supported.");
    }

    @Override
    public DbResult deleteHeaderData(String invMasterId) throws Exception {
        throw new UnsupportedOperationException("PbHeaderDataOnlineManager - This operation (deleteHeaderData) is not supported.");
    }

    @Override
    public DbResult updateHeaderDiscounts(AbstractHeaderData headerData, BigDecimal traderDiscountPcnt, BigDecimal paymentDiscountPcnt) throws Exception {
        throw new UnsupportedOperationException("PbHeaderDataOnlineManager - This operation (updateHeaderDiscounts) is not supported.");
    }
}
