/*
 * Sorts cached rows by the state that a subclass's getState reports for each row. The get methods
 * build a new list of matching rows and leave the input untouched. The extract methods move
 * matching rows out of the input list into the returned one. Both keep the input order, and an
 * empty input gives an empty list.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stateManagement;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseStateManager<T> implements IStateManager<T> {

    @Override
    public ArrayList<T> getItemsToInsert(ArrayList<T> rows) {
        return getItemsBasedOnState(rows, State.NEW);
    }

    @Override
    public ArrayList<T> getItemsToUpdate(ArrayList<T> rows) {
        return getItemsBasedOnState(rows, State.UPDATE);
    }

    @Override
    public ArrayList<T> getItemsToDelete(ArrayList<T> rows) {
        return getItemsBasedOnState(rows, State.DELETE);
    }

    @Override
    public ArrayList<T> extractItemsToInsert(ArrayList<T> rows) {
        return extractItemsBasedOnState(rows, State.NEW);
    }

    @Override
    public ArrayList<T> extractItemsToUpdate(ArrayList<T> rows) {
        return extractItemsBasedOnState(rows, State.UPDATE);
    }

    @Override
    public ArrayList<T> extractItemsToDelete(ArrayList<T> rows) {
        return extractItemsBasedOnState(rows, State.DELETE);
    }

    private ArrayList<T> getItemsBasedOnState(ArrayList<T> rows, @State.StateEnum int state) {
        ArrayList<T> items = new ArrayList<>();
        for (T row : rows) {
            if (this.getState(row) == state) {
                items.add(row);
            }
        }
        return items;
    }

    /**
     * This method locks on the manager, not on the list, so the list stays consistent only if
     * other code that changes it holds the same lock. Example: passing rows in states NEW, UPDATE,
     * NEW to extractItemsToInsert returns both NEW rows and leaves only the UPDATE row in the
     * list.
     */
    synchronized private ArrayList<T> extractItemsBasedOnState(ArrayList<T> cachedRows, @State.StateEnum int state) {
        ArrayList<T> items = new ArrayList<>();
        for (Iterator<T> iterator = cachedRows.iterator(); iterator.hasNext(); ) {
            T row = iterator.next();
            if (this.getState(row) == state) {
                items.add(row);
                iterator.remove();
            }
        }
        return items;
    }
}
