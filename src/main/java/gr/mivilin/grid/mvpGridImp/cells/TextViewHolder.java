/*
 * Holds a TextView for TEXT grid cells, either as the item view itself or inside a wrapping
 * LinearLayout, and requests focus on it directly.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;

public class TextViewHolder extends RecyclerView.ViewHolder implements IFocus {

    public final TextView mTextView;

    /**
     * Here the layout, not the text view, becomes itemView; the Creator uses only the
     * single-argument form.
     */
    public TextViewHolder(TextView textView, LinearLayout layout) {
        super(layout);
        mTextView = textView;
    }

    public TextViewHolder(TextView textView) {
        super(textView);
        mTextView = textView;
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public int getItemViewType() {
            return CellType.TEXT;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            TextView textView = new TextView(context);
            return new TextViewHolder(textView);
        }
    }

    @Override
    public void setFocus() {
        // requestFocus returns false and leaves focus unchanged when the text view is not
        // focusable, as a plain TextView is by default.
        mTextView.requestFocus();
    }
}
