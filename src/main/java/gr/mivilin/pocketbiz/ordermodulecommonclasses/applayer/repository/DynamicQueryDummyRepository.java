/*
 * Placeholder query repository that every application mode except 2 receives. Each call fails with
 * UnsupportedOperationException instead of returning rows.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;

import java.util.List;

public class DynamicQueryDummyRepository implements IDynamicQueryRepository {
    @Override
    public List<ExtraFieldValues> getSqlFieldValues(String query) throws Exception {
        throw new UnsupportedOperationException("This operation is not supported.");
    }
}
