package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;

/**
 * 
 * @summary Interface that contains methods to construct and execute a retrieve command.
 * @description The data access object layer describes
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
 * 
 * @param <P>
 *            The persistence object class to which the DAO is corresponding to
 *            or working with to.
 */
public interface IRetrieveDao<P> {

	/**
	 * Perform the data retrieval.
	 * 
	 * @param params
	 *            Required parameters in order to perform the retrieval.
	 * @return The persistence object obtained by the retrieve attempt.
	 * @throws Exception
	 */
	public P retrieve(Object... params) throws Exception;

	/**
	 * Construct a string query in order to perform a retrieve transaction to
	 * the database.
	 * 
	 * @param params
	 *            Parameters required to construct the query.
	 * @return The string query command to be executed in the respective
	 *         database.
	 */
	public String constructRetrieveQuery(Object... params);

	/**
	 * Executes the retrieve operation with the string query prepared beforehand.
	 * 
	 * @param cmd
	 *            The retrieve command.
	 * @param gateway
	 *            The database gateway that will be used in order to execute the
	 *            command.
	 * @return The DbResult object containing the returned data.
	 */
	public DbResult executeRetrieveQuery(String cmd, IDbGateway gateway);

}
