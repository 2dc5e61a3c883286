/*
 * Holds a TextView cell for the HTML type; the Creator makes the TextView itself the item view.
 */
package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.grid.CellType;

public class HtmlViewHolder extends RecyclerView.ViewHolder {

    public final TextView mHtmlTextView;

    public HtmlViewHolder(TextView htmlTextView) {
        super(htmlTextView);
        this.mHtmlTextView = htmlTextView;
    }


    /**
     * Alternative form in which the TextView sits inside a layout that becomes the item view; the
     * Creator does not use this constructor.
     */
    public HtmlViewHolder(TextView htmlTextView, LinearLayout layout) {
        super(layout);
        this.mHtmlTextView = htmlTextView;
    }

    public static class Creator implements ItemViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();

            TextView htmlTextView = new TextView(context);

            return new HtmlViewHolder(htmlTextView);
        }

        @Override
        public int getItemViewType() {
            return CellType.HTML;
        }
    }
}
