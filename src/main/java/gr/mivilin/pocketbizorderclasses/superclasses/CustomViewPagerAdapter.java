package gr.mivilin.pocketbizorderclasses.superclasses;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private ActionBarTab[] tabs;
	private CustomFragmentActivityWithTabs context;
	
	// when false, pages are kept instead of being destroyed
	private boolean doDelete;

	public CustomViewPagerAdapter(CustomFragmentActivityWithTabs context,
			FragmentManager fm, ActionBarTab[] tabs) {
		super(fm);
		this.tabs = tabs;
		this.context = context;
		doDelete = false;
	}
	
	public static String makeFragmentName(int viewId, int index)
	{
	    // Builds the tag FragmentPagerAdapter gives its pages when item ids equal positions, e.g.
	    // viewId 5 and index 2 give "android:switcher:5:2".
	    return "android:switcher:" + viewId + ":" + index;
	}
	
	public void setDoDelete(boolean newDoDelete){
		this.doDelete = newDoDelete;
	}
	
	@Override
	public Fragment getItem(int index) {
		// Called only when the manager holds no fragment for that position yet.
		return tabs[index].getFragment();
	}

	@Override
	public int getCount() {
		return this.tabs.length;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        // doDelete starts false, so pages scrolled away stay attached to the manager.
        if(!doDelete) return;
		super.destroyItem(container, position, object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// In TABS_NO_PRESSED mode the header view follows the page instead of the action bar
		// navigation.
		if(context.getTabMode() == CustomFragmentActivityWithTabs.TABS_NO_PRESSED){
			context.changeNoPressedHeaderView(position);
		}else{
			setSelectedNavigationItem(position);
		}
	}
	
	// private reflectance. Since it is not a public API, it isn't backward
	// compatible
	// and may break on future Android releases
	private void setSelectedNavigationItem(int position) {
		context.getActionBar().setSelectedNavigationItem(position);
		selectInSpinnerIfPresent(position, true);
	}
	
	private void selectInSpinnerIfPresent(int position, boolean fire) {
		// the tab spinner of the action bar is not reachable through a public
		// API, so it is looked up with reflection
		try
		{
			// the ActionBar members are wrapped under ActionBarView
			// within that view it has the Spinner. Its type is not public and
			// it's not a descendant of Spinner but SpinnerBase
			// which is public

			final int action_bar_id = context.getResources().getIdentifier("action_bar", "id", "android");
			// The action bar view is looked up by its framework id name.
			View wrapper = context.findViewById(action_bar_id);

			final String mOtherSubviewName = "mTabScrollView";

			// These field names are private framework members. A missing field throws, and the
			// catch below ends the lookup.
			Field f = wrapper.getClass().getDeclaredField(mOtherSubviewName);
			f.setAccessible(true);

			Object mOtherSubview = f.get(wrapper);
			// Null when the tabs are not shown in a scroll view, so there is no spinner to update.
			if (mOtherSubview == null) { return; }

			// do the same reflectance for mTabSpinner
			f = mOtherSubview.getClass().getDeclaredField("mTabSpinner");
			f.setAccessible(true);

			Object mTabSpinner = f.get(mOtherSubview);
			if (mTabSpinner == null) { return; }

			// setSelection(int position, boolean fire) is called through the
			// spinner's superclass

			Method setSelection = mTabSpinner.getClass().getSuperclass().getDeclaredMethod("setSelection", Integer.TYPE, Boolean.TYPE);
			setSelection.invoke(mTabSpinner, Integer.valueOf(position), Boolean.valueOf(fire));

		}
		catch (Exception e)
		{
			// A failed lookup is only printed. The page change itself still takes effect.
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
