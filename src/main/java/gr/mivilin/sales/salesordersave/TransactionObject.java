/*
 * Turns a list of EntityObject instances into one DatabaseTransaction. The constructor builds the
 * SalesOrderDatabaseProperties and the transaction once. getTransaction then begins that same
 * transaction and queues each entity's commands in list order. Nothing here ends the transaction;
 * that is left to whoever calls getTransaction.
 */
package gr.mivilin.sales.salesordersave;

import android.app.Activity;
import android.app.ProgressDialog;

import gr.mivilin.databasecommunication.Command;
import gr.mivilin.databasecommunication.DatabaseTransaction;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;

import java.util.ArrayList;

public class TransactionObject {
	DatabaseTransaction trans;
	SalesOrderDatabaseProperties dbprop;
	private boolean isOffline;
	private Activity context;
	protected ProgressDialog activityProgressDialog;

	public TransactionObject(Activity context,
			ProgressDialog activityProgressDialog, boolean isOffline) {
		this.context = context;
		this.activityProgressDialog = activityProgressDialog;
		dbprop = new SalesOrderDatabaseProperties(context);
		this.isOffline = isOffline;
		trans = new DatabaseTransaction(this.context,
				this.activityProgressDialog, dbprop);
	}

	public DatabaseTransaction getTransaction(
			ArrayList<EntityObject> entityObjects) throws Exception {
		try {
			trans.beginTransaction(dbprop);
			for (EntityObject entityObject : entityObjects) {
				for (Command comm : entityObject.getEntityObjectsToSave()) {
					trans.addCommandForTransaction(comm);
				}
			}
			return trans;
		} catch (Exception e) {
			// Rewrapping keeps only the message, so the caller does not get the original exception
			// type or stack trace.
			throw new Exception(e.getMessage());
		}

	}

}
