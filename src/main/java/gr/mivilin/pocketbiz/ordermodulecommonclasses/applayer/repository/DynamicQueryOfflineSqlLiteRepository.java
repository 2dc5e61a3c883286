/*
 * Query repository for the offline mode. It hands each query to a new SqlFieldValuesDaoOffline and
 * returns whatever list its retrieve call produces, and errors from the DAO propagate unchanged.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.SqlFieldValuesDaoOffline;

import java.util.List;

public class DynamicQueryOfflineSqlLiteRepository implements IDynamicQueryRepository {

    @Override
    public List<ExtraFieldValues> getSqlFieldValues(String query) throws Exception {
        SqlFieldValuesDaoOffline daoOffline = new SqlFieldValuesDaoOffline(query);
        return daoOffline.retrieve();
    }
}
