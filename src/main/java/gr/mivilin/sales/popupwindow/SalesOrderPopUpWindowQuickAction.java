/*
 * Shows a popup of row actions for one line of a sales order detail list: step its quantity up or
 * down, edit it, remove it alone or with its whole set, or open product info. Every action reads
 * the line by index from the handler's item list, so position must still point at that line when a
 * listener fires. Quantity steps pass a stock check driven by the app's checkstock value, may warn
 * in a dialog, then change quantity A and derive quantity B through the stiratio pair. Each change
 * ends in the activity's special discount recalculation, and removals also recalculate sums and
 * the group-or-document flag.
 */
package gr.mivilin.sales.popupwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.merchandize.salesorder.SalesOrderProductInfoFragmentActivity;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.discounts.ProductDiscountsHelper;
import gr.mivilin.pocketbizorderclasses.handlers.EditOrderHelper;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.sales.adapters.SalesOrderDetailListViewAdapter;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.model.SalesOrderProductItem;

import java.util.ArrayList;

public class SalesOrderPopUpWindowQuickAction extends CustomPopUpWindow {
	private SalesOrderActivity mainActivity;
	private SalesOrderDetailHandler handler;
	private Context dialogContext;
	/**
	 * Index into handler.getItems() of the line this popup acts on; each click reads the line
	 * again by this index.
	 */
	private int position;
	private SalesOrderDetailListViewAdapter adapter;
	/**
	 * True means steps and the low-quantity check use quantity A; false means the step is in unit
	 * B and is converted to A before it is applied. handleProductAsPackageIfNeeded can force it to
	 * true.
	 */
	private boolean qtyAorB;

	public SalesOrderPopUpWindowQuickAction(SalesOrderActivity main,
			View anchor, int position, SalesOrderDetailHandler handler,
			SalesOrderDetailListViewAdapter adapter, boolean qtyAorB) {
		super(anchor);
		this.handler = handler;
		this.mainActivity = main;
		dialogContext = anchor.getContext();
		this.adapter = adapter;
		this.position = position;
		this.qtyAorB = qtyAorB;
		// In view mode the order must not change, so the plus, minus and remove actions are
		// hidden; edit and info stay.
		if (((SalesOrderApp) dialogContext.getApplicationContext()).getCode() == BaseApp.Status.VIEW_MODE) {
			root.findViewById(R.id.addQuantity).setVisibility(View.GONE);
			root.findViewById(R.id.minusQuantity).setVisibility(View.GONE);
			root.findViewById(R.id.removeProduct).setVisibility(View.GONE);
		}

		// A line with a stiblock, or a configuration without quantity editing in details, keeps
		// remove but loses plus and minus.
		if (handler.getItems().get(position).hasStiblock()) {
			root.findViewById(R.id.addQuantity).setVisibility(View.GONE);
			root.findViewById(R.id.minusQuantity).setVisibility(View.GONE);
		}
		if (!((SalesOrderApp) dialogContext.getApplicationContext())
				.getConfigurationObject().getEnableQtyInDetails()) {
			root.findViewById(R.id.addQuantity).setVisibility(View.GONE);
			root.findViewById(R.id.minusQuantity).setVisibility(View.GONE);
		}

	}

	/**
	 * Leaves qtyAorB at its default false, so steps work in unit B, and hides no controls.
	 */
	public SalesOrderPopUpWindowQuickAction(SalesOrderActivity mainActivity,
			View anchor, int position, SalesOrderDetailHandler handler,
			SalesOrderDetailListViewAdapter adapter) {
		this.mainActivity = mainActivity;
		dialogContext = anchor.getContext();
		this.position = position;
		this.handler = handler;
		this.adapter = adapter;
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.salesorder_popup_window_listitem);

		TextView addQuantity = (TextView) root
				.findViewById(R.id.addQuantity);
		addQuantity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					final int getsetasone = ((SalesOrderApp) mainActivity
							.getApplication()).getConfigurationObject()
							.getSetsAsOne();
					SalesOrderProductItem currentItem = handler.getItems().get(
							position);

					// Precedence makes this 0 || (1 && no set): with setsAsOne 0 any line steps,
					// with 1 only lines outside a set do, and with any other value the click does
					// nothing.
					if (getsetasone == 0 || getsetasone == 1
							&& currentItem.getSetid() == null)
						handleQuantityIncrement(currentItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView minusQuantity = (TextView) root
				.findViewById(R.id.minusQuantity);
		minusQuantity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SalesOrderProductItem currentItem;

				final int getsetasone;
				currentItem = handler.getItems().get(position);
				getsetasone = ((SalesOrderApp) mainActivity.getApplication())
						.getConfigurationObject().getSetsAsOne();

				if (getsetasone == 0 || getsetasone == 1
						&& currentItem.getSetid() == null) {
					// At 1 or below in the active unit, the popup closes and asks to remove the
					// line instead of stepping; e.g. quantity 1 with qtyAorB true goes to the
					// prompt. Passing false removes only this line, even if it belongs to a set.
					if (qtyAorB && currentItem.getQuantity() <= 1
							|| !qtyAorB && currentItem.getQuantityB() <= 1) {
						dismiss();
						createAlertDialog(true, false);
					} else
						try {
							handleQuantityDecrement(currentItem);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}

			}
		});
		TextView editProduct = (TextView) root.findViewById(R.id.editProduct);

		editProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before the sets check, so a click on a set line still closes it
				// without opening the editor.
				dismiss();
				SalesOrderProductItem selectedItem = handler.getItems().get(
						position);
				try {
					final int getsetasone = ((SalesOrderApp) mainActivity
							.getApplication()).getConfigurationObject()
							.getSetsAsOne();
					if (getsetasone == 0 || getsetasone == 1
							&& selectedItem.getSetid() == null)
						mainActivity.showSalesOrderEditProductAsDialog(
								selectedItem, position);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		});

		TextView removeProduct = (TextView) root
				.findViewById(R.id.removeProduct);
		removeProduct.setOnClickListener(new removeProductClickListener());

		TextView productInfo = (TextView) root.findViewById(R.id.productInfo);

		// Info is offered when either the media SQL or the info XML is configured, but a click
		// opens the info screen only when the media SQL is set; otherwise it just closes the
		// popup.
		if (((SalesOrderApp) root.getContext().getApplicationContext())
				.getConfigurationObject().getItemsMediaSQL() != null
				|| ((SalesOrderApp) root.getContext().getApplicationContext())
						.getConfigurationObject().getSalesOrderProductInfoXML() != null) {
			productInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((SalesOrderApp) mainActivity.getApplication())
							.getConfigurationObject().getItemsMediaSQL() != null) {
						Intent launchProductInfoDialog = prepareProductInfoIntent();
						dialogContext.startActivity(launchProductInfoDialog);
					}
					dismiss();

				}
			});
		} else
			productInfo.setVisibility(View.GONE);

	}

	private Intent prepareProductInfoIntent() {
		Intent intent = new Intent(dialogContext,
				SalesOrderProductInfoFragmentActivity.class);

		// The info screen receives the line's stiid as text under the selectedStiid key.
		intent.putExtra("selectedStiid", String.valueOf(handler.getItems()
				.get(position).getStiid()));

		return intent;
	}

	private void createAlertDialog(final boolean showDialog,
			final boolean productIsPartOfSet) {
		// With showDialog false nothing is shown and nothing is deleted.
		if (showDialog) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					dialogContext);

			final int setsAsOne = ((SalesOrderApp) mainActivity
					.getApplication()).getConfigurationObject().getSetsAsOne();
			SalesOrderProductItem item = handler.getItems().get(position);

			// Only a set line with setsAsOne 1 gets the message naming the product and its set,
			// matching the branch that deletes the whole set.
			if (productIsPartOfSet && setsAsOne == 1)
				alertDialogBuilder.setMessage(mainActivity.getString(
						R.string.SalesOrderDetailsRemoveSetProductAlertText,
						item.getProductName(), item.getSetDescription()));
			else
				alertDialogBuilder
						.setMessage(R.string.SalesOrderDetailsRemoveProductAlertText);
			// Not cancelable, so the user must pick yes or no.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(
					R.string.SalesOrderDetailsRemoveProductYes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {

								if (setsAsOne == 1 && productIsPartOfSet)
									deleteAllSetProducts();
								else
									deleteNormalProduct();
								// Runs after either deletion, so the flag is judged on the lines
								// that remain.
								UpdateHasGroupOrDocument();
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}

					});

			alertDialogBuilder.setNegativeButton(
					R.string.SalesOrderDetailsRemoveProductNo,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	private void deleteAllSetProducts() throws Exception {
		SalesOrderProductItem selectedItem = handler.getItems().get(position);
		// Collects every line whose setid matches the selected one ignoring case, the selected
		// line included, before anything is deleted, so the loop never walks a list that shrinks
		// under it. Reached only when setid is non-null.
		ArrayList<SalesOrderProductItem> TempList = new ArrayList<SalesOrderProductItem>(
				handler.getItems().size());

		for (int i = 0; i < handler.getItems().size(); i++) {
			if (selectedItem.getSetid().equalsIgnoreCase(
					handler.getItems().get(i).getSetid()))
				TempList.add(handler.getItems().get(i));
		}

		adapter.deleteCurrentItemProducts(TempList);
		mainActivity.calculateSpecialDiscValuesFromPopup(position,
				Globals.UpdateUIOrigin.FromPopup, handler.getItems(), true);
		// Sums are recalculated after the discounts, over the list without the set lines.
		mainActivity.calculateSums(handler.getItems(), false, true, null);
	}

	private void UpdateHasGroupOrDocument() throws Exception {

		boolean initialHasGroupOrDocument = mainActivity
				.getHasGroupOrDocument();
		ArrayList<SalesOrderProductItem> currentList = handler.getItems();
		// Starts from false; the first remaining line whose special discount type is group or
		// document sets it back to true, recalculates and ends the scan.
		mainActivity.setHasGroupOrDocument(false);
		for (int i = 0; i < currentList.size(); i++) {
			if (ProductDiscountsHelper
					.hasGroupOrDocument(currentList.get(i)
							.getSpecialDiscountType())) {
				mainActivity.setHasGroupOrDocument(true);
				mainActivity.calculateSpecialDiscValuesFromPopup(position,
						Globals.UpdateUIOrigin.FromPopup, handler.getItems(), true);
				return;
			}
		}

		// If the flag was on before but no remaining line qualifies, one more recalculation runs
		// with the flag now off; an empty list skips it.
		if (initialHasGroupOrDocument && currentList.size() > 0)
			mainActivity.calculateSpecialDiscValuesFromPopup(position,
					Globals.UpdateUIOrigin.FromPopup, handler.getItems(), true);

	}

	private void deleteNormalProduct() throws Exception {
		// The line is taken by position before deletion; afterwards the adapter is told so the
		// list view redraws.
		handler.deleteItemProduct(handler.getItems().get(position));
		adapter.notifyDataSetChanged();
		mainActivity.calculateSpecialDiscValuesFromPopup(position,
				Globals.UpdateUIOrigin.FromPopup, handler.getItems(), true);
		mainActivity.calculateSums(handler.getItems(), false, true, null);
	}

	private void addQuantity(final SalesOrderProductItem currentItem)
			throws Exception {
		// The step comes from the item and may have been replaced by the packaging quantity just
		// before.
		float increaseQuantity = currentItem.getIncrementQuantity();
		if (qtyAorB) {

			// Unit A: e.g. quantity 3 with step 2 becomes RoundQty(5), then B is derived from the
			// new A through the ratio pair.
			currentItem.setQuantity(RoundingFunctions.RoundQty(currentItem
					.getQuantity() + increaseQuantity));
			currentItem.setQuantityB(CalculateQtys.CalculateOtherQty(true,
					currentItem.getQuantity(), currentItem.getStiratiofrom(),
					currentItem.getStiratioto()));
		} else {

			// Unit B: the step is converted to A, added to A and rounded; B is then derived again
			// from the new A and rounded, so A stays the value both units follow.
			currentItem.setQuantity(RoundingFunctions.RoundQty(currentItem
					.getQuantity()

					+ CalculateQtys.CalculateOtherQty(false,
							increaseQuantity, currentItem.getStiratiofrom(),
							currentItem.getStiratioto())));

			currentItem
					.setQuantityB(RoundingFunctions.RoundQty(CalculateQtys
							.CalculateOtherQty(true,
									currentItem.getQuantity(),
									currentItem.getStiratiofrom(),
									currentItem.getStiratioto())));

		}

		EditOrderHelper.updateRowStatus(currentItem);
		// Passes false here where the deletions pass true.
		mainActivity.calculateSpecialDiscValuesFromPopup(position,
				Globals.UpdateUIOrigin.FromPopup, handler.getItems(), false);
	}

	private void informUserAboutStockExceedance(
			final SalesOrderProductItem currentItem, final int checkStock,
			final boolean increase) {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(mainActivity);

		alertBox.setTitle(R.string.SalesOrderStockExceedanceDialogTitle);
		// Values 1 and 2 only warn; 3 and 4 warn that the quantity will be corrected to the shown
		// stock. Any other value shows no message, yet its OK still corrects to stock.
		if (checkStock == 1 || checkStock == 2)
			alertBox.setMessage(R.string.SalesOrderStockExceedanceDialogMessage);
		else if (checkStock == 3 || checkStock == 4)
			alertBox.setMessage(mainActivity
					.getString(R.string.SalesOrderStockExceedanceAndQuantityCorrectionDialogMessage,
							currentItem.getProductStock()));

		alertBox.setNeutralButton(R.string.OKAlertBtn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							// OK still applies the step for 1 and 2; for every other value the
							// line is set to the stock value instead.
							if (checkStock == 1 || checkStock == 2) {
								if (increase)
									addQuantity(currentItem);
								else
									decreaseQuantity(currentItem);
							} else
								setProductQuantityToStockValue(currentItem,
										checkStock);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				});

		AlertDialog dialog = alertBox.create();
		// Not cancelable, so OK is the only way out and its action always runs.
		dialog.setCancelable(false);
		dialog.setOwnerActivity(mainActivity);

		dialog.show();

	}

	private void setProductQuantityToStockValue(
			final SalesOrderProductItem currentItem, final int checkStock)
			throws Exception {
		final SalesOrderDetailHandler orderHandler = mainActivity.getHandler();
		int j;
		float gatherQty = 0;
		float finalAddedQty = 0;
		// Sums quantity A of every line in the activity's handler whose stiid matches this line's,
		// ignoring case.
		for (j = 0; j < orderHandler.getItems().size(); j++)
			if (orderHandler.getItems().get(j).getStiid()
					.equalsIgnoreCase(currentItem.getStiid()))
				gatherQty += orderHandler.getItems().get(j).getQuantity();

		if (gatherQty > 0) {
			// Gives this line what stock remains after the other lines: stock 10, lines of 4 and 3
			// with this one at 3 gives gatherQty 7 and 10 - 7 + 3 = 6.
			finalAddedQty = currentItem.getProductStock() - gatherQty
					+ currentItem.getQuantity();
		} else
			finalAddedQty = currentItem.getProductStock();
		if (qtyAorB) {
			currentItem.setQuantity(finalAddedQty);
			currentItem.setQuantityB(CalculateQtys.CalculateOtherQty(true,
					currentItem.getQuantity(), currentItem.getStiratiofrom(),
					currentItem.getStiratioto()));
		} else {
			// Unit B: B is derived from the target, then A is derived back from B, so A ends as
			// the conversion's result rather than finalAddedQty itself.
			currentItem.setQuantityB(CalculateQtys.CalculateOtherQty(true,
					finalAddedQty,
					currentItem.getStiratiofrom(), currentItem.getStiratioto()));

			currentItem.setQuantity(CalculateQtys.CalculateOtherQty(false,
					currentItem.getQuantityB(), currentItem.getStiratiofrom(),
					currentItem.getStiratioto()));

		}
		mainActivity.calculateSpecialDiscValuesFromPopup(position,
				Globals.UpdateUIOrigin.FromPopup, orderHandler.getItems(), false);
	}

	private void handleQuantityIncrement(SalesOrderProductItem currentItem)
			throws Exception {
		int checkStock = ((SalesOrderApp) mainActivity.getApplication())
				.getCheckstock();
		// Must run before the check, since it can change both the step and qtyAorB that the check
		// below uses.
		handleProductAsPackageIfNeeded(currentItem);
		if (checkStock != 0) {

			SalesOrderDetailHandler orderHandler = mainActivity.getHandler();
			int j;
			float gatherQty = 0;

			for (j = 0; j < orderHandler.getItems().size(); j++)
				if (orderHandler.getItems().get(j).getStiid()
						.equalsIgnoreCase(currentItem.getStiid()))
					gatherQty += orderHandler.getItems().get(j).getQuantity();

			if (gatherQty > 0) {
				// Compares the total after the step, in unit A, with stock: stock 10, total 9 and
				// step 2 gives 11 > 10, so the warning dialog opens.
				if (gatherQty + (qtyAorB ? currentItem.getIncrementQuantity()
						: CalculateQtys.CalculateOtherQty(false,
								currentItem.getIncrementQuantity(),
								currentItem.getStiratiofrom(),
								currentItem.getStiratioto())) > currentItem.getProductStock())
					informUserAboutStockExceedance(currentItem, checkStock,
							true);
				else
					addQuantity(currentItem);
			} else if (currentItem.getQuantity() >= currentItem
					.getProductStock()) {
				informUserAboutStockExceedance(currentItem, checkStock, true);
			} else
				addQuantity(currentItem);

		} else {
			addQuantity(currentItem);
		}
	}

	private void handleQuantityDecrement(SalesOrderProductItem currentItem)
			throws Exception {
		int checkStock = ((SalesOrderApp) mainActivity.getApplication())
				.getCheckstock();
		handleProductAsPackageIfNeeded(currentItem);

		if (checkStock != 0) {
			SalesOrderDetailHandler orderHandler = mainActivity.getHandler();
			int j;
			float gatherQty = 0;

			for (j = 0; j < orderHandler.getItems().size(); j++)
				if (orderHandler.getItems().get(j).getStiid()
						.equalsIgnoreCase(currentItem.getStiid()))
					gatherQty += orderHandler.getItems().get(j).getQuantity();

			if (gatherQty > 0) {
				// Warns while the total minus 1 is still at or above stock: stock 5 and total 7
				// gives 6 >= 5.
				if (gatherQty - 1 >= currentItem.getProductStock())
					informUserAboutStockExceedance(currentItem, checkStock,
							false);
				else
					decreaseQuantity(currentItem);
			} else if (currentItem.getQuantity() >= currentItem
					.getProductStock()) {
				informUserAboutStockExceedance(currentItem, checkStock, false);
			} else
				decreaseQuantity(currentItem);

		} else {
			decreaseQuantity(currentItem);
		}

	}

	private void decreaseQuantity(SalesOrderProductItem currentItem)
			throws Exception {

		float increaseQuantity = currentItem.getIncrementQuantity();
		if (qtyAorB) {
			// The unit A branch subtracts without rounding, while the unit B branch rounds both
			// quantities.
			currentItem.setQuantity(currentItem.getQuantity()
					- increaseQuantity);
			currentItem.setQuantityB(CalculateQtys.CalculateOtherQty(true,
					currentItem.getQuantity(), currentItem.getStiratiofrom(),
					currentItem.getStiratioto()));

		} else {

			currentItem.setQuantity(RoundingFunctions.RoundQty((currentItem
					.getQuantity() - CalculateQtys.CalculateOtherQty(false,
					increaseQuantity, currentItem.getStiratiofrom(),
					currentItem.getStiratioto()))));

			currentItem
					.setQuantityB(RoundingFunctions.RoundQty(CalculateQtys
							.CalculateOtherQty(true,
									currentItem.getQuantity(),
									currentItem.getStiratiofrom(),
									currentItem.getStiratioto())));

		}

		// Same follow-up as addQuantity: the row status is updated, then discounts are
		// recalculated with false.
		EditOrderHelper.updateRowStatus(currentItem);
		mainActivity.calculateSpecialDiscValuesFromPopup(position,
				Globals.UpdateUIOrigin.FromPopup, handler.getItems(), false);
	}

	public void removeProductLogic() {
		SalesOrderProductItem item = handler.getItems().get(position);
		// A line counts as part of a set exactly when its setid is non-null.
		createAlertDialog(true, item.getSetid() != null);
	}

	public class removeProductClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup closes before the confirmation dialog opens.
			dismiss();

			removeProductLogic();

		}

	}

	// Packaged products are stepped by their packaging quantity in unit A
	private SalesOrderProductItem handleProductAsPackageIfNeeded(
			SalesOrderProductItem item) {
		// Reads the configuration through the root view's context, which must be a
		// SalesOrderActivity or the cast fails.
		int packagingRoundQty = ((SalesOrderApp) ((SalesOrderActivity) root
				.getContext()).getApplication()).getConfigurationObject()
				.getPackagingRoundQty();
		// Applies only when the packaging quantity exceeds 1 and packagingRoundQty is 1, 2 or 3;
		// otherwise the item and qtyAorB are left as they are.
		if (item.getPackagingQty() > 1
				&& (packagingRoundQty == 1 || packagingRoundQty == 2 || packagingRoundQty == 3)) {
			item.setIncrementQuantity(item.getPackagingQty());
			// The step is written onto the item and qtyAorB stays true for the rest of this popup;
			// callers ignore the returned item and rely on these changes.
			qtyAorB = true;
		}
		return item;
	}
}
