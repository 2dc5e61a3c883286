/*
 * Reads per-item quantity totals for a stock alignment and returns them in a SparseArray,
 * supporting retrieval only. constructRetrieveQuery picks the caller's SQL or defaultQuery and
 * puts the unloading id in place of the $UNLOADINGXDTID$ placeholder. retrieve then runs that SQL
 * through the gateway and hands the cursor to SalesSumModelConverter. A database error is thrown
 * as DbResultException, and a query with no rows gives an empty SparseArray.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align.dao;

import android.database.Cursor;
import android.util.SparseArray;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;
import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.converter.SalesSumModelConverter;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.SalesSumModel;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;

public class SalesSumDao extends CrudDao<SparseArray<SalesSumModel>>{

    IDbGateway mGateway;
    SalesSumModelConverter mConverter;
    /**
     * An empty string selects defaultQuery. Any other text is used as the SQL and needs the
     * $UNLOADINGXDTID$ placeholder if it uses the id.
     */
    String mQuery;

    /**
     * Pasted verbatim into the SQL text, so it must already be a valid SQL value for the xdtid
     * comparison.
     */
    String mUnloadingXDTID;

    public SalesSumDao(IDbGateway gateway, String query, String unloadingxdtid){
        this.mGateway = gateway;
        this.mConverter = new SalesSumModelConverter();
        this.mQuery = query;
        this.mUnloadingXDTID = unloadingxdtid;
    }
    /**
     * Sums three quantities per D.stiid over rows dated after the latest tblWrhMaster date for the
     * given xdtid. It skips rows whose SDT has sdtupdqty 0, rows where either docidak column is
     * set, and rows without hasaffectedstock 1. Under sdtupdqty 1 the stdqtya value counts as 0.
     * For example, rows of 5 and 3 with the second under sdtupdqty 1 give a sumstdqtya of 5.
     */
    static  private String defaultQuery = "SELECT sum(CASE S.sdtupdqty WHEN 1 THEN 0 ELSE stdqtya END) AS sumstdqtya,\n" +
            "       sum(freshqty) AS sumfreshqty,\n" +
            "       sum(expiredqty) AS sumexpiredqty,\n" +
            "       D.stiid\n" +
            "  FROM tblInvDetail AS D\n" +
            "       INNER JOIN\n" +
            "       tblInvMaster AS M ON M.invmasterid = D.invmasterid\n" +
            "       INNER JOIN\n" +
            "       SDT S ON S.sdtid = M.sdtid\n" +
            " WHERE M.dockatahorisidate > (\n" +
            "                                 SELECT dockatahorisidate\n" +
            "                                   FROM tblWrhMaster\n" +
            "                                  WHERE xdtid = $UNLOADINGXDTID$\n" +
            "                                  ORDER BY dockatahorisidate DESC\n" +
            "                                  LIMIT 1\n" +
            "                             ) AND \n" +
            "       S.sdtupdqty <> 0 AND \n" +
            "       M.docidakiromeno IS NULL AND \n" +
            "       M.docidakirotiko IS NULL AND \n" +
            "       D.hasaffectedstock = 1\n" +
            " GROUP BY D.stiid;";

    @Override
    public String constructRetrieveQuery(Object... params) {
        // mQuery must not be null, since equals is called on it. The params are ignored.
        String query =  mQuery.equals("") ? defaultQuery : mQuery;
        return query.replace("$UNLOADINGXDTID$", mUnloadingXDTID);
    }

    @Override
    public DbResult insert(Object... params) throws Exception {
        return null;
    }

    @Override
    public DbResult update(Object... params) throws Exception {
        return null;
    }

    @Override
    public DbResult delete(Object... params) throws Exception {
        return null;
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object... params) {
        return new DeleteCommand[0];
    }

    @Override
    public InsertCommand[] constructInsertQuery(Object... params) {
        return new InsertCommand[0];
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object... params) {
        return new UpdateCommand[0];
    }

    @Override
    public SparseArray<SalesSumModel> retrieve(Object... params) throws Exception {

        DbResult result = executeRetrieveQuery(constructRetrieveQuery(params), mGateway);

        if(result.getErrorOccured()){
            throw new DbResultException(result);
        }

        // A result without an error is expected to carry a Cursor.
        Cursor c = (Cursor)result.getResult();

        if(c ==null){
            throw new Exception("");
        }

        // A zero-row cursor returns an empty array without reaching the converter.
        c.moveToFirst();

        if(c.getCount() == 0){
            return new SparseArray<SalesSumModel>();
        }

        return mConverter.Convert(c);

    }
}
