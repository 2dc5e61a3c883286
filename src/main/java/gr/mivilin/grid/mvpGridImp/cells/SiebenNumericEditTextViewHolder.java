/*
 * Wraps a SiebenEditText as the whole item view of a SIEBEN_NUMERIC grid cell. setTextWatcher
 * keeps at most one watcher on the field across rebinds by detaching the previous one. setFocus
 * moves focus into the field and selects its existing text, so typing replaces it.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;
import gr.mivilin.siebenedittext.SiebenEditText;

public class SiebenNumericEditTextViewHolder extends RecyclerView.ViewHolder implements IFocus {

    public final SiebenEditText siebenEditText;
    /**
     * Sole record of the attached watcher; losing it would leave the old watcher firing on a
     * reused holder.
     */
    private TextWatcher textWatcher;

    public SiebenNumericEditTextViewHolder(SiebenEditText siebenEditText) {
        super(siebenEditText);
        this.siebenEditText = siebenEditText;
    }

    /**
     * Sets the {@link TextWatcher} for this {@code ViewHolder}. If another {@code TextWatcher} has
     * already been set, it will be replaced with the new one. If passed a {@code null} value, no
     * {@code TextWatcher} will be set.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        final TextWatcher textWatcherToRemove = this.textWatcher;
        // Example: if watcher A is set and then null is passed, A is removed and the field ends
        // with no watcher.
        if (textWatcherToRemove != null) {
            siebenEditText.removeTextChangedListener(textWatcherToRemove);
        }
        if (textWatcher != null) {
            siebenEditText.addTextChangedListener(textWatcher);
        }
        this.textWatcher = textWatcher;
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return CellType.SIEBEN_NUMERIC;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            SiebenEditText siebenEditText = new SiebenEditText(context);
            return new SiebenNumericEditTextViewHolder(siebenEditText);

        }
    }

    @Override
    public void setFocus() {
        // Posted to the view's queue, so focus and selection happen after the current UI-thread
        // work rather than immediately.
        siebenEditText.post(new Runnable() {
            @Override
            public void run() {
                siebenEditText.requestFocus();
                siebenEditText.selectAll();
            }
        });
    }
}
