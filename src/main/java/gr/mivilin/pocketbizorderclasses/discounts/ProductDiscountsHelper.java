/*
 * Writes the special discount lines worked out for an order row into a ProductItem, or resets
 * them, after checking whether the item may take group discounts at all. initDocRowDiscountsLogic
 * clears the flagged fields, and setDiscountsLogic then writes one ItemDiscountsToApply either on
 * the group path, which accepts percentages from -100 to 100 and can add to existing unit values,
 * or on the simple path, which accepts only non-negative amounts. Both paths finish by taking a
 * positive price and appending the line's debug text. Eligibility reads the ConfigurationObject
 * from BaseApp on every call, so a changed setting counts from the next line.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import android.content.Context;

import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.model.ConfigurationObject;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;

import java.util.ArrayList;

/**
 * Static helpers that write special discount percentages, unit values, price and type into a
 * ProductItem. The item is changed in place, and methods that return it return the same instance.
 * The order engine's ProductDiscountsHelper does the same over its own row model; this one works
 * on this package's Float based discount holders.
 */
public class ProductDiscountsHelper {

	/**
	 * These bounds apply to the group path only; the simple path has a lower limit of zero and no
	 * upper limit.
	 */
	private static final float PCNT_DISC_INTERVAL_MIN = -100f;
	private static final float PCNT_DISC_INTERVAL_MAX = 100f;

	/**
	 * A null discountsToInitialize returns the item unchanged. For an item that is not eligible,
	 * only the discount type is written and nothing is zeroed.
	 */
	public static <K extends ProductItem> K initDocRowDiscountsLogic(ItemDiscountsToInitialize discountsToInitialize, K item) {
		if (discountsToInitialize != null) {
			if (applyGroupDiscountForProduct(item)) {
				initializeDocRowDiscounts(discountsToInitialize, item);
			} else {
				item.setSpecialDiscountType(discountsToInitialize.getDiscountkind());
			}
		}
		return item;
	}

	/**
	 * Applies one discount line. isGroupDiscount true is the group/document path: the type is set,
	 * percentages in [-100, 100] accumulate or replace by disc way, values go to the unit values.
	 * false is the simple path: percentages must be zero or more and only the values the line marks
	 * as applied are written.
	 */
	public static <K extends ProductItem> K setDiscountsLogic(K item, ItemDiscountsToApply discountValuesToApply, boolean isGroupDiscount) {
		if (discountValuesToApply == null)
			return item;
		if (applyGroupDiscountForProduct(item)) {
			// Eligibility is checked first, so a set item under SETSDISCOUNT = 1 reaches neither
			// path, whatever isGroupDiscount says.
			if (isGroupDiscount) {
				setGroupDiscountsInProductItem(item, discountValuesToApply);
			} else {
				setSimpleDiscountsInProductItem(item, discountValuesToApply);
			}
		} else {
			item.setSpecialDiscountType(discountValuesToApply.getDiscountKind());
		}
		return item;
	}

	/**
	 * Example: item discount 10 and a line percentage of 5 give 15 with disc way 1 and 5 with any
	 * other disc way; a null or negative percentage leaves the field as it was.
	 */
	private static void setSimpleDiscountsInProductItem(ProductItem item, ItemDiscountsToApply d) {
		// percentages: disc way 1 adds the new percentage to the current one, otherwise it replaces it
		if (d.getItemDiscountPcnt() != null && d.getItemDiscountPcnt() >= 0)
			item.setItemDiscount((d.getItemDiscountDiscWay() == 1 ? item.getItemDiscount() : 0) + d.getItemDiscountPcnt());
		if (d.getPricelistDiscountPcnt() != null && d.getPricelistDiscountPcnt() >= 0)
			item.setPricelistDiscount((d.getPricelistDiscountDiscWay() == 1 ? item.getPricelistDiscount() : 0) + d.getPricelistDiscountPcnt());
		if (d.getDisc1Pcnt() != null && d.getDisc1Pcnt() >= 0)
			item.setDisc1pcnt((d.getDisc1DiscWay() == 1 ? item.getDisc1pcnt() : 0) + d.getDisc1Pcnt());
		if (d.getDisc2Pcnt() != null && d.getDisc2Pcnt() >= 0)
			item.setDisc2pcnt((d.getDisc2DiscWay() == 1 ? item.getDisc2pcnt() : 0) + d.getDisc2Pcnt());

		// values: only those the line marks as applied, replacing the stored unit value
		if (d.isApplieditemdiscountvalue() && d.getItemdiscountvalue() != null && d.getItemdiscountvalue() >= 0) {
			// Unlike the percentages, values on this path always replace and never accumulate,
			// because disc way is not read here.
			item.setItemdiscountunitvalue(d.getItemdiscountvalue());
			item.setApplieditemdiscountvalue(true);
		}
		// Only item and pricelist values are handled on this path; disc1 and disc2 unit values are
		// written only on the group path.
		if (d.isAppliedpricelistdiscountvalue() && d.getPricelistdiscountvalue() != null && d.getPricelistdiscountvalue() >= 0) {
			item.setPricelistdiscountunitvalue(d.getPricelistdiscountvalue());
			item.setAppliedpricelistdiscountvalue(true);
		}

		// Price and debug text come after all amounts, in the same order on both paths.
		setPrice(item, d);
		appendDebugMessage(item, d);
	}

	private static void setGroupDiscountsInProductItem(ProductItem item, ItemDiscountsToApply d) {
		// the type is set first so the item carries the kind even when every amount is skipped
		item.setSpecialDiscountType(d.getDiscountKind());

		// Example: an existing 20 with a line of 5 gives 25 at disc way 1 and 5 otherwise; a null
		// or out-of-range percentage such as 150 is skipped.
		if (isInPcntInterval(d.getItemDiscountPcnt()))
			item.setItemDiscount((d.getItemDiscountDiscWay() == 1 ? item.getItemDiscount() : 0) + d.getItemDiscountPcnt());
		if (isInPcntInterval(d.getPricelistDiscountPcnt()))
			item.setPricelistDiscount((d.getPricelistDiscountDiscWay() == 1 ? item.getPricelistDiscount() : 0) + d.getPricelistDiscountPcnt());
		if (isInPcntInterval(d.getDisc1Pcnt()))
			item.setDisc1pcnt((d.getDisc1DiscWay() == 1 ? item.getDisc1pcnt() : 0) + d.getDisc1Pcnt());
		if (isInPcntInterval(d.getDisc2Pcnt()))
			item.setDisc2pcnt((d.getDisc2DiscWay() == 1 ? item.getDisc2pcnt() : 0) + d.getDisc2Pcnt());

		// Values here take no range check and follow the disc way of the matching percentage: at
		// disc way 1, a value of 2.5 on top of 1.0 gives 3.5.
		if (d.getItemdiscountvalue() != null) {
			item.setItemdiscountunitvalue((d.getItemDiscountDiscWay() == 1 ? item.getItemdiscountunitvalue() : 0) + d.getItemdiscountvalue());
			item.setApplieditemdiscountvalue(true);
		}
		if (d.getPricelistdiscountvalue() != null) {
			item.setPricelistdiscountunitvalue((d.getPricelistDiscountDiscWay() == 1 ? item.getPricelistdiscountunitvalue() : 0) + d.getPricelistdiscountvalue());
			item.setAppliedpricelistdiscountvalue(true);
		}
		if (d.getDisc1value() != null) {
			item.setDisc1unitvalue((d.getDisc1DiscWay() == 1 ? item.getDisc1unitvalue() : 0) + d.getDisc1value());
			item.setApplieddisc1value(true);
		}
		if (d.getDisc2value() != null) {
			item.setDisc2unitvalue((d.getDisc2DiscWay() == 1 ? item.getDisc2unitvalue() : 0) + d.getDisc2value());
			item.setApplieddisc2value(true);
		}

		setPrice(item, d);
		appendDebugMessage(item, d);
	}

	/**
	 * Both ends are inclusive, so -100 and 100 pass, while null fails.
	 */
	private static boolean isInPcntInterval(Float pcnt) {
		return pcnt != null && pcnt >= PCNT_DISC_INTERVAL_MIN && pcnt <= PCNT_DISC_INTERVAL_MAX;
	}

	/** A zero or negative price leaves the current price untouched. */
	private static void setPrice(ProductItem item, ItemDiscountsToApply d) {
		// Example: a null or 0 price keeps the item's price, while 4.2 replaces it.
		if (d.getPrice() != null && d.getPrice() > 0)
			item.setPrice(d.getPrice());
	}

	/** The callers clear the message before a run of lines, so each applied line is kept. */
	private static void appendDebugMessage(ProductItem item, ItemDiscountsToApply d) {
		// Empty line text adds nothing; otherwise texts are joined with newlines, so "A" and then
		// "B" give "A\nB".
		if (d.getDebugMessage() == null || d.getDebugMessage().length() == 0)
			return;
		String current = item.getDebugMessage();
		if (current == null || current.length() == 0)
			item.setDebugMessage(d.getDebugMessage());
		else
			item.setDebugMessage(current + "\n" + d.getDebugMessage());
	}

	/** Only the flagged fields are reset to zero; the type is written last. */
	private static void initializeDocRowDiscounts(ItemDiscountsToInitialize init, ProductItem item) {
		// Each flag stands alone: a false flag keeps that field's current value.
		if (init.getItemDiscountPcnt())
			item.setItemDiscount(0);
		if (init.getPricelistDiscountPcnt())
			item.setPricelistDiscount(0);
		if (init.getDisc1Pcnt())
			item.setDisc1pcnt(0);
		if (init.getDisc2Pcnt())
			item.setDisc2pcnt(0);
		// A value is reset together with its applied flag, so a cleared value is never left marked
		// as applied.
		if (init.isItemdiscountunitvalue()) {
			item.setItemdiscountunitvalue(0);
			item.setApplieditemdiscountvalue(false);
		}
		if (init.isPricelistdiscountunitvalue()) {
			item.setPricelistdiscountunitvalue(0);
			item.setAppliedpricelistdiscountvalue(false);
		}
		if (init.isDisc1discountunitvalue()) {
			item.setDisc1unitvalue(0);
			item.setApplieddisc1value(false);
		}
		if (init.isDisc2discountunitvalue()) {
			item.setDisc2unitvalue(0);
			item.setApplieddisc2value(false);
		}
		item.setSpecialDiscountType(init.getDiscountkind());
	}

	/**
	 * An item is eligible unless it belongs to a set and the configuration says that sets get no
	 * group discount (SETSDISCOUNT = 1).
	 */
	private static boolean applyGroupDiscountForProduct(ProductItem item) {
		// A set id that is null, empty or the text "null" in any case means the item is not in a
		// set.
		boolean isSet = item.getSetid() != null && item.getSetid().length() > 0 && !item.getSetid().equalsIgnoreCase("null");
		return !isSet || isSetDiscountAllowed();
	}

	private static boolean isSetDiscountAllowed() {
		Context appContext = BaseApp.getAppContext();
		// Without a BaseApp context or without a configuration, sets are allowed group discounts.
		if (!(appContext instanceof BaseApp))
			return true;
		ConfigurationObject config = ((BaseApp) appContext).getConfigurationObject();
		return config == null || config.getSetsDiscount() != ConfigurationObject.SETSDISCOUNT_NO_GROUP_DISCOUNT;
	}

	/**
	 * tempIndex is tried first as a fast path when it is a valid index. Otherwise the whole list is
	 * scanned and the first line with a matching position wins. The result is null when no line
	 * matches.
	 */
	public static SpecialDiscountsForLine getSpecialDiscountsLine(ArrayList<SpecialDiscountsForLine> lines, int itemPositionToChange, int tempIndex) {
		if (lines == null)
			return null;
		// Example: when index 2 holds the line for the asked position, the scan is skipped; a
		// tempIndex of -1 or past the end goes straight to the scan.
		if (tempIndex >= 0 && tempIndex < lines.size() && lines.get(tempIndex).getItemPositionToMakeChange() == itemPositionToChange)
			return lines.get(tempIndex);
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).getItemPositionToMakeChange() == itemPositionToChange)
				return lines.get(i);
		}
		return null;
	}

	/** True only for discount kinds 2 (group) and 3 (document). */
	public static boolean hasGroupOrDocument(int discountKind) {
		return discountKind == 3 || discountKind == 2;
	}
}
