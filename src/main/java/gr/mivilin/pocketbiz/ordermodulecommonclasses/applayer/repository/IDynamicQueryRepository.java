/*
 * Contract for running a query string and returning its rows as ExtraFieldValues; the call may
 * throw.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;

import java.util.List;

public interface IDynamicQueryRepository {
    List<ExtraFieldValues> getSqlFieldValues(String query) throws Exception;
}
