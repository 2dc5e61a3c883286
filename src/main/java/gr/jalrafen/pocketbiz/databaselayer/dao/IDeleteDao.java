package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;

/**
 * 
 * @summary Interface that contains methods to construct and execute delete commands.
 * @description  The data access object layer describes
 *               entity persistence using transactions, data access objects, data
 *               objects and gateways.
 *               <p>
 *               Data access object (DAO) is responsible for loading and storing
 *               data as well as describing how those operations are orchestrated
 *               i.e. “units of work for persistence” in “transactions”.
 *               </p>
 *               <p>
 *               Data transfer objects (DTO) represent a database table in a nice
 *               object-oriented way such that various data items that make the
 *               dto. Each field in a DTO represents a column in a database
 *               table.
 *               </p>
 *               <p>
 *               Gateways abstract and hide away operations related to
 *               <em>transmitting</em> data i.e. how, where and to where data is
 *               to be sent e.g. the database parameters, commands to be
 *               executed against a database e.g. SQL statements and mappers that
 *               will be used for constructing data back.
 *               </p>
 */
public interface IDeleteDao {

	/**
	 * Perform the delete of a data object.
	 * 
	 * @param params
	 *            Required parameters in order to perform the delete.
	 * @return The DbResult object containing the retults of the delete attempt.
	 * @throws Exception
	 */
	public DbResult delete(Object... params) throws Exception;

	/**
	 * Construct an delete command in order to perform a delete transaction to
	 * the database.
	 * 
	 * @param params
	 *            Parameters required to construct the delete command.
	 * @return Returns an array of delete command.
	 */
	public DeleteCommand[] constructDeleteQuery(Object... params);

	/**
	 * Executes the delete operation with the commands prepared beforehand.
	 * 
	 * @param cmd
	 *            The array of DeleteCommand.
	 * @param gateway
	 *            The database gateway that will be used in order to execute the
	 *            command.
	 * @return The DbResult object containing the results of the delete attempt.
	 */
	public DbResult executeDeleteQuery(DeleteCommand[] cmd,
			IDbGateway gateway);

}
