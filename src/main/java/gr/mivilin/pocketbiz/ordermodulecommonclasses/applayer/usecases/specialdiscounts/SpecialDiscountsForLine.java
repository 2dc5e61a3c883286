/*
 * Groups, for one order line identified by its position, the discounts to apply and the discounts
 * to reset before applying them. ProductDiscountsHelper.getSpecialDiscountsLine matches entries by
 * getItemPositionToMakeChange. Fields start as null and -1, so a fresh instance only matches a
 * search for position -1 until the setter runs.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import java.util.ArrayList;

public class SpecialDiscountsForLine {

    /**
     * Package-private, so code in the same package can reach these fields without the accessors.
     */
    ArrayList<ItemDiscountsToApply> currDiscountsToApply = null;
    ItemDiscountsToInitialize currDiscountsToInitialize = null;
    int itemPositionToChange = -1;

    public ArrayList<ItemDiscountsToApply> getItemDiscountsToApply() {
        return currDiscountsToApply;
    }

    public void setItemDiscountsToApply(ArrayList<ItemDiscountsToApply> itemDiscountsToApply) {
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

    public void setItemPositionToMakeChange(int itemPositionToMakeChange) {
        this.itemPositionToChange = itemPositionToMakeChange;
    }

}
