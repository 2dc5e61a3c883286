/*
 * Holds a grid cell made of an IndeterminateCheckBox inside a LinearLayout. Its Creator builds
 * that pair for the CHECKBOX cell type, and setFocus moves focus to the checkbox.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.controls.indeterminateCheckBox.IndeterminateCheckBox;
import gr.mivilin.grid.CellType;

public class CheckBoxViewHolder extends RecyclerView.ViewHolder implements IFocus {
    public final IndeterminateCheckBox mCheckBox;

    /**
     * The layout becomes the item view while the checkbox is kept for binding, so the checkbox
     * passed in must be the one inside this layout.
     */
    public CheckBoxViewHolder(IndeterminateCheckBox checkbox, LinearLayout layout) {
        super(layout);
        mCheckBox = checkbox;
    }

    @Override
    public void setFocus() {
        mCheckBox.requestFocus();
    }

    public static class Creator implements ItemViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout linearLayout = new LinearLayout(context);
            // -1 is MATCH_PARENT, so both the layout and the checkbox fill the cell in width and
            // height.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            IndeterminateCheckBox checkbox = new IndeterminateCheckBox(context);
            checkbox.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            linearLayout.addView(checkbox);
            return new CheckBoxViewHolder(checkbox, linearLayout);
        }

        @Override
        public int getItemViewType() {
            return CellType.CHECKBOX;
        }
    }
}
