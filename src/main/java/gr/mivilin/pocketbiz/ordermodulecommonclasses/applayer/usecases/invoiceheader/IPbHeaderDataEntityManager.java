/*
 * Defines header data storage operations keyed by invoice master id. A header can be loaded from
 * the default table or a named one, inserted, updated or deleted, and its two discount values can
 * be updated. Writes report their outcome through DbResult, and every method may throw.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

import java.math.BigDecimal;

public interface IPbHeaderDataEntityManager {

    public AbstractHeaderData getHeaderData(String invMasterID,String tableName) throws Exception;

    public AbstractHeaderData getHeaderData(String invMasterID) throws Exception;

    public DbResult insertHeaderData(AbstractHeaderData headerData) throws Exception;

    public DbResult updateHeaderData(AbstractHeaderData headerData) throws Exception;

    public DbResult deleteHeaderData(String invMasterID) throws Exception;

    public DbResult updateHeaderDiscounts(AbstractHeaderData currentHeaderData,BigDecimal fpadisc,BigDecimal fetadisc) throws Exception;

}
