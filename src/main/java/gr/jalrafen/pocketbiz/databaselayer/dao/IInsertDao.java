package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.InsertCommand;

/**
 * 
 * @summary Interface that contains methods to construct and execute insert commands.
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
public interface IInsertDao {

	/**
	 * Perform the insertion in database.
	 * 
	 * @param params
	 *            Required parameters in order to perform the insert.
	 * @return The DbResult object containing the retults of the insert attempt.
	 * @throws Exception
	 */
	public DbResult insert(Object... params) throws Exception;

	/**
	 * Construct an insert command in order to perform an insert transaction to
	 * the database.
	 * 
	 * @param params
	 *            Parameters required to construct the insert command.
	 * @return Returns an array of insert command.
	 */
	public InsertCommand[] constructInsertQuery(Object... params);

	/**
	 * Executes the insert operation with the commands prepared beforehand.
	 * 
	 * @param cmd
	 *            The array of InsertCommand.
	 * @param gateway
	 *            The database gateway that will be used in order to execute the
	 *            command.
	 * @return The DbResult object containing the results of the insert attempt.
	 */
	public DbResult executeInsertQuery(InsertCommand[] cmd,
			IDbGateway gateway);

}
