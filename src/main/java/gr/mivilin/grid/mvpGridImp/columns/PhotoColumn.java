/*
 * Binds one column of image cells, loading each cell's stored value as a URI through Picasso with
 * a shared error icon. Clicking a cell focuses it and raises action 0 for the column.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.mvpGridImp.cells.ImageViewHolder;

public class PhotoColumn extends BaseColumnSpec {

    /**
     * Static, so one icon serves every PhotoColumn; the first onColumnAdded call creates it with
     * that call's context, which should happen before any bind.
     */
    private static  Drawable errorDrawable;

    public PhotoColumn(GridStyle gridStyle,String DTMember) {
        super(gridStyle,DTMember);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder,final int position) {
        super.onBindViewHolder(mHolder,position);
        final ImageViewHolder holder = (ImageViewHolder) mHolder;
        stylizeWidget(holder.mImageView);
        holder.mImageView.setEnabled(!hasCellsDisabled);
        String value = mDataAdapter.getCellValue(mDatamember,position);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellRequestsFocus(mDatamemberNoAlias,position);
                requestAction(0,mDatamember,position);
            }
        });


        // For an empty value, any pending load for this recycled view is cancelled so an earlier
        // row's image cannot arrive late, and the view is cleared to transparent.
        if(TextUtils.isEmpty(value))
        {
            Picasso.get().cancelRequest(holder.mImageView);
            holder.mImageView.setImageResource(android.R.color.transparent);
        }
        else
        {
            // The file system resolves the value to a URI for this column's data member; a failed
            // load shows errorDrawable.
            Uri uri = mFileSystem.getUri(mDatamember,value);
            Picasso.get().load(uri).error(errorDrawable).into(holder.mImageView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return CellType.PHOTO;
    }

    private void stylizeWidget(ImageView imageView)
    {

    }

    @Override
    public void onColumnAdded(Context context) {
        if(errorDrawable == null)
        {
            errorDrawable =
                    new IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_error_outline)
                            .color(Colors.getPrimary())
                            .sizeDp(32);
        }
    }
}
