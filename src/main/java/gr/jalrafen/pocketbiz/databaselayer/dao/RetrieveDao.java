package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;

/**
 * 
 * @summary DAO class that can provide RETRIEVE operation.
 * @description Can provide the retrieve operation.
 *              Extends {@link IRetrieveDao}
 * @param <P>
 *            The type of the data class that is the persistence object of the
 *            entity handled by the extending DAO class.
 */
public abstract class RetrieveDao<P> implements IRetrieveDao<P> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao#retrieve(java.lang
	 * .Object[])
	 */
	@Override
	abstract public P retrieve(Object... params) throws Exception;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao#executeRetrieveQuery
	 * (java.lang.String, gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeRetrieveQuery(String query, IDbGateway gateway) {
		// The query is passed to the gateway unchanged, with no transaction around it. Exceptions
		// from the gateway reach the caller.
		return gateway.executeRawQuery(query);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao#constructRetrieveQuery
	 * (java.lang.Object[])
	 */
	@Override
	abstract public String constructRetrieveQuery(Object... params);
}
