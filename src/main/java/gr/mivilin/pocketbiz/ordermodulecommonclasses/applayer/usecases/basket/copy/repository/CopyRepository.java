/*
 * Runs the configured copy query against the offline database and turns each result row into a
 * CopyValues of column-name-to-string pairs. getValues gets its SQL from buildQuery, which joins
 * the configured clauses and puts the master id in place of every $COPYDOCUMENTID$ token. It then
 * walks the cursor and passes each row to parseCurrentRow. The master id and the configuration are
 * fixed at construction, so one instance builds the same query on every call.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.repository;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.Query;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopyRepository {

    private final Integer mMasterId;
    private final CopyConfiguration mCopyConfiguration;
    /**
     * Matches the literal token $COPYDOCUMENTID$; the dollar signs are escaped because unescaped
     * they would be regex anchors.
     */
    private static final Pattern sPattern = Pattern.compile("\\$COPYDOCUMENTID\\$");

    public CopyRepository(final Integer masterId, final CopyConfiguration configuration) {
        mMasterId = masterId;
        mCopyConfiguration = configuration;
    }

    /**
     * Returns one CopyValues per row, in cursor order. An empty result gives an empty list,
     * because isAfterLast is already true on a cursor with no rows. The cursor is closed in
     * finally even when parsing a row throws.
     */
    public ArrayList<CopyValues> getValues() throws Exception {
        final ArrayList<CopyValues> copyValues = new ArrayList<>();
        final String query = buildQuery();
        Cursor c = RawSqlQueryOfflineRepository.execute(query);

        try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                final CopyValues values = parseCurrentRow(c);
                copyValues.add(values);
            }
        }finally {
            c.close();
        }

        return copyValues;
    }

    /**
     * Clauses after SELECT are added only when non-empty, in the order FROM, WHERE, GROUP BY,
     * ORDER BY. Example: select "a", from "t", where "invmasterid = $COPYDOCUMENTID$" and master
     * id 42 give "SELECT a FROM t WHERE invmasterid = 42".
     */
    private String buildQuery() {
        final StringBuilder sb = new StringBuilder();
        final Query copyQuery = mCopyConfiguration.getQuery();
        sb.append("SELECT ");
        sb.append(copyQuery.getSelect());
        if (!TextUtils.isEmpty(copyQuery.getFrom())) {
            sb.append(" FROM ");
            sb.append(copyQuery.getFrom());
        }
        if (!TextUtils.isEmpty(copyQuery.getWhere())) {
            sb.append(" WHERE ");
            sb.append(copyQuery.getWhere());
        }
        if (!TextUtils.isEmpty(copyQuery.getGroupBy())) {
            sb.append(" GROUP BY ");
            sb.append(copyQuery.getGroupBy());
        }
        if (!TextUtils.isEmpty(copyQuery.getOrderBy())) {
            sb.append(" ORDER BY ");
            sb.append(copyQuery.getOrderBy());
        }
        final Matcher matcher = sPattern.matcher(sb);
        // mMasterId is unboxed here, so it must not be null.
        return matcher.replaceAll(Integer.toString(mMasterId));
    }

    /**
     * Every value is read with getString whatever its column type, keyed by column name.
     */
    private CopyValues parseCurrentRow(final Cursor c) {
        final ArrayMap<String, String> values = new ArrayMap<>();
        final String[] columns = c.getColumnNames();
        for (final String column : columns) {
            values.put(column, c.getString(c.getColumnIndexOrThrow(column)));
        }
        return new CopyValues.Builder().values(values).build();
    }
}
