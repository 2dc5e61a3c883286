/*
 * Keeps the product lines of one sales order in a shared list and changes them according to the
 * order's mode. In new mode, edits and deletions touch only that list. In edit mode, lines already
 * stored in the database are removed from the list but kept as copies marked deleted. Existing
 * lines are loaded by a background task. It builds an offline SQL query from the columns the
 * database actually has, parses each JSON row into a SalesOrderProductItem, and then either
 * appends the rows and recalculates totals or passes them to the activity to be checked. The mode
 * field decides every branch, and initItemsIfNeeded refreshes it from the application before the
 * task starts.
 */
package gr.mivilin.sales.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp.Status;
import gr.mivilin.pocketbizorderclasses.extras.ErrorMessageFactoryOrder;
import gr.mivilin.pocketbizorderclasses.handlers.DetailHandler;
import gr.mivilin.pocketbizorderclasses.handlers.EditOrderHelper;
import gr.mivilin.pocketbizorderclasses.parsing.DetailsXML;
import gr.mivilin.sales.adapters.SalesOrderDetailListViewAdapter;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.calculatevalues.CalculateDetailValues;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.parsing.GridXMLParsing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of the order's detail state: the live item list, the lazily created list of
 * deleted database rows, and the mode that decides how edits and deletions behave.
 */
public class SalesOrderDetailHandler extends DetailHandler implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances of this handler
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -3354737603289062916L;
	/**
	 * The live detail list. getItems() returns this same reference, and the background task
	 * appends to it, so every change is seen by the adapter and by any caller holding the list.
	 */
	private ArrayList<SalesOrderProductItem> items;
	/**
	 * Stays null until the first deletion of a database row in edit mode, so getDeletedItems() can
	 * return null.
	 */
	private ArrayList<SalesOrderProductItem> deletedItems;
	/**
	 * Mode that chooses the branch in setProductItem, the delete methods, initItemsIfNeeded and
	 * the parsing task; for a mode other than new or edit, the delete methods do nothing and
	 * setProductItem copies only the two list-valued fields.
	 */
	private BaseApp.Status status;

	public SalesOrderDetailHandler(Context context) {

		// The application object must be a SalesOrderApp, or the cast throws ClassCastException;
		// its code supplies the starting mode.
		status = ((SalesOrderApp) context.getApplicationContext()).getCode();
		items = new ArrayList<SalesOrderProductItem>();

	}

	public SalesOrderDetailHandler(Context context, ArrayList<SalesOrderProductItem> productItems) {

		status = ((SalesOrderApp) context.getApplicationContext()).getCode();
		// A null argument gives an empty list; otherwise the given list itself is stored, so the
		// caller and this handler share and change the same list.
		items = productItems == null ? new ArrayList<SalesOrderProductItem>() : productItems;
	}

	public void setStatus(Status status) {

		// Affects only later calls; initItemsIfNeeded overwrites this value from the application
		// before it loads details.
		this.status = status;
	}

	@Override
	public ArrayList<SalesOrderProductItem> getItems() {

		// Returns the live list, not a copy; adding or removing through it changes the order
		// details directly.
		return items;
	}

	public ArrayList<SalesOrderProductItem> getDeletedItems() {

		// Null until an existing database row has been deleted in edit mode.
		return deletedItems;
	}

	public void setProductItem(int listIndex, SalesOrderProductItem newProduct) {

		// Copies the editable values from newProduct onto the element already at listIndex, so the
		// stored element keeps its own identity fields such as stiid, detail id and product
		// status; an index outside the list throws IndexOutOfBoundsException.
		if (status == Status.NEW_MODE) {
			items.get(listIndex).setQuantity(newProduct.getQuantity());
			items.get(listIndex).setQuantityB(newProduct.getQuantityB());
			items.get(listIndex).setItemDiscount(newProduct.getItemDiscount());
			items.get(listIndex).setPricelistDiscount(newProduct.getPricelistDiscount());
			items.get(listIndex).setPrice(newProduct.getPrice());
			items.get(listIndex).setDisc1pcnt(newProduct.getDisc1pcnt());
			items.get(listIndex).setDisc2pcnt(newProduct.getDisc2pcnt());
			items.get(listIndex).setFreshQty(newProduct.getFreshQty());
			items.get(listIndex).setOtherQty(newProduct.getOtherQty());
			items.get(listIndex).setFreeQty(newProduct.getFreeQty());
			items.get(listIndex).setCusStock(newProduct.getCusStock());
			items.get(listIndex).setFreshUniid(newProduct.getFreshUniid());
			items.get(listIndex).setOtherUniid(newProduct.getOtherUniid());
			items.get(listIndex).setFreeUniid(newProduct.getFreeUniid());
			items.get(listIndex).setCusStockUniid(newProduct.getCusStockUniid());
			items.get(listIndex).setUnitWeight(newProduct.getUnitWeight());
			items.get(listIndex).setSetid(newProduct.getSetid());
			items.get(listIndex).setUdfChar1(newProduct.getUdfChar1());
			items.get(listIndex).setUdfChar2(newProduct.getUdfChar2());
			items.get(listIndex).setUdfChar3(newProduct.getUdfChar3());
			items.get(listIndex).setUdfFloat1(newProduct.getUdfFloat1());
			items.get(listIndex).setUdfFloat2(newProduct.getUdfFloat2());
			items.get(listIndex).setPstID(newProduct.getPstID());
			items.get(listIndex).setFreeQtyA(newProduct.getFreeQtyA());
			items.get(listIndex).setFreeQtyB(newProduct.getFreeQtyB());
			items.get(listIndex).setEfk(newProduct.getEfk());
			items.get(listIndex).setSpecialDiscountType(newProduct.getSpecialDiscountType());
		}
		else if (status == Status.EDIT_MODE) {
			// Edit mode copies the same values, but sets efk and the special discount type only
			// after the row status update below.
			items.get(listIndex).setQuantity(newProduct.getQuantity());
			items.get(listIndex).setQuantityB(newProduct.getQuantityB());
			items.get(listIndex).setItemDiscount(newProduct.getItemDiscount());
			items.get(listIndex).setPricelistDiscount(newProduct.getPricelistDiscount());
			items.get(listIndex).setPrice(newProduct.getPrice());
			items.get(listIndex).setDisc1pcnt(newProduct.getDisc1pcnt());
			items.get(listIndex).setDisc2pcnt(newProduct.getDisc2pcnt());
			items.get(listIndex).setFreshQty(newProduct.getFreshQty());
			items.get(listIndex).setOtherQty(newProduct.getOtherQty());
			items.get(listIndex).setFreeQty(newProduct.getFreeQty());
			items.get(listIndex).setCusStock(newProduct.getCusStock());
			items.get(listIndex).setFreshUniid(newProduct.getFreshUniid());
			items.get(listIndex).setOtherUniid(newProduct.getOtherUniid());
			items.get(listIndex).setFreeUniid(newProduct.getFreeUniid());
			items.get(listIndex).setCusStockUniid(newProduct.getCusStockUniid());
			items.get(listIndex).setUnitWeight(newProduct.getUnitWeight());
			items.get(listIndex).setSetid(newProduct.getSetid());
			items.get(listIndex).setUdfChar1(newProduct.getUdfChar1());
			items.get(listIndex).setUdfChar2(newProduct.getUdfChar2());
			items.get(listIndex).setUdfChar3(newProduct.getUdfChar3());
			items.get(listIndex).setUdfFloat1(newProduct.getUdfFloat1());
			items.get(listIndex).setUdfFloat2(newProduct.getUdfFloat2());
			items.get(listIndex).setPstID(newProduct.getPstID());
			items.get(listIndex).setFreeQtyA(newProduct.getFreeQtyA());
			items.get(listIndex).setFreeQtyB(newProduct.getFreeQtyB());

			// updateRowStatus returns the object that replaces the stored element, and the cast
			// requires it to be a SalesOrderProductItem; the two setters after it therefore act on
			// the replacing object now held in the list.
			items.set(listIndex, (SalesOrderProductItem) EditOrderHelper
					.updateRowStatus(items.get(listIndex)));
			
			items.get(listIndex).setEfk(newProduct.getEfk());
			items.get(listIndex).setSpecialDiscountType(newProduct.getSpecialDiscountType());
		}
		// These two list-valued fields are copied in every mode, including modes that skip both
		// branches above.
		items.get(listIndex).setProductListFields(newProduct.getProductListFields());
		items.get(listIndex).setExtraEditableColumns(newProduct.getExtraEditableColumns());
	}

	/**
	 * Removes the line at listIndex. In edit mode, a line loaded from the database is also
	 * recorded as a deleted copy, while a line added during editing simply disappears.
	 */
	public void deleteItem(int listIndex) throws CloneNotSupportedException {

		if (status == Status.NEW_MODE) {
			// Order in new mode - just remove the item.
			items.remove(listIndex);

		}
		else if (status == Status.EDIT_MODE) {

			// Order in edit mode.

			if (items.get(listIndex).getProductStatus() == SalesOrderProductItem.NEW_ITEM) {
				// Item is new (after order start editing) - just remove it.
				items.remove(listIndex);
				// A line that was added during editing has no database row, so nothing is
				// recorded.
				return;
			}
			else {
				// Item exists in database - first set it's status as deleted,
				// add it to deleted items array and then remove it from
				// details.
				SalesOrderProductItem deletedProduct = items.get(listIndex).copy();
				// The copy, not the list element, carries DELETED_ITEM, and it is taken before
				// removal so the recorded object outlives the list entry.
				deletedProduct.setProductStatus(SalesOrderProductItem.DELETED_ITEM);
				items.remove(listIndex);

				// Lazy creation, which is why deletedItems stays null until this point is first
				// reached.
				if (deletedItems == null) {
					deletedItems = new ArrayList<SalesOrderProductItem>();
				}

				// Deleted database rows build up here in deletion order and are exposed through
				// getDeletedItems().
				deletedItems.add(deletedProduct);
			}
		}
	}

	/**
	 * Same rules as deleteItem, but the line is found by equals() through List.remove(Object),
	 * which removes only the first match; the status test reads the passed object, not the list
	 * element.
	 */
	public void deleteItemProduct(SalesOrderProductItem newProduct) throws CloneNotSupportedException {
		// In new mode, removing an object that is not in the list leaves the list unchanged
		// without any error.
		if (status == Status.NEW_MODE) {
			// Order in new mode - just remove the item.
			items.remove(newProduct);

		}
		else if (status == Status.EDIT_MODE) {

			// Order in edit mode.
			if (newProduct.getProductStatus() == SalesOrderProductItem.NEW_ITEM) {
				// Item is new (after order start editing) - just remove it.
				items.remove(newProduct);
				// A line added during editing is removed without being recorded.
				return;
			}
			else {
				// Item exists in database - first set it's status as deleted,
				// add it to deleted items array and then remove it from
				// details.
				SalesOrderProductItem deletedProduct = newProduct.copy();
				// The copy is marked deleted even when newProduct itself is not in the list, in
				// which case the list stays unchanged but the copy is still recorded.
				deletedProduct.setProductStatus(SalesOrderProductItem.DELETED_ITEM);
				// Removal happens after copying, so the recorded copy reflects the values the line
				// had while it was in the list.
				items.remove(newProduct);

				// Same lazy creation as in deleteItem; both methods share this one list.
				if (deletedItems == null) {
					deletedItems = new ArrayList<SalesOrderProductItem>();
				}

				// Appended in call order; deleting the same database row twice records two copies.
				deletedItems.add(deletedProduct);
			}
		}
	}

	/**
	 * Loads the order's stored lines unless the mode is new, or the mode is edit and the database
	 * properties report a crash. Any other mode falls through and loads as well. The Activity must
	 * be a SalesOrderActivity, because the grid layout is read from it.
	 */
	public void initItemsIfNeeded(SalesOrderDetailListViewAdapter adapter, DetailsXML detailsXML, Activity context,
			ProgressDialog dialog) {
		if (status == Status.NEW_MODE) {
			// Create new sales order, don't initialize details.
			return;
		}
		else if (status == Status.EDIT_MODE) {
			// The order is being edited - check if an crash occured before
			if (new SalesOrderDatabaseProperties(context).getSalesCrashes()) {
				// Crash occured - so details have been initialized from now.
				return;
			}
		}
		// Refreshes the mode before the task starts, because addItemsinDetails and the
		// blocked-item check in parsing both read status when the task finishes.
		status = ((SalesOrderApp) context.getApplication()).getCode();

		// Call execute worker thread asynchronously to execute the request.
		new InitDetailForm(context, dialog, adapter, detailsXML, ((SalesOrderActivity) context)
				.getXMLGridObject()).execute(((SalesOrderApp) context.getApplication())
				.getInvmasterid());
	}

	/**
	 * Loads the lines of the order identified by orderIDCode without checking the mode. If the
	 * mode is new when the task finishes, the rows go to the activity for existence checks instead
	 * of being appended directly.
	 */
	public void initItemsForCopyOrder(SalesOrderDetailListViewAdapter adapter, DetailsXML detailsXML,
			Activity context, ProgressDialog dialog, String orderIDCode) {
		// Call execute worker thread asynchronously to execute the request.
		new InitDetailForm(context, dialog, adapter, detailsXML, ((SalesOrderActivity) context)
				.getXMLGridObject()).execute(orderIDCode);
	}

	// Handles the initialization of details for existing Orders called by
	// initItemsIfNeeded() and initItemsForCopyOrder()

	private class InitDetailForm extends AsyncTask<String, Void, JSONArray> {

		/**
		 * Used for resources, the application object, database queries and dialogs; onPostExecute
		 * also casts it to SalesOrderActivity in new mode.
		 */
		private Activity context;
		/**
		 * The dialog passed to the constructor is replaced in onPreExecute, so only the dialog
		 * created there is dismissed.
		 */
		private ProgressDialog dialog;
		/**
		 * Notified after fetched rows are appended so the list view redraws.
		 */
		private SalesOrderDetailListViewAdapter adapter;
		/**
		 * Its extras add raw select expressions to the query and fill each item's additional
		 * product info.
		 */
		private DetailsXML detailsXML;
		/**
		 * Grid column layout; its editable columns decide the extra columns selected and the extra
		 * editable fields built for each item.
		 */
		private GridXMLParsing gridXML;

		/**
		 * Only stores references; no work happens until execute() runs.
		 */
		public InitDetailForm(Activity con, ProgressDialog dialog,
				SalesOrderDetailListViewAdapter adapter, DetailsXML detailsXML, GridXMLParsing gridXML) {
			context = con;
			this.dialog = dialog;
			this.adapter = adapter;
			this.detailsXML = detailsXML;
			this.gridXML = gridXML;
		}

		/**
		 * Runs on the UI thread before doInBackground and shows a new progress dialog in place of
		 * the one passed in.
		 */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Show progress dialog.
			dialog = ProgressDialog.show(context, context.getString(R.string.SalesOrderProgressDialogTitle),
					context.getString(R.string.SalesOrderGetExistingSalesOrderDetails));
		}

		/**
		 * Builds and runs the SELECT for the detail lines of the order whose id is params[0],
		 * adding only the columns the current database has. The result can be null, which
		 * onPostExecute reports.
		 */
		@Override
		protected JSONArray doInBackground(String... params) {

			// Query offline database
			JSONArray result = null;

			// When this value is 1, the stock columns and the stock join are both left out.
			int updQty = ((SalesOrderApp) context.getApplication()).getSDT().getUpdQty();

			// Does the tblStock table with linenumber field exist in the database?
			boolean existsTblStock = DatabaseFunctions.FieldExistsHelper(context, "tblStock", "linenumber", "3",
					"60", "406", "755");

			// Columns present in every schema. This part ends with ", " and the optional stock
			// part ends with ",", so "STI.DiscGroupID" follows correctly in both cases.
			StringBuilder filter = new StringBuilder(
					"select InvDetailID, STI.stiid, "
							+ "ssdunitprice, stdqtya, stdqtyb, uniida, uniidb, tblInvDetail.vatid, "
							+ "ssdnetvalue, stiratiofrom, stiratioto, packagingqty, "
							+ "tblInvDetail.freshqty, tblInvDetail.freeqty, tblInvDetail.otherqty, "
							+ "ssdvatpcnt, ssditemdiscpcnt, ssdpricelistdiscpcnt, ssditemdisc, "
							+ "ssdpaymentdisc, ssdpricelistdisc, ssdtraderdisc, ");

			// This must match the condition on the stock join below; selecting tblStock columns
			// without the join would make the query invalid.
			if (existsTblStock && updQty != 1) {
				filter.append("tblStock.StockID,tblStock.wrhid,tblStock.stock,tblStock.linenumber,");
			}

			// Ends the required columns without a trailing comma; every optional column after this
			// begins with its own comma.
			filter.append("STI.DiscGroupID, "
					+ "ssdvatvalue, disc1pcnt, disc2pcnt, disc1, disc2, stiname, codcode, weight, "
					+ "tblInvMaster.tdotraderdiscpcnt, tblInvMaster.tdopaymentdiscpcnt ");

			// Check if field efk exists in STI table.
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "efk", "2", "3", "1", "22")) {
				// Each optional column is appended only when FieldExistsHelper reports it exists,
				// so the same query runs against older and newer database schemas.
				filter.append(", STI.efk ");
			}

			// Check if fields linenumber, freshuniid, otheruniid, e.t.c.
			// exist in tblInvDetail table.

			// field LineNumber
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "LineNumber", "0", "0", "0", "0")) {
				// The same pattern repeats for each tblInvDetail column below; parseArrayListItems
				// reads any missing column as absent and keeps the item's default.
				filter.append(",tblInvDetail.LineNumber");
			}

			// field freshuniid
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "freshuniid", "0", "0", "0", "0")) {
				filter.append(",tblInvDetail.freshuniid");
			}

			// field otheruniid
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "otheruniid", "0", "0", "0", "0")) {
				filter.append(",tblInvDetail.otheruniid");
			}

			// field freeuniid
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "freeuniid", "0", "0", "0", "0")) {
				filter.append(",tblInvDetail.freeuniid");
			}

			// field setid
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "setid", "2", "3", "1", "267")) {
				filter.append(",tblInvDetail.setid");
			}

			// field pstid
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "pstid", "3", "0", "1214", "703")) {
				filter.append(",tblInvDetail.pstid");
			}

			// field udfchar1
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "udfchar1", "2", "3", "1", "340")) {
				filter.append(",tblInvDetail.udfchar1");
			}

			// field udfchar2
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "udfchar2", "2", "3", "1", "341")) {
				filter.append(",tblInvDetail.udfchar2");
			}

			// field udffloat1
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "udffloat1", "2", "3", "1", "342")) {
				filter.append(",tblInvDetail.udffloat1");
			}

			// field udffloat2
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "udffloat2", "2", "3", "1", "343")) {
				filter.append(",tblInvDetail.udffloat2");
			}

			// field udfchar3
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "udfchar3", "3", "60", "731", "808")) {
				filter.append(",tblInvDetail.udfchar3");
			}

			// field cusstockqty
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "cusstockqty", "0", "0", "0", "0")) {
				filter.append(",tblInvDetail.cusstockqty");
			}

			// Field stiblock from STI table.
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "STIBlock", "4", "80", "910", "1368")) {
				// The alias fixes the key name "stiblock" that parsing reads to detect blocked
				// products.
				filter.append(",STI.STIBlock AS stiblock");
			}

			// Field discountkind from tblInvDetail table.
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "discountkind", "6", "151", "311", "2022")) {
				// Aliased to the key "discountkind", which parsing maps to the special discount
				// type.
				filter.append(",tblInvDetail.discountkind AS discountkind");
			}

			// Fields from STI table.

			// field stiudfchar1
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udfchar1", "2", "3", "1", "28")) {
				// The STI user-defined columns get an "sti" prefix so they do not collide with
				// tblInvDetail.udfchar1..3 and udffloat1..2, which parsing reads under the
				// unprefixed names.
				filter.append(", STI.udfchar1 AS stiudfchar1 ");
			}

			// field stiudfchar2
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udfchar2", "3", "0", "1206", "11220")) {
				filter.append(", STI.udfchar2 AS stiudfchar2 ");
			}

			// field stiudfchar3
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udfchar3", "2", "3", "921", "2520")) {
				filter.append(", STI.udfchar3 AS stiudfchar3 ");
			}

			// field stiudfchar4
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udfchar4", "4", "80", "723", "17610")) {
				filter.append(", STI.udfchar4 AS stiudfchar4 ");
			}

			// field stiudfchar5
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udfchar5", "4", "80", "723", "17620")) {
				filter.append(", STI.udfchar5 AS stiudfchar5 ");
			}

			// field stiudffloat1
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udffloat1", "2", "3", "1", "29")) {
				filter.append(", STI.udffloat1 AS stiudffloat1 ");
			}

			// field stiudfint1
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udfint1", "2", "3", "1", "26")) {
				filter.append(", STI.udfint1 AS stiudfint1 ");
			}

			// field stiudfmon1
			if (DatabaseFunctions.FieldExistsHelper(context, "STI", "udfmon1", "2", "3", "1", "27")) {
				filter.append(", STI.udfmon1 AS stiudfmon1 ");
			}

			// Each extra's field text is appended exactly as written, with no existence check;
			// parsing later reads the value back under the extra's getName().
			if (detailsXML.getExtras() != null && detailsXML.getExtras().size() != 0) {
				for (int i = 0; i < detailsXML.getExtras().size(); i++) {
					if (detailsXML.getExtras().get(i).getField() != null) {
						filter.append(", ").append(detailsXML.getExtras().get(i).getField());
					}
				}
			}

			// If the keyboard type is exchangeable add the filter values at the select statement.
			boolean isSiebenKeyboard = ((SalesOrderApp) context.getApplication())
					.getConfigurationObject().getSiebenKeyboard() == 1;

			// When getSiebenKeyboard() returns 1, editable grid columns other than cusstock, qtyA
			// and qtyB are selected from tblInvDetail by data member; columns that isAlterValue
			// reports are not selected, so their JSON key is missing.
			if (isSiebenKeyboard && gridXML.getColumnAttributes() != null
					&& !gridXML.getColumnAttributes().isEmpty()) {

				for (GridColumnAttributes columnAttributes : gridXML.getColumnAttributes()) {

					if (isExtraEditableColumnToFetch(columnAttributes)) {

						if (columnAttributes.getType() != null
								&& !CatalogueExtraEditableField.isAlterValue(columnAttributes
										.getDataMember())) {
							filter.append(", tblInvDetail.").append(columnAttributes.getDataMember());
						}
					}
				}
			}

			// The inner joins drop any detail line whose stiid has no STI row or whose master row
			// is missing.
			filter.append(" from tblinvdetail " + "inner join sti on sti.stiid=tblinvdetail.stiid "
					+ "INNER JOIN tblInvMaster ON tblInvMaster.invmasterid=tblInvDetail.invmasterid ");

			// The outer join keeps lines that have no stock; only stock above zero in the
			// application's current warehouse is matched.
			if (existsTblStock && updQty != 1) {
				// Join the available stock of the current warehouse.
				filter.append(
						"LEFT OUTER JOIN tblStock ON STI.stiid=tblStock.stiid AND tblStock.stock>0 AND tblStock.wrhid=")
						.append(((SalesOrderApp) context.getApplication()).getCurrentWRHID())
						.append(" ");
			}

			// The id is concatenated directly into the SQL text, so params[0] must be a plain
			// numeric id.
			filter.append("where tblinvdetail.invmasterid=").append(params[0]);

			// When the isDeleted column exists, only rows where it is null are loaded.
			if (DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "isDeleted", "5", "121", "1203", "1895")) {
				filter.append(" AND (tblinvdetail.isDeleted is null)");
			}

			// Runs against the offline database; the returned array is expected to hold a single
			// object with success, description and data.
			result = InteractingWithDatabaseManager.executeQueryOffline(context, filter.toString(),
					new SalesOrderDatabaseProperties(context));

			return result;
		}

		/**
		 * Runs on the UI thread. It closes the progress dialog, and every error path shows a
		 * dialog whose OK button finishes the activity.
		 */
		@Override
		protected void onPostExecute(JSONArray result) {

			super.onPostExecute(result);

			// Dismiss progress dialog.
			dismissActivitysProgressDialog();

			// The factory tags error messages with this handler class and the task class as their
			// source.
			ErrorMessageFactoryOrder errorFactory = new ErrorMessageFactoryOrder(
					context.getApplicationContext());
			errorFactory.setCallingActivity(SalesOrderDetailHandler.class).setCallingMethod(
					InitDetailForm.class);

			if (result == null) {

				// Result is null.
				showDialog(errorFactory
						.createErrorMessage(context
								.getString(R.string.ErrorRetrievingDataFromDatabase)));
				return;
			}

			try {
				// An empty array or a missing key throws, and the catch below turns that into an
				// error dialog.
				JSONObject resultObject = result.getJSONObject(0);

				// Checking for success field.
				if (resultObject.getBoolean("success") == false) {
					// Result is not success so show dialog.
					showDialog(resultObject.getString("description"));
					return;
				}

				// At that point result is success.
				JSONArray data = resultObject.getJSONArray("data");

				// A success response without data is reported as a retrieval error and closes the
				// activity.
				if (data == null) {
					showDialog(context.getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}
				else {

					// Create product array from json data and then
					// add them to context's products array.
					ArrayList<SalesOrderProductItem> parsedProducts = parseArrayListItems(data);
					// Parsing runs on the UI thread here, before the rows reach the list or the
					// activity.
					addItemsinDetails(parsedProducts);
				}

			} catch (Exception e) {
				// Covers any exception from parsing, recalculation or the activity calls.
				showDialog(errorFactory.createErrorMessage(e));
				return;
			}

		}

		// Add fetched items in details.

		private void addItemsinDetails(ArrayList<SalesOrderProductItem> parsedItems)
				throws Exception {

			// In every mode except new, rows are appended to the live list and totals are
			// recalculated. In new mode, for a copied order, the rows are handed to the activity
			// as an array, and it checks them starting at index 0.
			if (status != BaseApp.Status.NEW_MODE) {

				// Appends after any lines already in the list; calling the load twice would add
				// the same rows twice.
				items.addAll(parsedItems);

				// Re calculate details values.
				CalculateDetailValues.CalculateNetAndSumValues(context, items, false, false, null);
				// The adapter is notified after recalculation so the redrawn rows show the updated
				// values.
				adapter.notifyDataSetChanged();
			}
			else {
				// You are trying to create a new order.
				// Before adding them directly in list check for items
				// existence.
				SalesOrderProductItem[] itemsArray = parsedItems
						.toArray(new SalesOrderProductItem[parsedItems.size()]);
				((SalesOrderActivity) context).setTempProductsArray(itemsArray);
				((SalesOrderActivity) context).checkIfItemExistence(0);
			}
		}

		/**
		 * Turns each JSON row into a SalesOrderProductItem marked as existing. A value is applied
		 * only when its key is present and not null, so otherwise the item's defaults remain. A
		 * single notice is shown afterwards if any product was blocked.
		 */
		private ArrayList<SalesOrderProductItem> parseArrayListItems(JSONArray data)
				throws Exception {

			// This local list hides the handler's items field, so parsing never touches the
			// details until addItemsinDetails.
			ArrayList<SalesOrderProductItem> items = new ArrayList<SalesOrderProductItem>();
			// Collected across all rows so that a single notice is shown, not one per blocked row.
			boolean isAtLeastOneItemBlocked = false;

			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);

				SalesOrderProductItem parsedItem = new SalesOrderProductItem();
				// optString returns an empty string when stiid is missing.
				parsedItem.setStiid(item.optString("stiid"));

				// The two checks cover a JSON null and a literal text "null" from the query layer;
				// only a real value reaches getDouble.
				if (!item.isNull("ssdunitprice")
						&& !item.getString("ssdunitprice").equalsIgnoreCase("null")) {
					parsedItem.setPrice((float) item.getDouble("ssdunitprice"));
				}

				if (!item.isNull("stdqtya") && !item.getString("stdqtya").equalsIgnoreCase("null")) {
					parsedItem.setQuantity((float) item.getDouble("stdqtya"));
				}

				if (!item.isNull("stdqtyb") && !item.getString("stdqtyb").equalsIgnoreCase("null")) {
					parsedItem.setQuantityB((float) item.getDouble("stdqtyb"));
				}

				if (!item.isNull("vatid")) {
					parsedItem.setVatid(item.getInt("vatid"));
				}

				if (!item.isNull("ssdnetvalue")
						&& !item.getString("ssdnetvalue").equalsIgnoreCase("null")) {
					parsedItem.setNetValue((float) item.getDouble("ssdnetvalue"));
				}

				if (!item.isNull("ssdvatpcnt") && !item.getString("ssdvatpcnt").equalsIgnoreCase("null")) {
					parsedItem.setVatPcnt((float) item.getDouble("ssdvatpcnt"));
				}

				if (!item.isNull("ssditemdiscpcnt")
						&& !item.getString("ssditemdiscpcnt").equalsIgnoreCase("null")) {
					parsedItem.setItemDiscount((float) item.getDouble("ssditemdiscpcnt"));
				}

				if (!item.isNull("ssdpricelistdiscpcnt")
						&& !item.getString("ssdpricelistdiscpcnt").equalsIgnoreCase("null")) {
					parsedItem.setPricelistDiscount((float) item.getDouble("ssdpricelistdiscpcnt"));
				}

				if (!item.isNull("ssditemdisc") && !item.getString("ssditemdisc").equalsIgnoreCase("null")) {
					parsedItem.setItemDiscountValue((float) item.getDouble("ssditemdisc"));
				}

				if (!item.isNull("ssdpaymentdisc") &&
						!item.getString("ssdpaymentdisc").equalsIgnoreCase("null")) {
					parsedItem.setPaymentDiscountValue((float) item.getDouble("ssdpaymentdisc"));
				}

				if (!item.isNull("ssdpricelistdisc") &&
						!item.getString("ssdpricelistdisc").equalsIgnoreCase("null")) {
					parsedItem.setPricelistDiscountValue((float) item.getDouble("ssdpricelistdisc"));
				}

				// The customer discount set here is set again from the master's tdotraderdiscpcnt
				// later, and that value wins when present.
				if (!item.isNull("ssdtraderdisc") && !item.getString("ssdtraderdisc").equalsIgnoreCase("null")) {
					parsedItem.setCustomerDiscount((float) item.getDouble("ssdtraderdisc"));
				}

				if (!item.isNull("ssdvatvalue") && !item.getString("ssdvatvalue").equalsIgnoreCase("null")) {
					parsedItem.setVatValue((float) item.getDouble("ssdvatvalue"));
				}

				if (!item.isNull("disc1pcnt") && !item.getString("disc1pcnt").equalsIgnoreCase("null")) {
					parsedItem.setDisc1pcnt((float) item.getDouble("disc1pcnt"));
				}

				if (!item.isNull("disc1") && !item.getString("disc1").equalsIgnoreCase("null")) {
					parsedItem.setDisc1Value((float) item.getDouble("disc1"));
				}

				if (!item.isNull("disc2pcnt") && !item.getString("disc2pcnt").equalsIgnoreCase("null")) {
					parsedItem.setDisc2pcnt((float) item.getDouble("disc2pcnt"));
				}

				if (!item.isNull("disc2") && !item.getString("disc2").equalsIgnoreCase("null")) {
					parsedItem.setDisc2Value((float) item.getDouble("disc2"));
				}

				if (!item.isNull("stiratiofrom") && !item.getString("stiratiofrom").equalsIgnoreCase("null")) {
					parsedItem.setStiratiofrom((float) item.getDouble("stiratiofrom"));
				}

				if (!item.isNull("stiratioto") && !item.getString("stiratioto").equalsIgnoreCase("null")) {
					parsedItem.setStiratioto((float) item.getDouble("stiratioto"));
				}

				if (!item.isNull("incrementqty") && !item.getString("incrementqty").equalsIgnoreCase("null")) {
					parsedItem.setIncrementQuantity((float) item.getDouble("incrementqty"));
				}

				// Packaging quantity also becomes the increment quantity; it is applied after the
				// incrementqty check, so packaging wins when both exist.
				if (!item.isNull("packagingqty") && !item.getString("packagingqty").equalsIgnoreCase("null")) {
					parsedItem.setPackagingQty((float) item.getDouble("packagingqty"));
					parsedItem.setIncrementQuantity((float) item.getDouble("packagingqty"));
				}

				// STI user-defined values are read from the prefixed aliases and stored as strings
				// whatever their column type.
				if (!item.isNull("stiudfchar1") && !item.getString("stiudfchar1").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfChar1(item.getString("stiudfchar1"));
				}
				if (!item.isNull("stiudfchar2") && !item.getString("stiudfchar2").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfChar2(item.getString("stiudfchar2"));
				}
				if (!item.isNull("stiudfchar3") && !item.getString("stiudfchar3").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfChar3(item.getString("stiudfchar3"));
				}
				if (!item.isNull("stiudfchar4") && !item.getString("stiudfchar4").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfChar4(item.getString("stiudfchar4"));
				}
				if (!item.isNull("stiudfchar5") && !item.getString("stiudfchar5").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfChar5(item.getString("stiudfchar5"));
				}
				if (!item.isNull("stiudffloat1") && !item.getString("stiudffloat1").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfFloat1(item.getString("stiudffloat1"));
				}
				if (!item.isNull("stiudfint1") && !item.getString("stiudfint1").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfInt1(item.getString("stiudfint1"));
				}
				if (!item.isNull("stiudfmon1") && !item.getString("stiudfmon1").equalsIgnoreCase("null")) {
					parsedItem.setSTIUdfMon1(item.getString("stiudfmon1"));
				}

				// Marking the row EXISTING_ITEM means a later edit-mode deletion records a deleted
				// copy instead of just dropping it.
				parsedItem.setInvdetailid(item.optInt("InvDetailID"));
				parsedItem.setProductStatus(SalesOrderProductItem.EXISTING_ITEM);
				parsedItem.setProductName(item.optString("stiname"));
				parsedItem.setCode(item.optString("codcode"));
				parsedItem.setUdfChar1(item.optString("udfchar1"));
				parsedItem.setUdfChar2(item.optString("udfchar2"));
				parsedItem.setUdfChar3(item.optString("udfchar3"));

				if (!item.isNull("udffloat1")
						&& !item.getString("udffloat1").equalsIgnoreCase("null")) {
					parsedItem.setUdfFloat1((float) item.getDouble("udffloat1"));
				}

				if (!item.isNull("udffloat2")
						&& !item.getString("udffloat2").equalsIgnoreCase("null")) {
					parsedItem.setUdfFloat2((float) item.getDouble("udffloat2"));
				}

				if (!item.isNull("efk")
						&& !item.getString("efk").equalsIgnoreCase("null")) {

					parsedItem.setEfk((float) item.getDouble("efk"));
				}

				// Stock comes from the optional stock join; it is missing when stock was not
				// selected or no row matched.
				parsedItem.setProductStock(item.optInt("stock"));

				if (!item.isNull("DiscGroupID")
						&& !item.getString("DiscGroupID").equalsIgnoreCase("null")) {
					parsedItem.setStiDiscGroupID(item.optInt("DiscGroupID"));
				}

				if (!item.isNull("discountkind")
						&& !item.getString("discountkind").equalsIgnoreCase("null")) {
					parsedItem.setSpecialDiscountType(item.getInt("discountkind"));
				}

				// Outside view mode, a product whose stiblock is 1 is flagged and its quantities A
				// and B are zeroed.
				if (item.optInt("stiblock") == 1 && status != BaseApp.Status.VIEW_MODE) {
					// product item is blocked
					parsedItem.setStiblock(true);
					parsedItem.setQuantity(0f);
					parsedItem.setQuantityB(0f);
					isAtLeastOneItemBlocked = true;
				}

				// If the keyboard type is exchangeable add the values at the product item.
				boolean isSiebenKeyboard = ((SalesOrderApp) context.getApplication())
						.getConfigurationObject().getSiebenKeyboard() == 1;

				// Mirrors the column choice made in the query, so each selected grid column
				// becomes an extra editable field on the item.
				if (isSiebenKeyboard && gridXML.getColumnAttributes() != null
						&& !gridXML.getColumnAttributes().isEmpty()) {

					for (GridColumnAttributes columnAttributes : gridXML.getColumnAttributes()) {

						if (isExtraEditableColumnToFetch(columnAttributes)) {

							if (columnAttributes.getType() != null) {

								// The list is created only for an item that has at least one such
								// field.
								if (parsedItem.getExtraEditableColumns() == null) {
									parsedItem.setExtraEditableColumns(new ArrayList<CatalogueExtraEditableField>());
								}

								CatalogueExtraEditableField field = new CatalogueExtraEditableField();
								field.setDatamember(columnAttributes.getDataMember());
								field.setMode(columnAttributes.getType());

								// Check if null value exist in json object (for case of alter)
								if (!item.isNull(columnAttributes.getDataMember())
										&& !item.getString(columnAttributes.getDataMember()).equalsIgnoreCase("null")) {

									// The stored value stays unset when the key is missing or
									// null, which happens for alter data members because the query
									// did not select them.
									field.setStorevalue(item.getString(columnAttributes.getDataMember()));
								}

								// For LIST columns, the display text comes from the first entry
								// whose store value equals the item's; for example, a stored "2"
								// takes the display value of the entry stored as "2". Without a
								// match, or with no stored value, no display value is set.
								if (columnAttributes.getType() == CatalogueExtraEditableField.ExtraFieldMode.LIST) {

									for (int r = 0; r < columnAttributes.getGridColumnList().size(); r++) {

										if (columnAttributes.getGridColumnList().get(r).getStoreValue()
												.equals(field.getStorevalue())) {

											field.setDisplayvalue(columnAttributes.getGridColumnList().get(r).getDisplayValue());
											break;
										}
									}
								}
								else {
									// Other modes build the display text by formatting the stored
									// value according to the field mode.
									field.setDisplayvalue(CatalogueExtraEditableField.formatDisplayValueByMode(field.getStorevalue(), field.getMode()));
								}

								parsedItem.addNewExtraEditableColumn(field);

								// For case of alter remove field from json object to not be displayed as extra information
								if (!CatalogueExtraEditableField.isAlterValue(columnAttributes.getDataMember())) {
									// Every data member that is not an alter value is removed from
									// the JSON row here, while alter members stay in it.
									item.remove(columnAttributes.getDataMember());
								}
							}
						}
					}
				}

				// Set quantity values of parsedItem
				// Fresh Values
				if (!item.isNull("freshqty")
						&& !item.getString("freshqty").equalsIgnoreCase("null")) {
					// Fresh, other and free quantities are read after the unit ids so that the
					// free split below can compare unit ids.
					parsedItem.setFreshQty((float) item.getDouble("freshqty"));
				}
				parsedItem.setFreshUniid(item.optString("freshuniid"));

				// Other values
				if (!item.isNull("otherqty")
						&& !item.getString("otherqty").equalsIgnoreCase("null")) {
					parsedItem.setOtherQty((float) item.getDouble("otherqty"));
				}
				parsedItem.setOtherUniid(item.optString("otheruniid"));

				// Free values
				parsedItem.setFreeUniid(item.optString("freeuniid"));

				// uniidb must be set before the free quantity block, which compares the free unit
				// id with it.
				parsedItem.setUniida(item.optString("uniida"));
				parsedItem.setUniidb(item.optString("uniidb"));
				parsedItem.setDefaultUniid(item.optString("defaultuniid"));
				parsedItem.setCusStockUniid(item.optString("cusstockuniid"));

				// The stored free quantity is split into quantities A and B. If freeuniid equals
				// uniidb, ignoring case, a value of 12 becomes freeQtyB 12, and freeQtyA is
				// derived from it and the STI ratios. Otherwise 12 becomes freeQtyA, and freeQtyB
				// is derived.
				if (!item.isNull("freeqty")
						&& !item.getString("freeqty").equalsIgnoreCase("null")) {
					parsedItem.setFreeQty(((float) item.optDouble("freeqty", 0)));
					if ((parsedItem.getFreeUniid() != null)
							&& (parsedItem.getFreeUniid().equalsIgnoreCase(parsedItem.getUniidb()))) {
						// Set value of freeQtyB
						parsedItem.setFreeQtyB((float) item.optDouble("freeqty", 0));
						parsedItem.setFreeQtyA(CalculateQtys.CalculateOtherQty(false,
								parsedItem.getFreeQtyB(), parsedItem.getStiratiofrom(),
								parsedItem.getStiratioto()));
					}
					else {
						// Set value of freeQtyA
						parsedItem.setFreeQtyA((float) item.optDouble("freeqty", 0));
						parsedItem.setFreeQtyB(CalculateQtys.CalculateOtherQty(true,
								parsedItem.getFreeQtyA(), parsedItem.getStiratiofrom(),
								parsedItem.getStiratioto()));
					}
				}

				// A flag is true only for the value 1; a missing key or any other value gives
				// false.
				parsedItem.setAllowFresh(item.optInt("allowfresh") == 1);
				parsedItem.setAllowFree(item.optInt("allowfree") == 1);
				parsedItem.setAllowOther(item.optInt("allowother") == 1);
				parsedItem.setAllowCusStock(item.optInt("allowcusstock") == 1);

				// When present, cusstockqty from tblInvDetail is set again below and replaces this
				// value.
				if (!item.isNull("cusstock") && !item.getString("cusstock").equalsIgnoreCase("null")) {
					parsedItem.setCusStock((float) item.getDouble("cusstock"));
				}

				parsedItem.setExtraInfo(item.optString("extrainfo"));

				if (!item.isNull("weight") && !item.getString("weight").equalsIgnoreCase("null")) {
					parsedItem.setUnitWeight((float) item.getDouble("weight"));
				}

				// Uses null instead of an empty string when setid is missing, unlike the other
				// optString calls.
				parsedItem.setSetid(item.optString("setid", null));

				parsedItem.setUdfChar1(item.optString("udfchar1"));
				parsedItem.setUdfChar2(item.optString("udfchar2"));
				parsedItem.setUdfChar3(item.optString("udfchar3"));
				if (!item.isNull("udffloat1")
						&& !item.getString("udffloat1").equalsIgnoreCase("null")) {
					parsedItem.setUdfFloat1((float) item.getDouble("udffloat1"));
				}
				if (!item.isNull("udffloat2")
						&& !item.getString("udffloat2").equalsIgnoreCase("null")) {
					parsedItem.setUdfFloat2((float) item.getDouble("udffloat2"));
				}
				parsedItem.setPstID(item.optInt("pstid"));

				// The master's trader and payment discount percentages are applied to every line
				// of the order.
				if (!item.isNull("tdotraderdiscpcnt")
						&& !item.getString("tdotraderdiscpcnt").equalsIgnoreCase("null")) {
					parsedItem.setCustomerDiscount((float) item.getDouble("tdotraderdiscpcnt"));
				}

				if (!item.isNull("tdopaymentdiscpcnt")
						&& !item.getString("tdopaymentdiscpcnt").equalsIgnoreCase("null")) {
					parsedItem.setPaymentDiscount((float) item.getDouble("tdopaymentdiscpcnt"));
				}

				if (!item.isNull("cusstockqty")
						&& !item.getString("cusstockqty").equalsIgnoreCase("null")) {
					parsedItem.setCusStock((float) item.getDouble("cusstockqty"));
				}

				if (!item.isNull("linenumber")
						&& !item.getString("linenumber").equalsIgnoreCase("null")) {
					// Set only when a non-null line number is present.
					parsedItem.setLineNumber(item.getInt("linenumber"));
				}

				// Builds name/value pairs in the same order as the extras. An extra with a null
				// field leaves its slot as nulls, and a present name with a null value keeps "".
				if (detailsXML.getExtras() != null && detailsXML.getExtras().size() != 0) {
					String[][] fields = new String[detailsXML.getExtras().size()][2];
					for (int j = 0; j < detailsXML.getExtras().size(); j++) {
						if (detailsXML.getExtras().get(j).getField() != null) {
							fields[j][0] = detailsXML.getExtras().get(j).getName();
							fields[j][1] = "";
							// Check if null value exist in json object
							if (!item.isNull(detailsXML.getExtras().get(j).getName())) {

								fields[j][1] = item.getString(detailsXML.getExtras().get(j).getName());
							}
						}
					}
					// Each item gets its own array of all the extras, even if some slots stay
					// null.
					parsedItem.setAdditionalProductInfo(fields);
				}

				// Adds the new parsedItem in arrayList.
				items.add(parsedItem);

			}
			// Shown after all rows are parsed, and with false, so closing this notice does not
			// finish the activity.
			if (isAtLeastOneItemBlocked) {
				// There is some blocked item so show a dialog describing this.
				showDialog(context.getString(R.string.SalesOrderDetailsBlockedItemsDialog), false);
			}
			// Rows are returned in query order; a row that throws during parsing aborts the whole
			// list.
			return items;
		}

		/**
		 * A grid column is handled as an extra field only if it is editable and its data member is
		 * not cusstock, qtyA or qtyB, ignoring case; getDataMember() must not be null.
		 */
		private boolean isExtraEditableColumnToFetch(GridColumnAttributes attributes) {

			return attributes.isEditable() && !attributes.getDataMember().equalsIgnoreCase("cusstock")
					&& !attributes.getDataMember().equalsIgnoreCase("qtyA")
					&& !attributes.getDataMember().equalsIgnoreCase("qtyB");
		}

		/**
		 * The one-argument form finishes the activity when the user presses OK, which is what
		 * every error path uses.
		 */
		private void showDialog(String message) {
			showDialog(message, true);
		}

		/**
		 * The dialog cannot be cancelled, so the user must press OK; the flag decides whether that
		 * press also finishes the activity.
		 */
		private void showDialog(String message, final boolean activityDismissal) {

			final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.MainAlertDialogTitle);
			dialog.setMessage(message);

			dialog.setNeutralButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface ds, int which) {

					ds.dismiss();

					if (activityDismissal) {
						context.finish();
					}
				}
			});
			// Built and shown on the UI thread; every caller runs from onPostExecute.
			dialog.create().show();
		}

		/**
		 * dismisses the shown progressDialog
		 */
		protected void dismissActivitysProgressDialog() {
			// Dismisses only a dialog that is still showing, and skips this while the activity is
			// finishing; any exception from dismiss is printed instead of thrown.
			if (dialog != null && dialog.isShowing()) {
				if (!context.isFinishing()) {
					try {
						dialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
