package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.SelectionMode;
import com.rentavan.grids.core2.Selector;

/***
 * The SelectionMode used for when multiple selection support is necessary
 *
 * Every item selected is added to the selector's selection set
 * Every item deselected is removed from the selector's selection set
 */
public class MultiSelectionMode implements SelectionMode {
    @Override
    public void setSelected(int position, boolean selected, Selector selector) {
        // Each call changes only the given position and leaves other selections in place.
        if (selected) selector.select(position);
        else selector.deselect(position);
    }

}
