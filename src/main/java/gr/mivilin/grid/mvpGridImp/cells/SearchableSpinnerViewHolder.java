/*
 * Wraps a SearchableSpinner in a full-size LinearLayout that serves as the cell's item view, and
 * keeps a direct reference to the spinner for binding. The Creator builds the layout and spinner
 * for SEARCHABLE_LIST cells. setTextWatcher swaps the single watcher attached to the spinner, and
 * setFocus asks the spinner, not the wrapper, for focus.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.jalrafen.searchablespinner.SearchableSpinner;

import gr.mivilin.grid.CellType;

public class SearchableSpinnerViewHolder extends RecyclerView.ViewHolder implements IFocus  {

    public final SearchableSpinner mSpinner;

    /**
     * Watcher currently attached to the spinner, kept so the next setTextWatcher call can detach
     * it.
     */
    private TextWatcher mTextWatcher;

    /**
     * The layout becomes itemView while the spinner is only stored, so callers must pass the
     * spinner that sits inside that layout.
     */
    public SearchableSpinnerViewHolder(SearchableSpinner spinner, LinearLayout layout) {
        super(layout);
        mSpinner = spinner;
    }

    /**
     * Sets the {@link TextWatcher} for this {@code ViewHolder}. If another {@code TextWatcher} has
     * already been set, it will be replaced with the new one. If passed a {@code null} value, no
     * {@code TextWatcher} will be set.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        final TextWatcher textWatcherToRemove = mTextWatcher;
        // Removing the previous watcher before adding the new one means that setting A then B
        // leaves only B listening.
        if (textWatcherToRemove != null) {
            mSpinner.removeTextChangedListener(textWatcherToRemove);
        }
        if (textWatcher != null) {
            mSpinner.addTextChangedListener(textWatcher);
        }
        mTextWatcher = textWatcher;
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return CellType.SEARCHABLE_LIST;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // Passes no XML attributes and the platform spinnerStyle as the default style
            // attribute, so the spinner takes the theme's spinner look.
            SearchableSpinner textWatcherSpinner = new SearchableSpinner(context, null, android.R.attr.spinnerStyle);
            textWatcherSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            layout.addView(textWatcherSpinner);

            return new SearchableSpinnerViewHolder(textWatcherSpinner, layout);
        }
    }

    @Override
    public void setFocus() {
        mSpinner.requestFocus();
    }
}
