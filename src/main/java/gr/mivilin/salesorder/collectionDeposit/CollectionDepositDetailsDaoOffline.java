/*
 * Builds and runs inserts of deposit detail rows into tblCollectionDepositDetail through the
 * offline SQLite gateway. insert passes its parameters to constructInsertQuery, which makes one
 * InsertCommand for each document; createDetail supplies each command's column-name/value pairs.
 * The base class's executeInsertQuery then runs the commands. For example, three documents under
 * one header produce three commands that all carry that header id.
 */
package gr.mivilin.salesorder.collectionDeposit;

import gr.jalrafen.pocketbiz.databaselayer.dao.InsertDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

import java.util.ArrayList;
import java.util.UUID;

public class CollectionDepositDetailsDaoOffline extends InsertDao {
    @Override
    public InsertCommand[] constructInsertQuery(Object... parameters) {
        // parameters[0] must be the header id string and parameters[1] an ArrayList of
        // CollectionDepositDocument. Any other shape throws ClassCastException or
        // ArrayIndexOutOfBoundsException, and an empty list yields an empty command array.
        final String headerId = (String) parameters[0];
        @SuppressWarnings("unchecked") final ArrayList<CollectionDepositDocument> documents = (ArrayList<CollectionDepositDocument>) parameters[1];

        final InsertCommand insertCommands[] = new InsertCommand[documents.size()];
        int count = 0;
        final int countTo = documents.size();
        while (count < countTo) {
            final String values[][] = createDetail(documents.get(count), headerId);
            insertCommands[count] = new InsertCommand("tblCollectionDepositDetail", values);
            ++count;
        }

        return insertCommands;
    }

    @Override
    public DbResult insert(Object... parameters) throws Exception {
        final InsertCommand insertCommands[] = constructInsertQuery(parameters);
        final OfflineSqlLiteGateway sqLiteGateWay = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        return executeInsertQuery(insertCommands, sqLiteGateWay);
    }

    private String[][] createDetail(CollectionDepositDocument document, String headerId) {
        // Each row of the array is a {column, value} pair, and there are four columns per detail.
        final String values[][] = new String[4][2];
        values[0][0] = "CDDID";
        // Each detail gets a fresh random UUID as its CDDID, so inserting the same documents twice
        // creates distinct rows.
        values[0][1] = UUID.randomUUID().toString();

        values[1][0] = "CDHID";
        values[1][1] = headerId;

        values[2][0] = "CDDCancelFlag";
        // Excluded documents are still inserted, with "1" in CDDCancelFlag; included ones get "0".
        // For example, two documents with one excluded produce two rows, one flagged "1".
        values[2][1] = document.isExcluded() ? "1" : "0";

        values[3][0] = "CDDInvmasterID";
        values[3][1] = document.getInvMasterId();

        return values;
    }
}
