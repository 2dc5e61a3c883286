/*
 * Computes the money values of sales order lines (gross, discounts, net, VAT, EFK, weight) and
 * their order totals. CalculateNetValue is the core: it builds one discount entry for each of six
 * discount types, ordered by the levels in the app configuration, and applies them to the line
 * gross as the configured rounding mode requires. The two public wrappers copy its Parameters
 * result back onto SalesOrderProductItem objects. CalculateNetAndSumValues then totals the list
 * with CalculateSumValue, writes the totals to the app's order header or the activity summary, and
 * passes the header to the app holder.
 */
package gr.mivilin.sales.calculatevalues;

import android.app.Activity;
import android.content.Context;

import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.discounts.DiscountCalcObject;
import gr.mivilin.pocketbizorderclasses.usageclasses.Parameters;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.usageclasses.SalesOrderHeaderData;

import java.util.ArrayList;
import java.util.Collections;

public class CalculateDetailValues {
	/**
	 * Returns a Parameters map keyed "grossvalue", "netvalue", "vatvalue", "lineweight",
	 * "efkvalue" plus per-discount percent/value keys, without changing the line. The context's
	 * application must be a SalesOrderApp, since the configuration and discount levels are read
	 * from it. Throws when the resulting net is negative.
	 */
	public static Parameters CalculateNetValue(
			Context context,
			SalesOrderProductItem line) throws Exception {
		
		// Gross is price times quantity, rounded once; for example 10 × 3 gives 30. Every discount
		// base in the cascade starts from this rounded figure.
		float grossValue = RoundingFunctions.RoundValue(line
				.getPrice()
				* line.getQuantity());

		ConfigObjectSales configObj = ((SalesOrderApp) context
				.getApplicationContext()).getConfigurationObject();
		// Entries come back in level order; SetAppliedValues then marks the types the line
		// overrides with a fixed per-unit amount, which decides whether each type is handled as an
		// amount or a percent.
		ArrayList<DiscountCalcObject> AllDiscounts = SetDiscountLevels(context);
		ArrayList<DiscountCalcObject> AppliedDiscounts = SetAppliedValues(
				AllDiscounts, line);

		float PrevNetValue = grossValue;

		// Mode 0 cascades: each level's discounts are taken from what remains after earlier
		// levels, so here the net is reduced as it goes. Every other mode, 3 included, takes the
		// else branch and computes all discounts on the full gross.
		if (configObj.getRoundlinevalues() == 0) {
			PrevNetValue = SetValuesForAffectingNet(PrevNetValue,
					AppliedDiscounts, line);
		} else {
			// Discount values are computed on the gross value; the net value is left unchanged here
			AppliedDiscounts = SetDiscountPercents(AppliedDiscounts, line);
			// Must follow SetDiscountPercents, because it reads the percents that call stores and
			// only fills entries without a unit amount.
			AppliedDiscounts = SetDiscountValues(PrevNetValue,
					AppliedDiscounts);
		}
		
		// Per-line EFK is the unit EFK times quantity, rounded; it is added to the net below and
		// also returned on its own under "efkvalue".
		float EFK = SetGeneralEFK(line);
		
		// Mode 3 rebuilds the net from (price + EFK) × quantity and subtracts every discount
		// value; for example price 10, EFK 0.5, qty 2 gives 21, and discounts of 2 leave 19.
		if(configObj.getRoundlinevalues() == 3) {
			PrevNetValue = SetEFKAndNetValue(line);
			PrevNetValue = SetNetValueForEFKAndNetValue(PrevNetValue, AppliedDiscounts);
		} else {
			// In all other modes the net at this point is already discounted, so the EFK is simply
			// added after the discounts.
			PrevNetValue = PrevNetValue + EFK;	
		}

		// A negative net, for example from a fixed discount larger than the line, aborts the whole
		// calculation with a localized message instead of producing negative VAT.
		if(PrevNetValue < 0) {
			throw new Exception(context.getString(R.string.WrondValueProbablyDiscount));  
		}

		// VAT is charged on the net including EFK; net 25.65 at 24% gives 6.156, rounded by
		// RoundValue.
		float vat = PrevNetValue
				* (line.getVatPcnt() / 100);
		
		vat = RoundingFunctions
				.RoundValue(vat);
		
		float LineWeight = RoundingFunctions.RoundValue(line
				.getUnitWeight()
				* line.getQuantity());

		// Each discount's percent and value are keyed by its type, so the result order does not
		// depend on the level sort.
		Parameters returnValue = SetParametersFromDiscountsAndValues(
				AppliedDiscounts, grossValue, PrevNetValue, vat, EFK, LineWeight);

		return returnValue;
	}

	/**
	 * Totals the values already stored on each line; it does not recalculate any line, so callers
	 * must update the lines first. An empty list gives all-zero totals.
	 */
	public static Parameters CalculateSumValue(
			ArrayList<SalesOrderProductItem> ProductList) {
		Parameters returnValue = new Parameters(16, "float");

		// Each running total is kept unrounded in float and rounded once at the end, so per-line
		// rounding differences are not compounded here.
		float SumGross = 0, SumNet = 0, SumVat = 0, SumQtyA = 0, SumQtyB = 0, SumItemDisc = 0, SumPricelistDisc = 0, SumCustomerDisc = 0, 
				SumPaymentDisc = 0, SumDisc1 = 0, SumDisc2 = 0, SumWeight = 0, SumCustomerStockQty = 0, SumEFK = 0;

		for (int i = 0; i < ProductList.size(); i++) {
			SumGross += ProductList.get(i).getLineGrossValue();
			SumNet += ProductList.get(i).getNetValue();
			SumVat += ProductList.get(i).getVatValue();
			
			SumQtyA += ProductList.get(i).getQuantity();
			SumQtyB += ProductList.get(i).getQuantityB();
			SumItemDisc += ProductList.get(i).getItemDiscountValue();
			SumPricelistDisc += ProductList.get(i)
					.getPricelistDiscountValue();
			SumCustomerDisc += ProductList.get(i).getCustomerDiscountValue();
			SumPaymentDisc += ProductList.get(i).getPaymentDiscountValue();
			SumDisc1 += ProductList.get(i).getDisc1Value();
			SumDisc2 += ProductList.get(i).getDisc2Value();
			SumWeight += ProductList.get(i).getLineWeight();
			SumCustomerStockQty += ProductList.get(i).getCusStock();
			SumEFK += ProductList.get(i).getEkfvalue();
		}

		returnValue.AddItem("sumgrossvalue", RoundingFunctions
				.RoundValue(SumGross));
		
		returnValue.AddItem("sumnetvalue", RoundingFunctions
				.RoundValue(SumNet));
		
		returnValue.AddItem("sumvatvalue", RoundingFunctions
				.RoundValue(SumVat));
		
		returnValue.AddItem("sumqtya", RoundingFunctions
				.RoundQty(SumQtyA));
		
		returnValue.AddItem("sumqtyb", RoundingFunctions
				.RoundQty(SumQtyB));
		
		returnValue.AddItem("sumitemdiscountvalue", RoundingFunctions
				.RoundValue(SumItemDisc));
		
		returnValue.AddItem("sumpricelistdiscountvalue", RoundingFunctions
				.RoundValue(SumPricelistDisc));
		
		returnValue.AddItem("sumcustomerdiscountvalue", RoundingFunctions
				.RoundValue(SumCustomerDisc));
		
		returnValue.AddItem("sumpaymentdiscountvalue", RoundingFunctions
				.RoundValue(SumPaymentDisc));
		
		returnValue.AddItem("sumdisc1value", RoundingFunctions
				.RoundValue(SumDisc1));
		
		returnValue.AddItem("sumdisc2value", RoundingFunctions
				.RoundValue(SumDisc2));
		
		// Free quantities are not summed from the lines; both totals are always zero.
		returnValue.AddItem("sumfreeqtya", RoundingFunctions
				.RoundValue(0F));
		
		returnValue.AddItem("sumfreeqtyb", RoundingFunctions
				.RoundValue(0F));
		
		returnValue.AddItem("sumweight", RoundingFunctions
				.RoundValue(SumWeight));
		
		returnValue.AddItem("sumcusstockqty", RoundingFunctions
				.RoundValue(SumCustomerStockQty));
		
		returnValue.AddItem("sumefkvalue", RoundingFunctions
				.RoundValue(SumEFK));

		return returnValue;
	}

	/**
	 * Recalculates some or all lines, stores the results back on them, then refreshes totals. The
	 * activity must be a SalesOrderActivity and its application a SalesOrderApp, because both are
	 * cast. An exception from any line stops the loop, leaving earlier lines updated and the
	 * totals unchanged.
	 */
	public static void CalculateNetAndSumValues(
			Activity activity,
			ArrayList<SalesOrderProductItem> ProductList, boolean isSetSummary, boolean updateOnly,
			ArrayList<Integer> lineNumbersToUpdate) throws Exception {
		Parameters linevalues, sumvalues;

		// Boxed zero used as the default for every GetItem lookup, so a missing key reads as 0
		// rather than failing.
		Float zeroFloat = 0F;

		// With updateOnly set, no line is recalculated; only the totals and header are refreshed
		// from the stored line values.
		if (!updateOnly) {
			// A non-empty index list restricts recalculation to those positions; a null or empty
			// list recalculates every line.
			if ((lineNumbersToUpdate != null) && (lineNumbersToUpdate.size() > 0)) {

				for (int k = 0; k < lineNumbersToUpdate.size(); k++) {
					// Indices at or past the end of the list are skipped rather than raising an
					// error.
					if (ProductList.size() > lineNumbersToUpdate.get(k)) {
						linevalues = CalculateNetValue(
								activity,
								ProductList.get(lineNumbersToUpdate.get(k)));

						if (linevalues != null) {
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setLineGrossValue(
											linevalues.GetItem("grossvalue",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setNetValue(
											linevalues.GetItem("netvalue",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setVatValue(
											linevalues.GetItem("vatvalue",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setItemDiscountValue(
											linevalues.GetItem(
													"itemdiscountvalue",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setPricelistDiscountValue(
											linevalues.GetItem(
													"pricelistdiscountvalue",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setCustomerDiscountValue(
											linevalues.GetItem(
													"customerdiscountvalue",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setPaymentDiscountValue(
											linevalues.GetItem(
													"paymentdiscountvalue",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setDisc1Value(
											linevalues.GetItem("disc1value",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setDisc2Value(
											linevalues.GetItem("disc2value",
													zeroFloat));

							// A percent is written back only for types the line gave as a fixed
							// unit amount, because only then was the percent derived here;
							// percent-driven types keep the line's own percent. Customer and
							// payment percents are never written back.
							if (ProductList.get(lineNumbersToUpdate.get(k))
									.isApplieditemdiscountvalue()) {
								ProductList
										.get(lineNumbersToUpdate.get(k))
										.setItemDiscount(
												linevalues.GetItem(
														"itemdiscountpcnt",
														zeroFloat));
							}

							if (ProductList.get(lineNumbersToUpdate.get(k))
									.isAppliedpricelistdiscountvalue()) {
								ProductList
										.get(lineNumbersToUpdate.get(k))
										.setPricelistDiscount(
												linevalues.GetItem(
														"pricelistdiscountpcnt",
														zeroFloat));
							}

							if (ProductList.get(lineNumbersToUpdate.get(k))
									.isApplieddisc1value()) {
								ProductList
										.get(lineNumbersToUpdate.get(k))
										.setDisc1pcnt(
												linevalues.GetItem("disc1pcnt",
														zeroFloat));
							}

							if (ProductList.get(lineNumbersToUpdate.get(k))
									.isApplieddisc2value()) {
								ProductList
										.get(lineNumbersToUpdate.get(k))
										.setDisc2pcnt(
												linevalues.GetItem("disc2pcnt",
														zeroFloat));
							}

							// Since the net already includes EFK, adding EFK back isolates the
							// discounts: gross 30, EFK 1, net 26.65 gives a total discount of
							// 4.35.
							float totalDiscountValue = 0;
							totalDiscountValue = linevalues.GetItem(
									"grossvalue", zeroFloat)
									- linevalues.GetItem("netvalue",
											zeroFloat)
									+ linevalues.GetItem("efkvalue",
											zeroFloat);
							totalDiscountValue = RoundingFunctions
									.RoundValue(totalDiscountValue);

							ProductList.get(lineNumbersToUpdate.get(k))
									.setTotalDiscountValue(
											totalDiscountValue);

							ProductList.get(lineNumbersToUpdate.get(k))
									.setLineWeight(
											linevalues.GetItem("lineweight",
													zeroFloat));
							ProductList
									.get(lineNumbersToUpdate.get(k))
									.setEkfvalue(
											linevalues.GetItem("efkvalue",
													zeroFloat));
						}

					}
				}
			} else {
				// Same write-back as the indexed branch, applied to every line in order.
				for (int i = 0; i < ProductList.size(); i++) {
					linevalues = CalculateNetValue(
							activity, ProductList.get(i));

					if (linevalues != null) {
						ProductList.get(i).setLineGrossValue(
								linevalues.GetItem("grossvalue", zeroFloat));
						ProductList.get(i)
								.setNetValue(
										linevalues.GetItem("netvalue",
												zeroFloat));
						ProductList.get(i)
								.setVatValue(
										linevalues.GetItem("vatvalue",
												zeroFloat));
						ProductList
								.get(i)
								.setItemDiscountValue(
										linevalues.GetItem(
												"itemdiscountvalue", zeroFloat));
						ProductList
								.get(i)
								.setPricelistDiscountValue(
										linevalues.GetItem(
												"pricelistdiscountvalue",
												zeroFloat));
						ProductList
								.get(i)
								.setCustomerDiscountValue(
										linevalues.GetItem(
												"customerdiscountvalue",
												zeroFloat));
						ProductList
								.get(i)
								.setPaymentDiscountValue(
										linevalues.GetItem(
												"paymentdiscountvalue",
												zeroFloat));
						ProductList.get(i)
								.setDisc1Value(
										linevalues.GetItem("disc1value",
												zeroFloat));
						ProductList.get(i)
								.setDisc2Value(
										linevalues.GetItem("disc2value",
												zeroFloat));

						if (ProductList.get(i)
								.isApplieditemdiscountvalue()) {
							ProductList.get(i).setItemDiscount(
									linevalues.GetItem(
											"itemdiscountpcnt", zeroFloat));
						}

						if (ProductList.get(i)
								.isAppliedpricelistdiscountvalue()) {
							ProductList.get(i)
									.setPricelistDiscount(
											linevalues.GetItem(
													"pricelistdiscountpcnt",
													zeroFloat));
						}

						if (ProductList.get(i).isApplieddisc1value()) {
							ProductList.get(i).setDisc1pcnt(
									linevalues.GetItem("disc1pcnt",
											zeroFloat));
						}

						if (ProductList.get(i).isApplieddisc2value()) {
							ProductList.get(i).setDisc2pcnt(
									linevalues.GetItem("disc2pcnt",
											zeroFloat));
						}

						float totalDiscountValue = 0;
						totalDiscountValue = linevalues.GetItem(
								"grossvalue", zeroFloat)
								- linevalues
										.GetItem("netvalue", zeroFloat)
								+ linevalues
										.GetItem("efkvalue", zeroFloat);
						totalDiscountValue = RoundingFunctions
								.RoundValue(totalDiscountValue);

						ProductList.get(i).setTotalDiscountValue(
								totalDiscountValue);

						ProductList.get(i).setLineWeight(
								linevalues.GetItem("lineweight", zeroFloat));
						ProductList.get(i).setEkfvalue(
								linevalues.GetItem("efkvalue", zeroFloat));
					}
				}
			}
		}

		// Totals are always recomputed from the whole list, including lines that were not
		// recalculated.
		sumvalues = CalculateSumValue(ProductList);

		// For a normal order the totals are copied into the shared header object and the summary
		// shows net, VAT and weight; for a set, only net and VAT go to the set summary and the
		// header is left as it was.
		if (!isSetSummary) {
			if (sumvalues != null) {
				SalesOrderApp orderApp = (SalesOrderApp) activity
						.getApplicationContext();
				SalesOrderHeaderData headerObj = orderApp.getOrderHeaderObj();

				headerObj.setSumQtyA(sumvalues.GetItem("sumqtya",
						zeroFloat));
				headerObj.setSumQtyB(sumvalues.GetItem("sumqtyb",
						zeroFloat));
				headerObj.setSumItemDiscValue(sumvalues.GetItem(
						"sumitemdiscountvalue", zeroFloat));
				headerObj.setSumPricelistDiscValue(sumvalues
						.GetItem("sumpricelistdiscountvalue",
								zeroFloat));
				headerObj.setSumCustomerDiscValue(sumvalues
						.GetItem("sumcustomerdiscountvalue",
								zeroFloat));
				headerObj.setSumPaymentDiscValue(sumvalues
						.GetItem("sumpaymentdiscountvalue",
								zeroFloat));
				headerObj.setSumNetValue(sumvalues.GetItem(
						"sumnetvalue", zeroFloat));
				headerObj.setSumVatValue(sumvalues.GetItem(
						"sumvatvalue", zeroFloat));
				headerObj.setSumGrossValue(sumvalues.GetItem(
						"sumgrossvalue", zeroFloat));
				headerObj.setSumWeight(sumvalues.GetItem(
						"sumweight", zeroFloat));
				headerObj.setSumFreeA(sumvalues.GetItem(
						"sumfreeqtya", zeroFloat));
				headerObj.setSumFreeB(sumvalues.GetItem(
						"sumfreeqtyb", zeroFloat));
				headerObj.setSumCusStockQty(sumvalues.GetItem("sumcusstockqty", zeroFloat));
				headerObj.setSumefkvalue(sumvalues.GetItem("sumefkvalue", zeroFloat));

				((SalesOrderActivity) activity).updateSummary(
						sumvalues.GetItem("sumnetvalue", zeroFloat),
						sumvalues.GetItem("sumvatvalue", zeroFloat),
						sumvalues.GetItem("sumweight", zeroFloat));
			}
		} else {
			
			((SalesOrderActivity) activity)
					.updateSetSummary(sumvalues.GetItem("sumnetvalue",
							zeroFloat), sumvalues.GetItem("sumvatvalue",
							zeroFloat));
		}
		
		// Runs in both branches, so the holder always receives the app's current header, even when
		// only a set summary was shown.
		SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activity);
		SalesOrderApp app = ((SalesOrderApp) activity.getApplicationContext());
		appHolder.setOrderHeaderObj(app.getOrderHeaderObj());
		AppHolderUtilities.saveAppHolder(activity, appHolder);

	}
	
	/**
	 * Single-line version of the write-back in CalculateNetAndSumValues; it changes the given
	 * object in place and returns that same object.
	 */
	public static SalesOrderProductItem CalculateNetValuesInObject(
			Context context,
			SalesOrderProductItem orderLine) throws Exception {
		Parameters linevalues;

		Float zeroFloat = 0F;

		linevalues = CalculateNetValue(context, orderLine);

		if (linevalues != null) {
			orderLine.setLineGrossValue(linevalues.GetItem("grossvalue", zeroFloat));
			orderLine.setNetValue(linevalues.GetItem("netvalue", zeroFloat));
			orderLine.setVatValue(linevalues.GetItem("vatvalue", zeroFloat));
			orderLine.setItemDiscountValue(linevalues.GetItem("itemdiscountvalue", zeroFloat));
			orderLine.setPricelistDiscountValue(linevalues.GetItem("pricelistdiscountvalue", zeroFloat));
			orderLine.setCustomerDiscountValue(linevalues.GetItem("customerdiscountvalue", zeroFloat));
			orderLine.setPaymentDiscountValue(linevalues.GetItem("paymentdiscountvalue", zeroFloat));
			orderLine.setDisc1Value(linevalues.GetItem("disc1value", zeroFloat));
			orderLine.setDisc2Value(linevalues.GetItem("disc2value", zeroFloat));

			if (orderLine.isApplieditemdiscountvalue()) {
				orderLine.setItemDiscount(linevalues.GetItem("itemdiscountpcnt", zeroFloat));
			}

			if (orderLine.isAppliedpricelistdiscountvalue()) {
				orderLine.setPricelistDiscount(linevalues.GetItem("pricelistdiscountpcnt", zeroFloat));
			}

			if (orderLine.isApplieddisc1value()) {
				orderLine.setDisc1pcnt(linevalues.GetItem("disc1pcnt", zeroFloat));
			}

			if (orderLine.isApplieddisc2value()) {
				orderLine.setDisc2pcnt(linevalues.GetItem("disc2pcnt", zeroFloat));
			}

			float totalDiscountValue = 0;
			totalDiscountValue = linevalues.GetItem("grossvalue", zeroFloat)
					- linevalues.GetItem("netvalue", zeroFloat)
					+ linevalues.GetItem("efkvalue", zeroFloat);
			totalDiscountValue = RoundingFunctions
					.RoundValue(totalDiscountValue);
			
			orderLine.setLineWeight(linevalues.GetItem("lineweight", zeroFloat));
			orderLine.setEkfvalue(linevalues.GetItem("efkvalue", zeroFloat));
			orderLine.setTotalDiscountValue(totalDiscountValue);
		}

		return orderLine;
	}

	/**
	 * Builds one entry for each type 1 to 6 (item, pricelist, customer, payment, disc1, disc2),
	 * each with its configured level, then sorts them with CompDiscLevels. This order is the order
	 * the cascade applies them in.
	 */
	private static ArrayList<DiscountCalcObject> SetDiscountLevels(Context context) {

		ArrayList<DiscountCalcObject> AllDiscounts = new ArrayList<DiscountCalcObject>();

		ConfigObjectSales configObj = ((SalesOrderApp) context
				.getApplicationContext()).getConfigurationObject();

		DiscountCalcObject ItemDisc = new DiscountCalcObject(1,
				configObj.getItemDiscountLevel());
		AllDiscounts.add(ItemDisc);
		DiscountCalcObject PriceListDisc = new DiscountCalcObject(2,
				configObj.getPricelistDiscountLevel());
		AllDiscounts.add(PriceListDisc);
		DiscountCalcObject CustomerDisc = new DiscountCalcObject(3,
				configObj.getCustomerDiscountLevel());
		AllDiscounts.add(CustomerDisc);
		DiscountCalcObject PaymentDisc = new DiscountCalcObject(4,
				configObj.getPaymentDiscountLevel());
		AllDiscounts.add(PaymentDisc);
		DiscountCalcObject Disc1Disc = new DiscountCalcObject(5,
				configObj.getDisc1DiscountLevel());
		AllDiscounts.add(Disc1Disc);
		DiscountCalcObject Disc2Disc = new DiscountCalcObject(6,
				configObj.getDisc2DiscountLevel());
		AllDiscounts.add(Disc2Disc);
		DiscountCalcObject.CompDiscLevels comp = new DiscountCalcObject.CompDiscLevels();
		// Collections.sort is stable, so types sharing a level keep their 1 to 6 order.
		Collections.sort(AllDiscounts, comp);

		return AllDiscounts;
	}

	/**
	 * Copies the line's fixed per-unit discount amount onto the entries of types 1, 2, 5 and 6
	 * when the line flags them as applied. Customer and payment entries never get a unit amount,
	 * so they are always percent-based.
	 */
	private static ArrayList<DiscountCalcObject> SetAppliedValues(
			ArrayList<DiscountCalcObject> AllDiscounts,
			SalesOrderProductItem line) {
		if (line.isApplieditemdiscountvalue()) {
			for (int i = 0; i < AllDiscounts.size(); i++) {
				if (AllDiscounts.get(i).getDiscountType() == 1) {
					AllDiscounts.get(i).setDiscountunitvalue(
							line.getItemdiscountunitvalue());
					break;
				}
			}
		}

		if (line.isAppliedpricelistdiscountvalue()) {
			for (int i = 0; i < AllDiscounts.size(); i++) {
				if (AllDiscounts.get(i).getDiscountType() == 2) {
					AllDiscounts.get(i).setDiscountunitvalue(
							line.getPricelistdiscountunitvalue());
					break;
				}
			}
		}

		if (line.isApplieddisc1value()) {
			for (int i = 0; i < AllDiscounts.size(); i++) {
				if (AllDiscounts.get(i).getDiscountType() == 5) {
					AllDiscounts.get(i).setDiscountunitvalue(
							line.getDisc1unitvalue());
					break;
				}
			}
		}

		if (line.isApplieddisc2value()) {
			for (int i = 0; i < AllDiscounts.size(); i++) {
				if (AllDiscounts.get(i).getDiscountType() == 6) {
					AllDiscounts.get(i).setDiscountunitvalue(
							line.getDisc2unitvalue());
					break;
				}
			}
		}

		return AllDiscounts;
	}

	/**
	 * For types the line overrides with a unit amount the percent is 0, because that discount
	 * comes from the amount, not the line's stored percent.
	 */
	private static float GetSpecificPercent(int discountType,
			SalesOrderProductItem line) {

		switch (discountType) {
		case 1: {
			if (line.isApplieditemdiscountvalue()) {
				return 0;
			} else {
				return line.getItemDiscount();
			}
		}
		case 2: {

			if (line.isAppliedpricelistdiscountvalue()) {
				return 0;
			} else {
				return line.getPricelistDiscount();
			}
		}
		case 3: {
			return line.getCustomerDiscount();
		}
		case 4: {
			return line.getPaymentDiscount();
		}
		case 5: {

			if (line.isApplieddisc1value()) {
				return 0;
			} else {
				return line.getDisc1pcnt();
			}
		}
		case 6: {

			if (line.isApplieddisc2value()) {
				return 0;
			} else {
				return line.getDisc2pcnt();
			}
		}
		}
		// Any type outside 1 to 6 gets no percent.
		return 0;
	}

	/**
	 * Negative percents are treated as 0; for example -5 returns 0, so a percent can never raise
	 * the net.
	 */
	private static float SetLevelDiscountPercent(int discountType,
			SalesOrderProductItem line) {

		float returnValue = 0;

		float testvalue = GetSpecificPercent(discountType, line);

		if (testvalue > 0) {
			returnValue = testvalue;
		}

		return returnValue;

	}

	/**
	 * Expresses a fixed amount as a percent of the level base: unit 2 × qty 3 × 100 / base 30 =
	 * 20, then rounded with RoundDisc.
	 */
	private static float SetLevelDiscountPercentFromValue(float discountvalue,
			float qty, float grossvalueinlevel) {

		float discpcnt = (discountvalue * qty * 100 / grossvalueinlevel);

		discpcnt = RoundingFunctions.RoundDisc(discpcnt);

		return discpcnt;
	}

	/**
	 * Applies the sorted discounts as a cascade and returns the rounded net. Entries on the same
	 * level share one base; a change of level resets the base to the current net. For example, on
	 * gross 30, item 10% on level 1 then customer 5% on level 2 gives 3 then 1.35, net 25.65; on
	 * the same level both use 30, giving 3 and 1.5, net 25.5.
	 */
	private static float SetValuesForAffectingNet(float NetValue,
			ArrayList<DiscountCalcObject> allDisc, SalesOrderProductItem line) {
		float grossvalueinlevel = NetValue;
		int prevlevel = 0;
		for (int i = 0; i < allDisc.size(); i++) {
			// Discounts on the same level share the same base value
			if (prevlevel != 0 && prevlevel != allDisc.get(i).getDiscountLevel()) {
				// A previous level of 0 counts as no previous level, so the entry after one keeps
				// the current base instead of resetting it.
				grossvalueinlevel = NetValue;
			}

			// Fixed-amount entries take their value as unit amount × quantity, and their percent
			// is computed against the current level base.
			if (allDisc.get(i).getDiscountunitvalue() != null) {
				allDisc.get(i).setDiscountpercent(
						SetLevelDiscountPercentFromValue(allDisc.get(i)
								.getDiscountunitvalue(), line.getQuantity(),
								grossvalueinlevel));
				allDisc.get(i).setDiscountvalue(
						allDisc.get(i).getDiscountunitvalue()
								* line.getQuantity());

				NetValue = NetValue - allDisc.get(i).getDiscountvalue();
				NetValue = RoundingFunctions.RoundValue(NetValue);
			} else {
				// Percent entries take their value as percent of the level base, rounded before it
				// is subtracted.
				allDisc.get(i).setDiscountpercent(
						SetLevelDiscountPercent(
								allDisc.get(i).getDiscountType(), line));
				float discValue = allDisc.get(i).getDiscountpercent() / 100
						* grossvalueinlevel;
				discValue = RoundingFunctions.RoundValue(discValue);

				NetValue = NetValue - discValue;
				allDisc.get(i).setDiscountvalue(discValue);
			}

			prevlevel = allDisc.get(i).getDiscountLevel();
		}
		// Rounds once more because the fixed-amount path subtracts an unrounded value.
		NetValue = RoundingFunctions.RoundValue(NetValue);
		return NetValue;
	}

	/**
	 * Only percent-based entries are filled here, each from the full gross; fixed-amount entries
	 * already hold their value from SetDiscountPercents and are skipped.
	 */
	private static ArrayList<DiscountCalcObject> SetDiscountValues(
			float GrossValue, ArrayList<DiscountCalcObject> AllDiscounts) {
		
		
		for (int i = 0; i < AllDiscounts.size(); i++) {
			if (AllDiscounts.get(i).getDiscountunitvalue() != null) {
				continue;
			}
			float discvalue = AllDiscounts.get(i).getDiscountpercent() / 100
					* GrossValue;
			discvalue = RoundingFunctions.RoundValue(discvalue);
			AllDiscounts.get(i).setDiscountvalue(discvalue);
		}
		return AllDiscounts;
	}

	/**
	 * For example, EFK 0.5 on quantity 3 gives 1.5.
	 */
	private static float SetGeneralEFK(SalesOrderProductItem line) {
		return RoundingFunctions.RoundValue((line.getEfk() * line.getQuantity()));
	}
	
	
	private static float SetEFKAndNetValue(SalesOrderProductItem line) {
		return RoundingFunctions.RoundValue((line.getPrice() + line.getEfk()) * line.getQuantity());
	}
	
	
	/**
	 * Subtracts every entry's value without regard to level, so all values must already be set,
	 * which the non-zero-mode path does before this runs.
	 */
	private static float SetNetValueForEFKAndNetValue(float NetValue, ArrayList<DiscountCalcObject> AllDiscounts) {
		for (DiscountCalcObject disc : AllDiscounts) {
			NetValue = NetValue - disc.getDiscountvalue();
		}
		float netvalue = RoundingFunctions.RoundValue(NetValue);
		return netvalue;
	}

	/**
	 * SetDiscountLevels creates exactly one entry per type, so the map ends with 15 keys: five
	 * line values, a percent and a value for types 1, 2, 5 and 6, and a value only for types 3 and
	 * 4.
	 */
	private static Parameters SetParametersFromDiscountsAndValues(
			ArrayList<DiscountCalcObject> allDisc, float GrossValue,
			float NetValue, float vat, float EFK, float linWeight) {
		Parameters returnValue = new Parameters(15, "float");

		returnValue.AddItem("grossvalue", GrossValue);
		returnValue.AddItem("netvalue", NetValue);
		returnValue.AddItem("vatvalue", vat);
		returnValue.AddItem("lineweight", linWeight);
		returnValue.AddItem("efkvalue", EFK);

		for (DiscountCalcObject disc : allDisc) {
			switch (disc.getDiscountType()) {
			case 1: {
				returnValue.AddItem("itemdiscountpcnt", disc
						.getDiscountpercent());
				returnValue
						.AddItem("itemdiscountvalue", disc.getDiscountvalue());
				break;
			}
			case 2: {
				returnValue.AddItem("pricelistdiscountpcnt", disc
						.getDiscountpercent());
				returnValue.AddItem("pricelistdiscountvalue", disc
						.getDiscountvalue());
				break;
			}
			// Customer and payment discounts return only a value, because their percent is never
			// derived here and callers do not write it back.
			case 3: {
				returnValue.AddItem("customerdiscountvalue", disc
						.getDiscountvalue());
				break;
			}
			case 4: {
				returnValue.AddItem("paymentdiscountvalue", disc
						.getDiscountvalue());
				break;
			}
			case 5: {
				returnValue
						.AddItem("disc1pcnt", disc.getDiscountpercent());
				returnValue.AddItem("disc1value", disc.getDiscountvalue());
				break;
			}
			case 6: {
				returnValue
						.AddItem("disc2pcnt", disc.getDiscountpercent());
				returnValue.AddItem("disc2value", disc.getDiscountvalue());
				break;
			}
			}

		}

		return returnValue;
	}

	/**
	 * Used outside mode 0. Fixed-amount entries get both value and percent, measured against the
	 * whole line gross rather than a level base. Percent entries get only their percent, which
	 * SetDiscountValues turns into a value afterwards.
	 */
	private static ArrayList<DiscountCalcObject> SetDiscountPercents(
			ArrayList<DiscountCalcObject> AllDiscounts,
			SalesOrderProductItem line) {
		for (int i = 0; i < AllDiscounts.size(); i++) {
			if (AllDiscounts.get(i).getDiscountunitvalue() != null) {
				// Recomputed for each fixed-amount entry, but it is the same rounded price ×
				// quantity each time.
				float gross = RoundingFunctions.RoundValue(line.getPrice()
						* line.getQuantity());
				AllDiscounts.get(i).setDiscountpercent(
						SetLevelDiscountPercentFromValue(AllDiscounts.get(i)
								.getDiscountunitvalue(), line.getQuantity(), gross));
				AllDiscounts.get(i).setDiscountvalue(
						AllDiscounts.get(i).getDiscountunitvalue()
								* line.getQuantity());
				continue;
			}
			AllDiscounts.get(i).setDiscountpercent(
					SetLevelDiscountPercent(AllDiscounts.get(i)
							.getDiscountType(), line));
		}
		return AllDiscounts;
	}

}
