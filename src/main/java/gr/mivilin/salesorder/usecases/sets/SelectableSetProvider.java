/*
 * Supplies the list of selectable sets to whatever consumes them.
 */
package gr.mivilin.salesorder.usecases.sets;

import java.util.ArrayList;

public interface SelectableSetProvider {

  ArrayList<SelectableSet> getSets();
}
