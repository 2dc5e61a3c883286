/*
 * Holds a NumericEditText as the whole item view of a grid cell for the NUMERIC cell type. The
 * nested Creator builds one holder per cell from the parent's context. setTextWatcher keeps at
 * most one watcher on the field across rebinds, and setFocus defers the focus call to the view's
 * message queue.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.widgets.NumericEditText;

public final class NumericEditTextViewHolder extends RecyclerView.ViewHolder implements IFocus {

    public final NumericEditText mNumericEditText;

    /**
     * Only record of the watcher currently attached to the edit text; setTextWatcher relies on it
     * to detach the old one.
     */
    private TextWatcher mTextWatcher;

    public NumericEditTextViewHolder(NumericEditText numericEditText) {
        super(numericEditText);
        mNumericEditText = numericEditText;
    }

    /**
     * Sets the {@link TextWatcher} for this {@code ViewHolder}. If another {@code TextWatcher} has
     * already been set, it will be replaced with the new one. If passed a {@code null} value, no
     * {@code TextWatcher} will be set.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        final TextWatcher textWatcherToRemove = mTextWatcher;
        // Detaching first keeps a reused holder from piling up watchers: setting A then B leaves
        // only B, and passing null leaves none.
        if (textWatcherToRemove != null) {
            mNumericEditText.removeTextChangedListener(textWatcherToRemove);
        }
        if (textWatcher != null) {
            mNumericEditText.addTextChangedListener(textWatcher);
        }
        mTextWatcher = textWatcher;
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return CellType.NUMERIC;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            NumericEditText numericEditText = new NumericEditText(context);
            return new NumericEditTextViewHolder(numericEditText);

        }
    }

    @Override
    public void setFocus() {
        // Posted rather than run inline, so the focus call runs later on the UI thread, after the
        // work currently in progress.
        mNumericEditText.post(new Runnable() {
            @Override
            public void run() {
                mNumericEditText.setFocus();
            }
        });
    }
}
