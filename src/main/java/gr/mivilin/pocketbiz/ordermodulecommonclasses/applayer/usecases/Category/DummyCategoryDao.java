/*
 * A category DAO stub whose retrieve query is the constant SELECT 1, and whose parseRow and
 * createErrorMessage both return null.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.ContentValues;

public class DummyCategoryDao<T> extends CategoriesDaoOffline<T>
{
    @Override
    protected String createErrorMessage()
    {
        return null;
    }

    @Override
    public String constructRetrieveQuery(Object... whereClauseArgs)
    {
        return "SELECT 1";
    }

    @Override
    protected T parseRow(ContentValues values)
    {
        return null;
    }
}
