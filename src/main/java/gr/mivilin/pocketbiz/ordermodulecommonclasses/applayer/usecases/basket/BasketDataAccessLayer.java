/*
 * Basket storage that turns product rows into database commands through a DetailsDaoOffline and
 * runs them on the supplied gateway. Only the synchronous insert, update, delete and retrieval do
 * work; the async operations, discount application, sum calculation and getProducts throw a
 * RuntimeException. Each write builds the DAO's command array, passes it to the gateway as an
 * array and converts an error flagged in the returned DbResult into a checked Exception.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data.IBasketDataAccessLayer;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListJob;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BasketDataAccessLayer implements IBasketDataAccessLayer
{

	/**
	 * Builds the insert, update and delete commands and reads the basket rows; created once per
	 * instance.
	 */
	private final DetailsDaoOffline mDetailsDao;
	private final IDbGateway mDbGateway;

	/**
	 * The customer is read from the shared app bundle here, so the DAO keeps the customer current
	 * at construction even if the bundle changes later.
	 */
	public BasketDataAccessLayer(
			Integer pInvmasterid,
			IDbGateway pDbGateway,
			ProductModelQuery pProductModel){
		mDbGateway = pDbGateway;
		CustomerEntity customer = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
		mDetailsDao = new DetailsDaoOffline(pInvmasterid, pProductModel, customer);

	}

	@Override
	public void insertAsync(ArrayList<ProductItemRow> rows) throws Exception
	{
		throw new RuntimeException("Not supported");
	}

	@Override
	public void updateAsync(ArrayList<ProductItemRow> rows) throws Exception
	{
		throw new RuntimeException("Not supported");
	}

	@Override
	public void deleteAsync(ArrayList<ProductItemRow> rows) throws Exception
	{
		throw new RuntimeException("Not supported");
	}

	@Override
	public void applyDiscounts(BigDecimal Discount1, BigDecimal Discount2)
	{
		throw new RuntimeException("Not supported");
	}

	@Override
	public void insert(ArrayList<ProductItemRow> rows) throws Exception
	{
		ArrayList<InsertCommand> insertCommands = addArrayToList(new ArrayList<InsertCommand>(), mDetailsDao.constructInsertQuery(rows));
		// The gateway takes the whole batch in one call; whether it is applied atomically is up to
		// the gateway.
		DbResult result = mDbGateway.executeInserts(insertCommands.toArray(new InsertCommand[insertCommands.size()]));
		// Throws if the gateway reported an error, so callers learn of failure only through the
		// exception.
		wasOperationSuccessfull(result);
	}

	@Override
	public void update(ArrayList<ProductItemRow> rows) throws Exception
	{
		ArrayList<UpdateCommand> updateCommands = addArrayToList(new ArrayList<UpdateCommand>(), mDetailsDao.constructUpdateQuery(rows));
		DbResult result = mDbGateway.executeUpdates(updateCommands.toArray(new UpdateCommand[updateCommands.size()]));
		wasOperationSuccessfull(result);
	}

	@Override
	public void delete(ArrayList<ProductItemRow> rows) throws Exception
	{
		ArrayList<DeleteCommand> deleteCommands = addArrayToList(new ArrayList<DeleteCommand>(), mDetailsDao.constructDeleteQuery(rows));
		DbResult result = mDbGateway.executeDeletes(deleteCommands.toArray(new DeleteCommand[deleteCommands.size()]));
		wasOperationSuccessfull(result);
	}

	@Override
	public ArrayList<ProductItemRow> getProductsInBasketSynchronized() throws Exception
	{
		// The DAO returns a cursor wrapper; it is converted to a list before returning.
		CursorToListWrapper<ProductItemRow> productItemRows = mDetailsDao.retrieve();
		ArrayList<ProductItemRow> productItemRowsList = productItemRows.getAsList();
		return productItemRowsList;
	}

	/**
	 * Not supported.
	 */
	@Override
	public void calculateSumsAsync(AbstractHeaderData headerData)
	{
		throw new RuntimeException("Not supported");
	}

	/**
	 * Appends the array's elements in order to the given list and returns that same list; raw
	 * types let it serve all three command types.
	 */
	private ArrayList addArrayToList(ArrayList destinationList, Object[] sourceArray){
		for(Object element : sourceArray){
			destinationList.add(element);
		}
		return destinationList;
	}

	/**
	 * Returns normally unless the result's error flag is set; the thrown Exception carries the
	 * gateway's error message.
	 */
	private void wasOperationSuccessfull(DbResult result) throws Exception
	{
		if(result.getErrorOccured()){
			throw new Exception(result.getErrorMessage());
		}
	}

	@Override
	public void getProducts(ProductListJob productListJob)
	{
		throw new RuntimeException("Not supported");
	}

}
