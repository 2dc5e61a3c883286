package gr.jalrafen.pocketbiz.databaselayer.dao;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;

/**
 * 
 * @summary DAO class that can provide all CRUD operations.
 * @description Inherits from {@link IRetrieveDao}, {@link IInsertDao}, {@link IUpdateDao} and {@link IDeleteDao}. 
 * @see IRetrieveDao
 * @see IInsertDao
 * @see IUpdateDao
 * @see IDeleteDao
 * @param <P>
 *            The type of the data class that is the persistence object of the
 *            entity handled by the extending DAO class.
 */
public abstract class CrudDao<P> implements IRetrieveDao<P>, IInsertDao,
		IUpdateDao, IDeleteDao {

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IDeleteDao#delete(java.lang.Object[])
	 */
	@Override
	abstract public DbResult delete(Object... params) throws Exception;

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IInsertDao#insert(java.lang.Object[])
	 */
	@Override
	abstract public DbResult insert(Object... params) throws Exception;

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IUpdateDao#update(java.lang.Object[])
	 */
	@Override
	abstract public DbResult update(Object... params) throws Exception;

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao#retrieve(java.lang.Object[])
	 */
	@Override
	abstract public P retrieve(Object... params) throws Exception;

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao#executeInsertQuery(gr.mivilin.databasecommunication.InsertCommand[], gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeInsertQuery(InsertCommand[] cmds, IDbGateway gateway) {

		// Stays the result only when executeInserts throws; otherwise it is replaced by the
		// gateway's own result.
		DbResult res = new DbResult();
		// Called outside the try, so if beginTransaction throws, endTransaction is not called and
		// the exception reaches the caller.
		gateway.beginTransaction();

		try {
			res = gateway.executeInserts(cmds);
			// Commits only when the gateway reports no error. Otherwise endTransaction runs
			// without a commit.
			if (!res.getErrorOccured()) {
				gateway.commitTransaction();
			}
		} catch (Exception e) {
			// Exceptions are turned into an error result and never rethrown, so callers must check
			// getErrorOccured. The message may be null.
			res.setErrorOccured(true);
			res.setErrorMessage(e.getMessage());
		} finally {
			// Runs on every path once beginTransaction has returned, including after a caught
			// exception.
			gateway.endTransaction();
		}
		return res;

	}

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IInsertDao#constructInsertQuery(java.lang.Object[])
	 */
	@Override
	abstract public InsertCommand[] constructInsertQuery(Object... params);

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao#executeRetrieveQuery(java.lang.String, gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeRetrieveQuery(String query, IDbGateway gateway) {
		// The query is passed through unchanged and runs without beginTransaction or
		// endTransaction.
		return gateway.executeRawQuery(query);
	}

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao#constructRetrieveQuery(java.lang.Object[])
	 */
	@Override
	abstract public String constructRetrieveQuery(Object... params);

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao#executeUpdateQuery(gr.mivilin.databasecommunication.UpdateCommand[], gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeUpdateQuery(UpdateCommand[] cmd, IDbGateway gateway) {

		DbResult res = new DbResult();
		// Same begin, commit-on-success and end-in-finally sequence as executeInsertQuery.
		gateway.beginTransaction();

		try {
			res = gateway.executeUpdates(cmd);
			if (!res.getErrorOccured()) {
				gateway.commitTransaction();
			}
		} catch (Exception e) {
			res.setErrorOccured(true);
			res.setErrorMessage(e.getMessage());
		} finally {
			gateway.endTransaction();
		}
		return res;

	}

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IUpdateDao#constructUpdateQuery(java.lang.Object[])
	 */
	@Override
	abstract public UpdateCommand[] constructUpdateQuery(Object... params);

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao#executeDeleteQuery(gr.mivilin.databasecommunication.DeleteCommand[], gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway)
	 */
	@Override
	public DbResult executeDeleteQuery(DeleteCommand[] cmd, IDbGateway gateway) {

		DbResult res = new DbResult();
		// Same begin, commit-on-success and end-in-finally sequence as executeInsertQuery.
		gateway.beginTransaction();

		try {
			res = gateway.executeDeletes(cmd);
			if (!res.getErrorOccured()) {
				gateway.commitTransaction();
			}
		} catch (Exception e) {
			res.setErrorOccured(true);
			res.setErrorMessage(e.getMessage());
		} finally {
			gateway.endTransaction();
		}
		return res;

	}

	/*
	 *  (non-Javadoc)
	 * @see gr.jalrafen.pocketbiz.databaselayer.dao.IDeleteDao#constructDeleteQuery(java.lang.Object[])
	 */
	@Override
	public abstract DeleteCommand[] constructDeleteQuery(Object... params);

}
