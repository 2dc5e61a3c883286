/*
 * Lists product media files, each with a description, a modified-date text and a thumbnail chosen
 * by file type. Rows use a layout id given by the caller, and that layout must contain the three
 * view ids looked up in getView. Image and video types are drawn from the file's absolute path
 * through an ImageLoader built on the application context. Other non-null types get fixed icons.
 */
package gr.mivilin.sales.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.mivilin.lazyimages.ImageLoader;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.sales.usageclasses.SalesOrderProductInfoFilesItem;

import java.util.ArrayList;

public class SalesOrderProductInfoFilesListViewAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private ArrayList<SalesOrderProductInfoFilesItem> productMediaFiles;
    private LayoutInflater inflater;
    private Activity context;
    private int layoutId;

    public SalesOrderProductInfoFilesListViewAdapter(Activity context, LayoutInflater inflater, int layoutId,
                                                     ArrayList<SalesOrderProductInfoFilesItem> mediaFiles) {
        this.productMediaFiles = mediaFiles;
        this.inflater = inflater;
        this.context = context;
        this.layoutId = layoutId;
        imageLoader = new ImageLoader(this.context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return productMediaFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.SalesOrderProductInfoFilesListViewItemTopText);
            holder.subtitle = (TextView) convertView.findViewById(R.id.SalesOrderProductInfoFilesListViewItemSubText);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.SalesOrderProductInfoFilesListViewItemThumbnail);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // A null description or date leaves that text unchanged, so a recycled row can show the
        // previous file's values.
        if (productMediaFiles.get(position).getDescription() != null)
            holder.title.setText(productMediaFiles.get(position).getDescription());
        if (productMediaFiles.get(position).getDateModified() != null)
            holder.subtitle.setText(productMediaFiles.get(position).getDateModified());
        // The placeholder stays only when the file type is null, since any non-null type below
        // overrides it. jpg, png, avi, 3gp and mp4 files go to the loader whether or not they are
        // downloaded.
        if (!productMediaFiles.get(position).isDownloaded())
            holder.thumbnail.setImageResource(R.drawable.no_thumb_available);
        // Type names are compared ignoring case. powerpoint gets its own icon, and any type not
        // listed falls to the pdf icon.
        if (productMediaFiles.get(position).getFileType() != null) {
            if (productMediaFiles.get(position).getFileType().equalsIgnoreCase("powerpoint")) {
                holder.thumbnail.setImageResource(R.drawable.ppt_icon_win);
            } else if (productMediaFiles.get(position).getFileType().equalsIgnoreCase("jpg")
                    || productMediaFiles.get(position).getFileType().equalsIgnoreCase("avi")
                    || productMediaFiles.get(position).getFileType().equalsIgnoreCase("3gp")
                    || productMediaFiles.get(position).getFileType().equalsIgnoreCase("mp4")
                    || productMediaFiles.get(position).getFileType().equalsIgnoreCase("png")
                    ) {
                imageLoader.DisplayImage(productMediaFiles.get(position).getMediaFile().getAbsolutePath(), holder.thumbnail);
            } else {
                holder.thumbnail.setImageResource(R.drawable.pdf_icon);
            }
        }
        return convertView;
    }

    /**
     * Row views cached in the tag, so lookups run only when a row is inflated.
     */
    class ViewHolder {
        protected TextView title;
        protected TextView subtitle;
        protected ImageView thumbnail;
    }
}
