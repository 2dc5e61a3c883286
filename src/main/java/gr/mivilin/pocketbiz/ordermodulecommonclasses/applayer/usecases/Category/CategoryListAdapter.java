/*
 * Binds one level of categories to list rows. Each row shows an optional icon and the description,
 * plus an arrow button for categories with children that asks the navigation callback to open the
 * next level. Rows whose id is in the highlight list get a dark blue background with white text
 * and arrow. Icon files are resolved through ProductInfoManager and drawn with Glide. Each row
 * keeps its ViewHolder in its tag so recycled views skip the findViewById lookups.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo.ProductInfoManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductMediaFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.io.File;
import java.util.ArrayList;

public class CategoryListAdapter<T extends Categorizable> extends BaseAdapter
{
    private LayoutInflater mLayoutInflater;
    private ArrayList<T> mCategories;
    private ArrayList<Integer> mIdsToHighlight;
    private CategoryListFragment.onCategoryListNavigation mCallback;
    private ProductInfoManager mManager;


    public CategoryListAdapter(
            ArrayList<T> categories,
            ArrayList<Integer> idsToHighlight,
            LayoutInflater layoutInflater,
            CategoryListFragment.onCategoryListNavigation callback)
    {
        mLayoutInflater = layoutInflater;
        // getView uses mIdsToHighlight without a null check, so callers must pass a list; only
        // categories gets an empty default.
        mIdsToHighlight = idsToHighlight;
        mCategories = categories;
        mCallback = callback;

        if (categories == null)
            mCategories = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return mCategories.size();
    }

    @Override
    public T getItem(int position)
    {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0. Arrow clicks are resolved by position through
        // CategoryNextLevelListener.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.category_list_item, parent, false);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.imgvCategoryIcon);
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            holder.btnCategoryNext = (ImageButton) convertView.findViewById(R.id.btnNextLevel);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final Categorizable category = getItem(position);
        boolean shouldHighlight = mIdsToHighlight.contains(category.getId());

        if ( StringUtilities.isNotEmptyOrNull(category.getIconMediaId()) )
        {
            holder.iconImageView.setVisibility(View.VISIBLE);
            // The one-element array lets the worker thread hand the file back, because a Runnable
            // can only capture effectively final locals.
            final File[] mediaFile = new File[1];
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mediaFile[0] = loadMediaFile(category);
                }
            });

            try
            {
                // join blocks getView until the lookup finishes, so mediaFile[0] is set before
                // Glide reads it.
                thread.start();
                thread.join();

                ProgressDialogSingleton.getInstance().cancel();
            }
            catch (InterruptedException e)
            {
                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
            }

            try
            {
                Glide
                    .with(SiebenOrderApplication.getAppContext())
                    .load(mediaFile[0])
                    .into(holder.iconImageView);
            }
            catch (Exception e)
            {
                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
            }
        }
        else
        {
            // GONE frees the icon's space, while the arrow below uses INVISIBLE, which keeps its
            // space.
            holder.iconImageView.setVisibility(View.GONE);
        }

        if ( category.getChildren().size() > 0 )
        {
            holder.btnCategoryNext.setVisibility(View.VISIBLE);

            // Each bind gets a new listener holding this row's position, because a recycled view
            // may have shown another row.
            holder.btnCategoryNext.setOnClickListener(new CategoryNextLevelListener(position));
            int color = shouldHighlight ? Color.WHITE : Color.parseColor("#094779");
            IconicsDrawable playIcon = new IconicsDrawable(SiebenOrderApplication.getAppContext())
                    .icon(MaterialDesignIconic.Icon.gmi_play)
                    .color(color)
                    .sizeDp(12);
            holder.btnCategoryNext.setImageDrawable(playIcon);
        }
        else
        {
            holder.btnCategoryNext.setVisibility(View.INVISIBLE);
        }

        holder.tvCategoryName.setText(category.getDescription());

        if ( shouldHighlight )
        {
            convertView.setBackgroundColor(Color.parseColor("#094779"));
            holder.tvCategoryName.setTextColor(Color.WHITE);
        }
        else
        {
            // Color 0 is fully transparent, which clears a highlight left on a recycled row.
            convertView.setBackgroundColor(0);
            holder.tvCategoryName.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    private File loadMediaFile(Categorizable category)
    {
        // A new manager is made on every call, and this field is written from the worker thread
        // started in getView.
        mManager = new ProductInfoManager();
        ProductMediaFile productMediaFile = mManager.getMediaFileFromDB(category.getIconMediaId());
        mManager.setMediaFile(productMediaFile);

        return mManager.loadMedia();
    }

    private static class ViewHolder
    {
        ImageView iconImageView;
        TextView tvCategoryName;
        ImageButton btnCategoryNext;
    }

    private class CategoryNextLevelListener implements View.OnClickListener
    {
        int position = -1;

        public CategoryNextLevelListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            Categorizable category = mCategories.get(position);
            mCallback.moveToNextLevel(category.getOutline());
        }
    }
}
