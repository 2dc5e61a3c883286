/*
 * Declares the database operations the DAO classes call: transaction control plus insert, update,
 * replace, delete and raw-query methods, each reporting its outcome as a DbResult. CrudDao wraps
 * each batch call in beginTransaction, commits only when the result shows no error, and calls
 * endTransaction in a finally block.
 */
package gr.jalrafen.pocketbiz.databaselayer.gateway;

import android.content.ContentValues;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;

/**
 * @summary A Database Gateway interface that handles transactions and executes commands and queries against a database.
 */
public interface IDbGateway {

	public void beginTransaction();

	public void commitTransaction();

	public void setTransactionSuccessful();

	public void endTransaction();

	public DbResult executeRawInsert(String table, ContentValues values);

	public DbResult executeRawUpdate(String table, ContentValues values,String whereClause, String[] whereArgs);

	public DbResult executeRawReplace(String table, ContentValues values);

	public DbResult executeRawDelete(String table, String whereClause,
			String[] whereArgs);

	public DbResult executeInserts(InsertCommand[] cmds);

	public DbResult executeUpdates(UpdateCommand[] cmds);

	public DbResult executeDeletes(DeleteCommand[] cmds);

	/**
	 * The retrieve DAOs pass the string built by constructRetrieveQuery here, and the returned
	 * DbResult carries the fetched data.
	 */
	public DbResult executeRawQuery(String query);

}
