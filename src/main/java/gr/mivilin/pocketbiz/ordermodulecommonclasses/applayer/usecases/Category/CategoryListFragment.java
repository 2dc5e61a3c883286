/*
 * Shows one level of categories as a list and reports the user's actions to the parent fragment.
 * Tapping a row selects that category, and the row's arrow button in CategoryListAdapter asks to
 * go one level deeper. The categories and highlight ids travel in the argument bundle and are read
 * back in onViewCreated.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;

import java.util.ArrayList;

public class CategoryListFragment extends ListFragment
{
    public static final String BUNDLE_KEY_LIST_OF_CATEGORIES = "listOfCategories";
    public static final String BUNDLE_KEY_LIST_OF_IDS_TO_HIGHLIGHT = "listOfIdsToHighLight";

    private ArrayList<Categorizable> mCategories;
    private ArrayList<Integer> mIdsToHighlight;
    private CategoryListFragment.onCategoryListNavigation mCallback;

    /**
     * The parent fragment implements this. moveToNextLevel receives the outline of the tapped row,
     * and selectCategory receives the chosen category.
     */
    public interface onCategoryListNavigation
    {
        void moveToNextLevel(String outline);

        void selectCategory(Categorizable category);
    }

    /**
     * The Parcelable bound lets the list be stored in the bundle, so it is restored along with the
     * fragment.
     */
    public static <T extends Categorizable & Parcelable> CategoryListFragment newInstance(
            ArrayList<T> categories,
            ArrayList<Integer> idsToHighlight)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUNDLE_KEY_LIST_OF_CATEGORIES, categories);
        bundle.putIntegerArrayList(BUNDLE_KEY_LIST_OF_IDS_TO_HIGHLIGHT, idsToHighlight);

        CategoryListFragment categoryListFragment = new CategoryListFragment();
        categoryListFragment.setArguments(bundle);

        return categoryListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mCategories = getArguments().getParcelableArrayList(BUNDLE_KEY_LIST_OF_CATEGORIES);
        mIdsToHighlight = getArguments().getIntegerArrayList(BUNDLE_KEY_LIST_OF_IDS_TO_HIGHLIGHT);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // mCallback is already set here, because onAttach runs before the view is created.
        CategoryListAdapter adapter = new CategoryListAdapter(mCategories, mIdsToHighlight, layoutInflater, mCallback);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        Categorizable cat = mCategories.get(position);
        mCallback.selectCategory(cat);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The callback is the parent fragment, not the host activity. A parent of the wrong
            // type raises a ClassCastException with a new message.
            mCallback = (onCategoryListNavigation) getParentFragment();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement onCategorySelected");
        }
    }
}
