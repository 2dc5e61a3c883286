/*
 * Binds a caller-owned list of ProductInfoFile items to ListView rows that show a description, a
 * modification date and a thumbnail. getView reuses recycled rows through a ViewHolder stored in
 * the row's tag, so the three findViewById lookups happen once per inflated row. The thumbnail
 * depends on the file type: a PowerPoint icon, a Glide-loaded preview of the item's media file for
 * image and video types, a PDF icon for any other type, and a placeholder when no type is set.
 * replace swaps one item in the shared list and asks the view to redraw.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

import java.util.ArrayList;

public class SalesOrderProductInfoFilesListViewAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so changes made through replace are visible to the
     * caller and the other way round.
     */
    private ArrayList<ProductInfoFile> productMediaFiles;
    private LayoutInflater inflater;
    private int layoutId;

    public SalesOrderProductInfoFilesListViewAdapter(LayoutInflater inflater, int layout,
                                              ArrayList<ProductInfoFile> productMediaFiles) {
        this.productMediaFiles = productMediaFiles;
        this.inflater = inflater;
        this.layoutId = layout;
    }

    public int getCount() {
        return productMediaFiles.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // child views are cached in a ViewHolder set as the tag. Recycled rows get that holder
        // back from getTag.
        if (convertView == null) {
            rowView = inflater.inflate(this.layoutId, null);
            holder = new ViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.SalesOrderProductInfoFilesListViewItemTopText);
            holder.subtitle = (TextView) rowView.findViewById(R.id.SalesOrderProductInfoFilesListViewItemSubText);
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.SalesOrderProductInfoFilesListViewItemThumbnail);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null text is replaced by "" so a recycled row never keeps the previous item's text.
        if (productMediaFiles.get(position).getDescription() != null) {
            holder.title.setText(productMediaFiles.get(position).getDescription());
        } else {
            holder.title.setText("");
        }

        if (productMediaFiles.get(position).getDateModified() != null) {
            holder.subtitle.setText(productMediaFiles.get(position).getDateModified());
        } else {
            holder.subtitle.setText("");
        }

        // Placeholder for items not yet downloaded. The type check below sets the image again in
        // every branch, and for Glide types the placeholder stays only until the load finishes.
        if(!productMediaFiles.get(position).isDownloaded()){
            holder.thumbnail.setImageResource(R.drawable.no_thumb_available);
        }

        if (productMediaFiles.get(position).getFileType() != null) {

            // Type names are compared ignoring case, so "JPG" and "jpg" both take the Glide
            // branch, while "pdf", "doc" or any other unlisted type shows the PDF icon.
            if (productMediaFiles.get(position).getFileType().equalsIgnoreCase("powerpoint")) {
                holder.thumbnail.setImageResource(R.drawable.ppt_icon_win);
            } else if (productMediaFiles.get(position).getFileType().equalsIgnoreCase("jpg") ||
                        productMediaFiles.get(position).getFileType().equalsIgnoreCase("avi") ||
                        productMediaFiles.get(position).getFileType().equalsIgnoreCase("3gp") ||
                        productMediaFiles.get(position).getFileType().equalsIgnoreCase("mp4") ||
                        productMediaFiles.get(position).getFileType().equalsIgnoreCase("png"))
            {
                // Images and videos get a thumbnail loaded from the media file
                Glide.with(SiebenOrderApplication.getAppContext()).load(productMediaFiles.get(position).getMediaFile())
                      .into(holder.thumbnail);

            } else {
                holder.thumbnail.setImageResource(R.drawable.pdf_icon);

            }
        } else {
            holder.thumbnail.setImageResource(R.drawable.no_thumb_available);
        }

        return rowView;
    }

    /**
     * Caches a row's three child views so that rebinding a recycled row skips the lookups.
     */
    class ViewHolder {
        protected TextView subtitle;
        protected TextView title;
        protected ImageView thumbnail;
    }

    /**
     * The index must be inside the list, or ArrayList.set throws IndexOutOfBoundsException.
     * notifyDataSetChanged makes the ListView call getView again for the visible rows.
     */
    public void replace(int index,ProductInfoFile productInfoFile ){
        productMediaFiles.set(index, productInfoFile);
        super.notifyDataSetChanged();
    }
}
