package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.SelectionMode;
import com.rentavan.grids.core2.Selector;

import java.util.ArrayList;
import java.util.List;

/**
 * Using this mode, only one item can be selected at any time, so calling {@link #setSelected(int, boolean, Selector)
 * setSelected} with 'anySelected' set to true will deselect all
 * other items.
 */
public class SingleSelectionMode implements SelectionMode {

    @Override
    public void setSelected(final int position, boolean anySelected, final Selector s) {
        // The selected positions are copied before any change, so deselecting items does not alter
        // the list being walked.
        final List<Integer> currentlySelected = toIntegerList(s.getSelectedItemPositions());
        if (anySelected) {
            // All other items need to be
            // deselected.
            currentlySelected.remove(Integer.valueOf(position));
            // The others are deselected before this position is selected, so this one ends as the
            // only selection.
            deselectItems(currentlySelected, s);
            s.select(position);
        } else {
            // Only need to deselect one.
            s.deselect(position);
            // Leave out this position from the others.
            currentlySelected.remove(Integer.valueOf(position));

            if (currentlySelected.size() > 1) {
                // Deselect the others.
                deselectItems(currentlySelected, s);
            }
        }
    }

    private List<Integer> toIntegerList(int[] primitiveArray) {
        final ArrayList<Integer> arrayList = new ArrayList<Integer>(primitiveArray.length);
        for (int passInt : primitiveArray) {
            arrayList.add(passInt);
        }
        return arrayList;
    }

    private void deselectItems(List<Integer> positions, Selector s) {
        for (Integer position: positions) {
			s.deselect(position);
		}
    }
}
