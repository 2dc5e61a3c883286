/*
 * Shows a positioned dialog in which the user walks a category tree one page per level and picks a
 * category. The arguments give the dialog's position, size, orientation and category type, and
 * onViewCreated builds a CategoriesPager from them. Each page is a CategoryListFragment that calls
 * back here to go one level deeper or to pick a category. Going deeper records the tapped outline
 * and adds a page, and settling on an earlier page drops the later ones. A pick goes to the
 * onSelectCategory receiver and closes the dialog.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import gr.mivilin.extras.StringUtils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

import java.util.ArrayList;

public class CategoryDialogFragment extends DialogFragment implements View.OnClickListener, CategoryListFragment.onCategoryListNavigation
{
    public static final String TAG_SELECT_CATEGORY = "CategoryFragment";
    private static final String BUNDLE_KEY_X_POSITION = "xPosition";
    private static final String BUNDLE_KEY_Y_POSITION = "yPosition";
    private static final String BUNDLE_KEY_WIDTH = "width";
    private static final String BUNDLE_KEY_HEIGHT = "height";
    private static final String ORIGINAL_SCREEN_ORIENTATION = "orientation";
    protected static final String BUNDLE_KEY_CATEGORY_TYPE = "CategoryType";

    private ViewPager pager;
    /**
     * Set in onAttach, from the target fragment or else the host context; it stays null when
     * neither cast works.
     */
    private onSelectCategory mCallback;

    /**
     * Read from the arguments in onCreateView and used in onViewCreated, which the framework calls
     * after it.
     */
    @CategoryType.CategoryTypeEnum
    private int mCategoryType;

    @Override
    public void onResume()
    {
        super.onResume();
        // The dialog window exists only once the dialog has been created, so its size from the
        // arguments is applied here rather than at construction.
        ViewGroup.LayoutParams params =
            new ViewGroup.LayoutParams(getArguments().getInt(BUNDLE_KEY_WIDTH), getArguments().getInt(BUNDLE_KEY_HEIGHT));
        getDialog().getWindow().setLayout(params.width, params.height);
    }

    public interface onSelectCategory<T extends Categorizable> {
        void categorize(T categorizable);
    }

    /**
     * Uses a fixed 250 by 250 size and portrait as the orientation that x and y were measured in.
     */
    public static CategoryDialogFragment newInstance(
        int x,
        int y,
        @CategoryType.CategoryTypeEnum int categoryType)
    {
        CategoryDialogFragment categoryDialogFragment = newInstance(x,y,250,250,
                Configuration.ORIENTATION_PORTRAIT, categoryType);
        return categoryDialogFragment;
    }

    /**
     * Every setting goes into the argument bundle so it is restored with the fragment. The
     * orientation lets onCreateView shift y if the screen has since rotated.
     */
    public static CategoryDialogFragment newInstance(
            int x,
            int y,
            int height,
            int width,
            int orientation,
            @CategoryType.CategoryTypeEnum int categoryType)
    {

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_X_POSITION, x);
        bundle.putInt(BUNDLE_KEY_Y_POSITION, y);
        bundle.putInt(BUNDLE_KEY_HEIGHT, height);
        bundle.putInt(BUNDLE_KEY_WIDTH, width);
        bundle.putInt(BUNDLE_KEY_CATEGORY_TYPE, categoryType);
        bundle.putInt(ORIGINAL_SCREEN_ORIENTATION, orientation);

        CategoryDialogFragment categoryDialogFragment = new CategoryDialogFragment();
        categoryDialogFragment.setArguments(bundle);

        return categoryDialogFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        final CategoriesPager adapter = new CategoriesPager(childFragmentManager, mCategoryType);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Only the idle state is handled. Once the user settles on a page, the selections past it
        // are dropped and the pages after it are rebuilt.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (state == ViewPager.SCROLL_STATE_IDLE)
                {
                    int currentItem = pager.getCurrentItem();
                    adapter.removeSelections(currentItem);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Window window = getDialog().getWindow();
        // With top-left gravity, params.x and params.y are offsets from the top-left corner of the
        // screen, not from its centre.
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = getArguments().getInt(BUNDLE_KEY_X_POSITION);
        int originalScreenOrientation = getArguments().getInt(ORIGINAL_SCREEN_ORIENTATION);
        int currentOrientation = getResources().getConfiguration().orientation;
        // The caller measured y in the orientation passed to newInstance. If the current
        // orientation differs, y is corrected by the action bar height.
        if (currentOrientation != originalScreenOrientation)
        {
            params.y = getYAfterOrientationChange(currentOrientation);
        }
        else
        {
            params.y = getArguments().getInt(BUNDLE_KEY_Y_POSITION);
        }
        window.setAttributes(params);

        window.requestFeature(Window.FEATURE_NO_TITLE);

        mCategoryType = getArguments().getInt(BUNDLE_KEY_CATEGORY_TYPE);

        View view = inflater.inflate(R.layout.fragment_select_category, container, false);

        ImageButton btnGoToRoot = (ImageButton) view.findViewById(R.id.btnGoToRoot);
        btnGoToRoot.setBackground(getHomeIcon());
        btnGoToRoot.setOnClickListener(this);

        return view;
    }

    /**
     * Moves the stored y by the theme's action bar height: down when the screen is now portrait,
     * up otherwise. For example, a stored y of 300 with a 56-pixel action bar gives 356 in
     * portrait and 244 in landscape.
     */
    private int getYAfterOrientationChange(int currentOrientation)
    {
        Context context = this.getContext();
        int[] attribute = new int[] { android.R.attr.actionBarSize };
        TypedArray array = context.getTheme().obtainStyledAttributes(attribute);

        int originalY = getArguments().getInt(BUNDLE_KEY_Y_POSITION);
        // getDimension gives pixels as a float, which is truncated here. The default 0 applies if
        // the theme has no action bar size.
        int actionBarHeight = (int) array.getDimension(0, 0);
        int newY = originalY;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            newY += actionBarHeight;
        }
        else
        {
            newY -= actionBarHeight;
        }

        return newY;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnGoToRoot)
        {
            goToRoot();
        }
    }

    private void goToRoot()
    {
        // Once the pager reports it is idle on page 0, the page-change listener drops every
        // selection.
        pager.setCurrentItem(0);
    }

    @Override
    public void moveToNextLevel(String outline)
    {
        int currentItem = pager.getCurrentItem();
        CategoriesPager adapter = (CategoriesPager) pager.getAdapter();
        adapter.addSelection(currentItem, outline);
        currentItem++;
        pager.setCurrentItem(currentItem);
    }

    @Override
    public void selectCategory(Categorizable category)
    {
        // With no receiver the pick is ignored and the dialog stays open.
        if (mCallback != null)
        {
            mCallback.categorize(category);
            getDialog().dismiss();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The target fragment comes first and the host context is the fallback. A failed cast
            // is only logged, so mCallback keeps its earlier value.
            mCallback = (onSelectCategory) getTargetFragment();
            if (mCallback == null)
            {
                mCallback = (onSelectCategory) context;
            }
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }

    private IconicsDrawable getHomeIcon()
    {
        return new IconicsDrawable(getActivity())
                    .icon(MaterialDesignIconic.Icon.gmi_home)
                    .color(Color.parseColor("#094779"))
                    .sizeDp(12);
    }

    /**
     * Loads every category once, at construction, and serves one list page per depth of the tree.
     * mSelections holds the outline chosen on each page, so page n shows the level reached by
     * following the first n selections. pages stays one more than the number of selections, except
     * after getItem shrinks it for an empty level.
     */
    private static class CategoriesPager extends FragmentStatePagerAdapter
    {
        private ArrayList<String> mSelections = new ArrayList<>();
        private ArrayList<Categorizable> categories = new ArrayList<>();
        /**
         * This is the level shown on the first page. Deeper levels are reached through
         * getChildren.
         */
        private ArrayList<Categorizable> categoriesByLevel = new ArrayList<>();
        /**
         * These stay empty unless their configuration flag is on. An empty idsToKeep turns
         * filtering off.
         */
        private ArrayList<Integer> idsToHighlight = new ArrayList<>();
        private ArrayList<Integer> idsToKeep = new ArrayList<>();

        private int pages = 1;
        // Depth of the page that getItem is building, used to cut outlines for that page.
        private int itemDepth = 1;

        public CategoriesPager(FragmentManager fm, @CategoryType.CategoryTypeEnum int categoryType)
        {
            super(fm);

            CategoryDaoFactory categoryDaoFactory = new CategoryDaoFactory(categoryType);
            CategoriesDaoOffline categoriesDao = categoryDaoFactory.createCategoriesDao();
            CategoriesDaoOffline<Integer> idsToHighlightDao = categoryDaoFactory.createIdsToHighlightDao();
            CategoriesDaoOffline<Integer> idsToKeepDao = categoryDaoFactory.createIdsToKeepDao();

            boolean shouldHighlightCategories = SiebenOrderApplication.getInstance().getAppBundleHolder()
                    .getConfiguration().getHighlightCategories();
            boolean shouldOnlyShowCategoriesInCatalogue = SiebenOrderApplication.getInstance().getAppBundleHolder()
                    .getConfiguration().onlyShowCategoriesInCatalogue();

            // A failure is shown to the user, and any list not yet assigned keeps its empty
            // default, so the pager still opens.
            try
            {
                categories = categoriesDao.retrieve();
                categoriesByLevel = CategoryCreator.sortCategories(categories);
                if ( categoriesByLevel == null )
                    categoriesByLevel = new ArrayList<>();

                if (shouldHighlightCategories)
                    idsToHighlight = idsToHighlightDao.retrieve();

                if (shouldOnlyShowCategoriesInCatalogue)
                    idsToKeep = idsToKeepDao.retrieve();
            }
            catch (Exception e)
            {
                SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
            }
        }

        @Override
        public Fragment getItem(int position)
        {
            // itemDepth must be set before the highlight and filter helpers run, because both cut
            // outlines at this depth.
            itemDepth = position + 1;
            ArrayList<Categorizable> currentDepthCategories = getCategoriesForCurrentDepth(position);
            ArrayList<Integer> currentDepthIdsToHighlight = new ArrayList<>();

            // An empty level has nothing to show, so the page count shrinks and the pager stops
            // offering that page. The empty fragment is still returned for this call.
            if ( currentDepthCategories.size() == 0 )
            {
                pages--;
                notifyDataSetChanged();
            }
            else
            {
                currentDepthIdsToHighlight = getIdsThatShouldBeHighlighted(currentDepthCategories);
            }

            // Highlight ids are chosen from the unfiltered level, before the keep filter runs.
            return CategoryListFragment.newInstance(filterOutUnusedCategories(currentDepthCategories), currentDepthIdsToHighlight);
        }

        /**
         * Appends only when the current page has no selection yet, that is, on the deepest page;
         * otherwise the existing path is kept. For example, on page 0 with no selections, the size
         * 0 matches, the outline is stored and pages goes from 1 to 2.
         */
        public void addSelection(int currentItem, String outline)
        {
            if (mSelections.size() == currentItem)
            {
                mSelections.add(outline);

                pages++;
                notifyDataSetChanged();
            }
        }

        /**
         * Starts at the top level and, for each earlier page, enters the first category whose
         * outline starts with that page's selection, making its children the current level. If
         * nothing matches, the level is left as it is. This needs mSelections to hold at least
         * position entries, which holds because pages only grows in addSelection, together with a
         * selection.
         */
        private ArrayList<Categorizable> getCategoriesForCurrentDepth(int position)
        {
            ArrayList<Categorizable> currentLevel = categoriesByLevel;
            for (int i = 0; i < position; i++)
            {
                String outline = mSelections.get(i);
                int size = currentLevel.size();
                for (int j = 0; j < size; j++)
                {
                    if (currentLevel.get(j).getOutline().startsWith(outline))
                    {
                        currentLevel = currentLevel.get(j).getChildren();
                        break;
                    }
                }
            }

            return currentLevel;
        }

        /**
         * Keeps a category only if its outline, cut by getCurrentDepthOutline at the depth of the
         * page being built, equals the cut outline of some category in idsToKeep. Those categories may sit at
         * any depth. Categories with a null outline are left out of the comparison set.
         */
        private ArrayList<Categorizable> filterOutUnusedCategories(ArrayList<Categorizable> currentDepthCategories)
        {
            // idsToKeep is empty when the catalogue-only setting is off or loading failed, and
            // then the level is shown unfiltered.
            if ( idsToKeep.isEmpty() )
                return currentDepthCategories;

            ArrayList<String> currentDepthOutlines = new ArrayList<>();

            for ( Categorizable category : categories )
            {
                if ( idsToKeep.contains(category.getId()) )
                {
                    String outline = category.getOutline();
                    if ( outline == null )
                        continue;

                    String currentDepthOutline = getCurrentDepthOutline(outline, itemDepth);

                    if ( !currentDepthOutlines.contains(currentDepthOutline) )
                        currentDepthOutlines.add(currentDepthOutline);
                }
            }

            ArrayList<Categorizable> actualCategoriesToShow = new ArrayList<>();

            for ( Categorizable category : currentDepthCategories )
            {
                if ( currentDepthOutlines.contains(getCurrentDepthOutline(category.getOutline(), itemDepth)) )
                    actualCategoriesToShow.add(category);
            }

            return actualCategoriesToShow;
        }

        /**
         * Works like filterOutUnusedCategories but returns ids. A row's id is kept when its cut
         * outline equals the cut outline of some category in idsToHighlight. Null outlines in that
         * set are skipped, and duplicate cut outlines are collected once.
         */
        private ArrayList<Integer> getIdsThatShouldBeHighlighted(ArrayList<Categorizable> currentDepthCategories)
        {
            ArrayList<String> currentDepthOutlines = new ArrayList<>();

            for ( Categorizable category : categories )
            {
                if ( idsToHighlight.contains(category.getId()) )
                {
                    String outline = category.getOutline();
                    if ( outline == null )
                        continue;

                    String currentDepthOutline = getCurrentDepthOutline(outline, itemDepth);

                    if ( !currentDepthOutlines.contains(currentDepthOutline) )
                        currentDepthOutlines.add(currentDepthOutline);
                }
            }

            ArrayList<Integer> actualIdsToHighlight = new ArrayList<>();

            for ( Categorizable category : currentDepthCategories )
            {
                if (currentDepthOutlines.contains(getCurrentDepthOutline(category.getOutline(), itemDepth)))
                {
                    actualIdsToHighlight.add(category.getId());
                }
            }

            return actualIdsToHighlight;
        }

        /**
         * Returns the outline whole when countMatches finds fewer dots than pages. Otherwise it
         * keeps only the text before the dot that ordinalIndexOf locates for that count. The
         * parameter pages hides the field of the same name and means a depth.
         */
        private String getCurrentDepthOutline(String outline, int pages)
        {
            int outlineDepth = StringUtils.countMatches(outline, ".");

            if ( outlineDepth >= pages )
            {
                int startIndex = StringUtils.ordinalIndexOf(outline, ".", pages);
                outline = outline.substring(0, startIndex);
            }

            return outline;
        }

        /**
         * Drops the selection for currentItem and every later one. For example, with two
         * selections and three pages, settling on page 1 leaves one selection and two pages. On
         * the last page the early return changes nothing.
         */
        public void removeSelections(int currentItem)
        {
            if (currentItem >= mSelections.size())
                return;

            while (mSelections.size() > currentItem)
                mSelections.remove(currentItem);

            // This also restores the count if getItem had shrunk it for an empty level.
            pages = currentItem + 1;
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged,
         * so the lists are rebuilt from the current selections.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public int getCount()
        {
            return pages;
        }
    }
}
