/*
 * Stand-in for CommonsWare's cwac-merge MergeAdapter (com.commonsware.cwac:merge, not served by
 * Maven Central): a ListAdapter that shows the rows of several adapters and single views one after
 * another, in the order they were added. Only the members the app calls, plus the ListAdapter
 * methods a ListView needs.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    /**
     * A piece is either an adapter or a single view.
     */
    private static final class Piece {
        final ListAdapter adapter;
        final View view;

        Piece(ListAdapter adapter, View view) {
            this.adapter = adapter;
            this.view = view;
        }

        int getCount() {
            return adapter != null ? adapter.getCount() : 1;
        }

        int getViewTypeCount() {
            return adapter != null ? adapter.getViewTypeCount() : 1;
        }
    }

    private final List<Piece> pieces = new ArrayList<>();

    /**
     * Changes of the part adapters show up in the merged list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(adapter, null));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        pieces.add(new Piece(null, view));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.adapter != null ? piece.adapter.getItem(position) : piece.view;
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.adapter != null ? piece.adapter.getItemId(position) : -1;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (Piece piece : pieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    /**
     * Each piece owns a range of view types, so recycled rows go back to the piece that made them.
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                if (piece.adapter == null) {
                    return typeOffset;
                }
                int type = piece.adapter.getItemViewType(position);
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                // A single view counts as enabled here, so it can be clicked and selected; in
                // cwac-merge, addView(view) adds a view that is not enabled, and only
                // addView(view, true) makes it enabled.
                return piece.adapter == null || piece.adapter.isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.adapter != null ? piece.adapter.getView(position, convertView, parent) : piece.view;
            }
            position -= size;
        }
        return null;
    }
}
