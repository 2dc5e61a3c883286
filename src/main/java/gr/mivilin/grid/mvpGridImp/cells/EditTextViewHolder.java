/*
 * Holds a LabeledEditText cell for the EDITTEXT type, which its Creator uses directly as the item
 * view. The holder keeps at most one TextWatcher attached to the field at a time.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;
import gr.mivilin.labeledviews.LabeledEditText;

public final class EditTextViewHolder extends RecyclerView.ViewHolder implements IFocus {
    public final LabeledEditText mEditText;

    @Nullable
    private TextWatcher mTextWatcher;

    public EditTextViewHolder(LabeledEditText editText) {
        super(editText);
        mEditText = editText;
    }

    /**
     * Detaches the previous watcher before attaching the new one; passing null only removes the
     * current watcher. Without the removal, a reused holder would keep firing the old watcher
     * along with the new one.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        if (mTextWatcher != null) {
            mEditText.removeTextChangedListener(mTextWatcher);
        }

        if (textWatcher != null) {
            mEditText.addTextChangedListener(textWatcher);
        }

        mTextWatcher = textWatcher;
    }

    @Override
    public void setFocus() {
        mEditText.requestFocus();
    }

    public static class Creator implements ItemViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();

            LabeledEditText labeledEditText = new LabeledEditText(context);

            return new EditTextViewHolder(labeledEditText);
        }

        @Override
        public int getItemViewType() {
            return CellType.EDITTEXT;
        }
    }
}
