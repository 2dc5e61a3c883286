/*
 * Shows each selectable set as a row with a description, details, an editable quantity and an info
 * icon. Rows come straight from the presenter's getSets, so the item count and contents follow
 * whatever list the presenter holds now. Typing a quantity writes it into the SelectableSet at
 * that row's position and recolours the row by isSelected. The info icon asks the presenter to
 * open that set's details. A text watcher is created on each bind and stored by position in
 * textWatcher, so it can be removed when the row view is recycled.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.grid.widgets.NumericEditText;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;
import gr.mivilin.pocketbiz.sales.R;

import java.util.HashMap;

public class SetsAdapter extends RecyclerView.Adapter<SetsAdapter.ViewHolder> {


    private final LayoutInflater layoutInflater;
    /**
     * Highlight colour for selected rows, resolved once from the context. Unselected rows use 0,
     * which is fully transparent.
     */
    private final int selectionColor;
    private SetSelectionActivityPresenter presenter;
    /**
     * Maps an adapter position to the watcher attached for it, so the watcher can be detached when
     * its view is recycled.
     */
    private HashMap<Integer, CustomTextWatcher> textWatcher;


    public SetsAdapter(Context context,SetSelectionActivityPresenter presenter) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectionColor = ContextCompat.getColor(context, R.color.grid_highlight_color);
        this.presenter = presenter;
        textWatcher = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.set_selection_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // The holder's layout position is the key here, matching the position under which
        // onBindViewHolder stored the watcher.
        holder.setQuantity.removeTextChangedListener(textWatcher.get(holder.getLayoutPosition()));
        textWatcher.remove(holder.getLayoutPosition());
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        SelectableSet setAtPosition = presenter.getSets().get(position);

        viewHolder.setInfo.setImageDrawable(getInfoDrawable(viewHolder.setInfo.getContext()));
        // The listener keeps the position from bind time, not the holder's current position.
        viewHolder.setInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openEditSetsForPosition(position);
            }
        });

        viewHolder.setDescription.setText(setAtPosition.getDescription());
        viewHolder.setDetails.setText(setAtPosition.getDetails());
        // The text is set before this bind's watcher is added, so filling the field does not write
        // the quantity back.
        viewHolder.setQuantity.setText(String.valueOf(setAtPosition.getUserSelectedQuantity()));
        CustomTextWatcher customTextWatcher = new CustomTextWatcher(viewHolder.row, position);
        viewHolder.setQuantity.addTextChangedListener(customTextWatcher);
        textWatcher.put(position, customTextWatcher);

        // The background is set in both branches, so a recycled row does not keep the previous
        // set's highlight.
        if (setAtPosition.isSelected()) {
            viewHolder.row.setBackgroundColor(selectionColor);
        }
        else {
            viewHolder.row.setBackgroundColor(0);
        }
    }


    private Drawable getInfoDrawable(Context context) {
        int color = context.getResources().getColor(R.color.SummaryBlue);
        // A new 24dp info icon in the SummaryBlue colour is built on every bind.
        IconicsDrawable actionMenuIconDrawable = new IconicsDrawable(context).icon(Entypo.Icon.ent_info).color(color).sizeDp(24);
        return actionMenuIconDrawable;
    }

    @Override
    public int getItemCount() {
        return presenter.getSets().size();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }




    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.setInfo)
        ImageView setInfo;

        @BindView(R.id.setRow)
        LinearLayout row;

        @BindView(R.id.setDescription)
        TextView setDescription;

        @BindView(R.id.setDetails)
        TextView setDetails;

        @BindView(R.id.setQuantity)
        NumericEditText setQuantity;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Writes the typed quantity back into the presenter's list for one fixed position, then
     * refreshes that row's highlight.
     */
    private class CustomTextWatcher implements TextWatcher {
        private View row;
        private int position;

        CustomTextWatcher(View row, int position) {

            this.row = row;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text stores 0. Text that is not an int, such as "99999999999", which is beyond
            // int range, returns early and leaves the stored quantity as it was.
            int quantity = 0;

            if (StringUtilities.isNotEmptyOrNull(s.toString())) {
                String quantityString = s.toString();
                try {
                    quantity = Integer.parseInt(quantityString);
                } catch (NumberFormatException e) {
                    return;
                }
            }

            SelectableSet selectedSet = presenter.getSets().get(position);
            selectedSet.setUserSelectedQuantity(quantity);
            // isSelected is read after the quantity is stored, so the highlight follows the new
            // value.
            if (selectedSet.isSelected()) {
                row.setBackgroundColor(selectionColor);
            }
            else {
                row.setBackgroundColor(0);
            }
        }
    }
}
