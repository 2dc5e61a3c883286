package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;

/**
 * 
 * @summary DAO class that can provide DELETE operation.
 * @description Can provide the delete operation.
 *              Extends {@link IDeleteDao}
 */
public abstract class DeleteDao implements IDeleteDao {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.IDeleteDao#delete(java.lang.Object
	 * [])
	 */
	@Override
	abstract public DbResult delete(Object... params) throws Exception;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.DeleteDao#executeDeleteQuery(
	 * gr.mivilin.databasecommunication.DeleteCommand[],
	 * gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeDeleteQuery(DeleteCommand[] cmd, IDbGateway gateway) {
		// Unlike CrudDao.executeDeleteQuery, this opens no transaction and commits nothing.
		// Exceptions from the gateway reach the caller instead of being stored in the result.
		return gateway.executeDeletes(cmd);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.IDeleteDao#constructDeleteQuery
	 * (java.lang.Object[])
	 */
	@Override
	public abstract DeleteCommand[] constructDeleteQuery(Object... params);

}
