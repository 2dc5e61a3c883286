/*
 * Holds, for one position of the order, the discount lines to apply and the reset to run before
 * them, with a position that starts unassigned.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import java.util.ArrayList;

/**
 * Bundles the discounts to apply and to initialize for one item position of the order. It is
 * looked up by position in ProductDiscountsHelper.getSpecialDiscountsLine.
 * Same shape as the order engine's SpecialDiscountsForLine, over this package's discount types.
 */
public class SpecialDiscountsForLine {

	/**
	 * Both holders start null, so callers of the getters must expect null until the setters have
	 * run.
	 */
	private ArrayList<ItemDiscountsToApply> currDiscountsToApply = null;
	private ItemDiscountsToInitialize currDiscountsToInitialize = null;
	/**
	 * -1 means no position is assigned yet.
	 */
	private int itemPositionToChange = -1;

	public ArrayList<ItemDiscountsToApply> getItemDiscountsToApply() {
		return currDiscountsToApply;
	}

	public void setItemDiscountsToApply(ArrayList<ItemDiscountsToApply> itemDiscountsToApply) {
		// Stores the list the caller passes, not a copy, so later changes to that list show
		// through here.
		this.currDiscountsToApply = itemDiscountsToApply;
	}

	public ItemDiscountsToInitialize getItemDiscountsToInitialize() {
		return currDiscountsToInitialize;
	}

	public void setItemDiscountsToInitialize(ItemDiscountsToInitialize itemDiscountsToInitialize) {
		this.currDiscountsToInitialize = itemDiscountsToInitialize;
	}

	public int getItemPositionToMakeChange() {
		return itemPositionToChange;
	}

	/**
	 * This is the value getSpecialDiscountsLine compares, so a line left at -1 is found only by a
	 * lookup for position -1.
	 */
	public void setItemPositionToMakeChange(int itemPositionToMakeChange) {
		this.itemPositionToChange = itemPositionToMakeChange;
	}
}
