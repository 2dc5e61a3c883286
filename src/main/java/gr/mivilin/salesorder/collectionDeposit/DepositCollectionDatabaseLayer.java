/*
 * Writes one deposit as a header row plus its detail rows inside one transaction on the offline
 * database. The header is inserted first so its generated id can link the detail rows. An error
 * result from either insert becomes an Exception that skips commitTransaction and reaches the
 * caller, and endTransaction runs on every path through the finally block.
 */
package gr.mivilin.salesorder.collectionDeposit;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DepositCollectionDatabaseLayer {
  public static final void depositCollection(BigDecimal valueToDeposit,
      String notes, ArrayList<CollectionDepositDocument> documentsToDeposit) throws Exception {

    OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
    try {
      sqlLiteGateway.beginTransaction();

      CollectionDepositHeaderDaoOffline headerDao = new CollectionDepositHeaderDaoOffline();
      DbResult hdrResult = headerDao.insert(valueToDeposit, notes);

      if (hdrResult.getErrorOccured()) {
        throw new Exception(hdrResult.getErrorMessage());
      }

      String headerId = headerDao.getHeaderId();
      CollectionDepositDetailsDaoOffline detailsDao = new CollectionDepositDetailsDaoOffline();
      DbResult detailResult = detailsDao.insert(headerId, documentsToDeposit);

      if (detailResult.getErrorOccured()) {
        throw new Exception(detailResult.getErrorMessage());
      }

      sqlLiteGateway.commitTransaction();
    } finally {
      sqlLiteGateway.endTransaction();
    }
  }
}
