package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.InsertCommand;

/**
 * 
 * @summary DAO class that can provide INSERT operation.
 * @description Can provide the insert operation.
 *              Extends {@link IInsertDao}
 */
public abstract class InsertDao implements IInsertDao {

	public InsertDao(){
	}
	
	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IInsertDao#insert(java.lang.Object[])
	 */
	@Override
	abstract public DbResult insert(Object... params) throws Exception;
	
	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.InsertDao#executeInsertQuery(gr.mivilin.databasecommunication.InsertCommand[], gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeInsertQuery(InsertCommand[] cmd, IDbGateway gateway) {
		// Unlike CrudDao.executeInsertQuery, this opens no transaction and commits nothing.
		// Exceptions from the gateway reach the caller rather than being stored in the result.
		return gateway.executeInserts(cmd);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IInsertDao#constructInsertQuery(java.lang.Object[])
	 */
	@Override
	abstract public InsertCommand[] constructInsertQuery(Object... params);
}
