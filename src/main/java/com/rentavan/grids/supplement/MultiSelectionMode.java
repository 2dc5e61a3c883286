package com.rentavan.grids.supplement;

import com.rentavan.grids.core.SelectionMode;
import com.rentavan.grids.core.Selector;

/**
 * Multi selection mode of a grid that allows multiple selections at one time.
 */
public class MultiSelectionMode implements SelectionMode {
  @Override
  public void setSelected(int position, boolean selected, Selector selector) {
    // Each position is changed on its own, and other selections are left as they are.
    if(selected) {
      selector.select(position);
    } else {
      selector.deselect(position);
    }
  }
}
