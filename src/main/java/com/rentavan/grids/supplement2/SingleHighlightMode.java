package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.Highlighter;
import com.rentavan.grids.core2.IHighlight;
import com.rentavan.grids.core2.Selector;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlight mode for a single item. Calling
 * {@link #setHighlighted(int, boolean, Highlighter)
 * setHighlighted} with 'anyHighlighted' set to true highlights the given position.
 */
public class SingleHighlightMode implements IHighlight {

    /**
     * The positions are copied from the highlighter before any change. This position is
     * highlighted last, after the others.
     */
    public void setHighlighted(final int position, final boolean anyHighlighted, final Highlighter h) {
        final List<Integer> currentlySelected = toIntegerList(h.getHighlightedItemPositions());
        if (anyHighlighted) {
            // Leave out this position, highlight the others, then this one.
            currentlySelected.remove(Integer.valueOf(position));
            highlightItems(currentlySelected, h);
            h.highlight(position);
        } else {
            // Remove the highlight from this item.
            h.removeHighlight(position);
            // Leave out this position from the others.
            currentlySelected.remove(Integer.valueOf(position));

            if (currentlySelected.size() > 1) {
                // Highlight the others.
                highlightItems(currentlySelected, h);
            }
        }
    }

    /**
     * The values are boxed into a mutable list so a position can be removed by value.
     */
    private List<Integer> toIntegerList(int[] primitives) {
        final ArrayList<Integer> arrayList = new ArrayList<Integer>(primitives.length);
        for (int passInt : primitives) {
            arrayList.add(passInt);
        }
        return arrayList;
    }

	private void highlightItems(List<Integer> positions, Highlighter h) {
		for (Integer position : positions) {
			h.highlight(position);
        }
	}

	@Override
	public void setHighlighted(int position, boolean anyHighlighted, Selector s) {
		
	}

}
