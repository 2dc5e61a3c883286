package com.rentavan.grids.supplement;

import com.rentavan.grids.core.SelectionMode;
import com.rentavan.grids.core.Selector;

import java.util.ArrayList;
import java.util.List;

/**
 * Single selection mode of a grid that only allows one selection at a time.
 */
public class SingleSelectionMode implements SelectionMode {
  @Override
  public void setSelected(int position, boolean selected, Selector selector) {
    if(selected) {
      // Deselect every other selected item before selecting this one.
      List<Integer> selectedItems = toIntegerList(selector.getSelectedItemPositions());
      // Integer.valueOf removes the matching value. remove(int) would remove by list index
      // instead.
      selectedItems.remove(Integer.valueOf(position));
      deselectAll(selectedItems, selector);
      // Selection happens last, after every other position has been deselected, so only this
      // position remains selected.
      selector.select(position);

    } else {
      // The selected items are read before this item is deselected.
      List<Integer> selectedItems = toIntegerList(selector.getSelectedItemPositions());
      selector.deselect(position);
      selectedItems.remove(Integer.valueOf(position));
      if(selectedItems.size() > 1) {
        deselectAll(selectedItems, selector);
      }
    }
  }

    private List<Integer> toIntegerList(int[] selectedItemPositions) {
      List<Integer> selectedItems = new ArrayList<>(selectedItemPositions.length);
      for (int i : selectedItemPositions){
          selectedItems.add(i);
      }
      return selectedItems;
    }

    private void deselectAll(List<Integer> selectedItems, Selector selector) {
      for (Integer i : selectedItems) {
          selector.deselect(i);
      }
    }
}
