/*
 * Builds a SQL SELECT string from the clause parts held by a ModelQuery, adding the optional
 * WHERE, GROUP BY and ORDER BY clauses only when those parts are non-empty.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ModelQuery;

public class SimpleQueryConverter {

    private ModelQuery mModelQuery;

    public SimpleQueryConverter(ModelQuery modelQuery) {
        this.mModelQuery = modelQuery;
    }

    public String constructRetrieveQuery(Object... args) {
        StringBuilder query = new StringBuilder();

        query.append("SELECT ").append(mModelQuery.getSelect()).append(" ");
        query.append("FROM ").append(mModelQuery.getFrom()).append(" ");

        // TextUtils.isEmpty treats both null and "" as absent. For example, select "a,b", from
        // "t", empty where and orderby "a" give "SELECT a,b FROM t ORDER BY a ", with a trailing
        // space.
        if(!TextUtils.isEmpty(mModelQuery.getWhere())) {
            query.append("WHERE ").append(mModelQuery.getWhere()).append(" ");
        }
        if(!TextUtils.isEmpty(mModelQuery.getGroupby())) {
            query.append("GROUP BY ").append(mModelQuery.getGroupby()).append(" ");
        }
        if(!TextUtils.isEmpty(mModelQuery.getOrderby())) {
            query.append("ORDER BY ").append(mModelQuery.getOrderby()).append(" ");
        }

        return query.toString();
    }
}
