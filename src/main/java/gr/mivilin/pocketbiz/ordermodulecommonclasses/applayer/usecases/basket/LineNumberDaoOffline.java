/*
 * Reads the highest line number stored in tblInvDetail for one invoice master. retrieve sends the
 * query through a new OfflineSqlLiteGateway and returns the linenumber column of the first result
 * row.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

import android.content.ContentValues;
import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

public class LineNumberDaoOffline extends RetrieveDao<Integer>{

    private final Integer mInvMasterId;

    public LineNumberDaoOffline(Integer invMasterId) {
        mInvMasterId = invMasterId;
    }

    @Override
    public String constructRetrieveQuery(Object... params) {
        // ifnull makes an invoice with no detail rows return 0 instead of NULL; the id is
        // concatenated directly into the SQL, so a null id produces "invmasterid = null".
        return  "Select ifnull(MAX(linenumber), 0) as "
                + "linenumber from tblInvDetail" + " where invmasterid = " + mInvMasterId;
    }

    @Override
    public Integer retrieve(Object... params) throws Exception {
        return parseLineNumberResult(executeRetrieveQuery(constructRetrieveQuery(), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())));
    }

    private Integer parseLineNumberResult(DbResult param) throws DbResultException {
        // A failed query becomes a DbResultException wrapping the result.
        if (param.getErrorOccured())
            throw new DbResultException(param);
        Cursor resultCursor = (Cursor) param.getResult();
        // An aggregate query normally yields one row, so a missing cursor or zero rows is reported
        // as a fatal line-number error after closing any open cursor.
        if (resultCursor == null || resultCursor.getCount() == 0) {
            if (resultCursor != null && !resultCursor.isClosed())
                resultCursor.close();
            throw new DbResultException(SiebenOrderApplication.getAppContext().getString(R.string.FatalErrorRetrievingLineNumber));
        }

        ContentValues contentValues = DatabaseUtilities.dumpCursorFirstRowToValues(resultCursor);
        return contentValues.getAsInteger("linenumber");
    }
}
