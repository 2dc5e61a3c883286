/*
 * Turns a subclass-built SQL query into a list of parsed rows from the offline SQLite store.
 * retrieve is the fixed entry point: it asks the subclass's constructRetrieveQuery for the query
 * text, runs it through an OfflineSqlLiteGateway, then walks the returned cursor, turning each row
 * into ContentValues and handing it to the subclass's parseRow. Subclasses also supply the failure
 * message and decide, through acceptNoResults, whether an empty result is a valid answer.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.ContentValues;
import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

import java.util.ArrayList;

public abstract class CategoriesDaoOffline<T> extends RetrieveDao<ArrayList<T>> {
    @Override
    public final ArrayList<T> retrieve(Object... object) throws Exception {



        String query = constructRetrieveQuery(object);

        DbResult result = executeRetrieveQuery(query, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));

       return parseCategories(result);
    }
    /**
     * A reported database error becomes an Exception carrying its message; otherwise rows are
     * parsed and appended in cursor order.
     */
    private final ArrayList<T> parseCategories(DbResult result) throws Exception{
        if (result.getErrorOccured()) {
            throw new Exception(result.getErrorMessage());
        } else {
            // No error occured calculate categories

            ArrayList<T> categoriesIds = new ArrayList<T>();

            Cursor categoriesCursor = (Cursor) result.getResult();

            if (categoriesCursor != null && categoriesCursor.moveToFirst()) {
                // Cursor has data

                do {
                    ContentValues values = DatabaseUtilities.dumpCursorRowToValues(categoriesCursor);
                    T id = parseRow(values);
                    categoriesIds.add(id);
                } while (categoriesCursor.moveToNext());

                if (categoriesCursor != null && !categoriesCursor.isClosed()) {
                    categoriesCursor.close();
                }
                return categoriesIds;
            } else {
                // Reached when the cursor is null or has no first row: a null cursor always fails,
                // while a zero-count cursor yields an empty list only when the subclass accepts no
                // results, and otherwise also fails with createErrorMessage.
                boolean acceptNoResults = false;
                if (categoriesCursor == null) {
                    throw new Exception(createErrorMessage());
                }else if (categoriesCursor.getCount() == 0) {
                    acceptNoResults = true;
                }
                if (categoriesCursor != null && !categoriesCursor.isClosed()) {
                    categoriesCursor.close();
                }
                if(acceptNoResults && acceptNoResults()){
                    return categoriesIds;
                } else {
                    throw new Exception(createErrorMessage());
                }
            }

        }
    }
    protected abstract String createErrorMessage();

    /**
     * Default rejects empty results, so a query matching no rows throws unless a subclass
     * overrides this.
     */
    protected boolean acceptNoResults(){
        return false;
    }

    protected abstract T parseRow(ContentValues values);
}
