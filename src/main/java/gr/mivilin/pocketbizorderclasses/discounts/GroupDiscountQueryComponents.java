/*
 * Carries the select text of a discount subquery and the join tables registered for it. Its copy
 * method lets a holder be reused without sharing its table list.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupDiscountQueryComponents implements Serializable {
    private String selectComponent = "";
    /**
     * The capacity of 4 only preallocates; the list starts empty and grows by insertion.
     */
    private ArrayList<String> joinTable = new ArrayList<String>(4);

    public GroupDiscountQueryComponents() {

    }

    /**
     * Copies into a new list, so later setJoinTable calls on either object do not affect the
     * other; the strings themselves are shared.
     */
    public GroupDiscountQueryComponents copyGroupDiscountQueryComponents() {
        GroupDiscountQueryComponents retGroupDiscountQueryComponents = new GroupDiscountQueryComponents();
        ArrayList<String> temarrrr = new ArrayList<>();
        retGroupDiscountQueryComponents.selectComponent = selectComponent;
        for (int i = 0; i < joinTable.size(); i++) {
            temarrrr.add(joinTable.get(i));
        }
        retGroupDiscountQueryComponents.joinTable = temarrrr;
        return retGroupDiscountQueryComponents;
    }

    public String getSelectComponent() {
        return selectComponent;
    }

    public void setSelectComponent(String selectComponent) {
        this.selectComponent = selectComponent;
    }

    /**
     * pos is one-based and the table is inserted at pos - 1, shifting later entries rather than
     * replacing them. getJoinTable takes a zero-based index. Example: setJoinTable(1, "A")
     * followed by getJoinTable(0) returns "A".
     */
    public void setJoinTable(int pos, String jointable) {
        this.joinTable.add(pos - 1, jointable);
    }

    public String getJoinTable(int pos) {
        return joinTable.get(pos);
    }

    public int getJoinTableCount() {
        return joinTable.size();
    }
}
