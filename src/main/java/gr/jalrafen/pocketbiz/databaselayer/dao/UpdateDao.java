package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.UpdateCommand;

/**
 * 
 * @summary DAO class that can provide UPDATE operation.
 * @description Can provide the update operation.
 *              Extends {@link IUpdateDao}
 */
public abstract class UpdateDao implements IUpdateDao {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.IUpdateDao#update(java.lang.Object
	 * [])
	 */
	@Override
	abstract public DbResult update(Object... params) throws Exception;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.UpdateDao#executeUpdateQuery(gr
	 * .sieben.databasecommunication.UpdateCommand[],
	 * gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeUpdateQuery(UpdateCommand[] cmd, IDbGateway gateway) {
		// Unlike CrudDao.executeUpdateQuery, this opens no transaction and commits nothing.
		// Exceptions from the gateway reach the caller instead of being stored in the result.
		return gateway.executeUpdates(cmd);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gr.jalrafen.pocketbiz.databaselayer.dao.IUpdateDao#constructUpdateQuery
	 * (java.lang.Object[])
	 */
	@Override
	abstract public UpdateCommand[] constructUpdateQuery(Object... params);

}
