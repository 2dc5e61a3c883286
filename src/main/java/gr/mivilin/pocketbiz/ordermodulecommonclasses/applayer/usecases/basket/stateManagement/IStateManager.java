/*
 * Contract for classifying a row as NEW, UPDATE or DELETE through getState, and for selecting rows
 * by that state, either copied into a new list or removed from the input.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stateManagement;

import java.util.ArrayList;

public interface IStateManager<T> {
    @State.StateEnum
    int getState(T row);

    ArrayList<T> getItemsToInsert(ArrayList<T> rows);

    ArrayList<T> getItemsToUpdate(ArrayList<T> rows);

    ArrayList<T> getItemsToDelete(ArrayList<T> rows);

    ArrayList<T> extractItemsToInsert(ArrayList<T> rows);

    ArrayList<T> extractItemsToUpdate(ArrayList<T> rows);

    ArrayList<T> extractItemsToDelete(ArrayList<T> rows);
}
