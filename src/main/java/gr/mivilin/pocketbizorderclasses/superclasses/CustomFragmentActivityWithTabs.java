/*
 * Base activity that pages between fragments with a ViewPager and shows tab headers in one of two
 * modes. setTabs stores the mode and tabs, marks the activity as tabbed and attaches a
 * CustomViewPagerAdapter that also listens for page changes. In TABS_NO_PRESSED mode a header
 * shows the current title with halves of the neighbouring titles and arrows for paging. Any other
 * mode adds platform action bar tabs that move the pager when selected.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import gr.mivilin.pocketbizorderclasses.R;

/**
 * Base activity for screens that show tabs over a ViewPager. The pager must be
 * set before calling setTabs, which provides the tabMode and the tab titles.
 */
public class CustomFragmentActivityWithTabs extends CustomFragmentActivity {
	/**
	 * Pressed-header tab views are tagged with this prefix plus their index so they can be found
	 * again through the window's views.
	 */
	private static String ACTIONBAR_TAB_TAG = "actionbartab";
	protected ViewPager pager;

	public static int TABS_NO_PRESSED = 2;
	public static int TABS_PRESSED = 1;
	/**
	 * Index of the tab view currently marked selected in the pressed header.
	 */
	private int tabIndex;
	private int tabMode;
	private ActionBarTab[] tabs;
	public CustomViewPagerAdapter adapter;

	public int getTabMode() {
		return tabMode;
	}

	/**
	 * pager must be set first, and in TABS_NO_PRESSED mode tabs needs at least one entry because
	 * the header reads tabs[0].
	 */
	public void setTabs(int tabMode, ActionBarTab[] tabs) {
		this.tabMode = tabMode;
		this.tabs = tabs;
		hasTabs = true;
		createTabsWithActionBar();
	}

	/**
	 * The right label shows the first half of the next title, with integer division rounding down:
	 * "Orders" (6 chars) gives "Ord" and "Items" (5) gives "It". The HEADER_VIEW id lets the pager
	 * be placed below the header.
	 */
	private View createNoPressedHeaderView() {
		View ret = inflater.inflate(R.layout.actionbar_tabs_nopressed_headerview, null);
		((TextView) ret.findViewById(R.id.actionBarTabsNoPressedMainTextView)).setText(tabs[0].getTitle());
		if (tabs.length != 1) {
			((TextView) ret.findViewById(R.id.actionBarTabsNoPressedRightTextView)).setText(tabs[1].getTitle().substring(0, tabs[1].getTitle().length() / 2));
		}
		ret.setId(R.id.HEADER_VIEW);

		ret.findViewById(R.id.actionBarTabsNoPressedLeftTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow steps one page and does nothing past either end.
				int tmp = pager.getCurrentItem() - 1;
				if (tmp >= 0)
					pager.setCurrentItem(tmp);
			}
		});

		ret.findViewById(R.id.actionBarTabsNoPressedRightTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tmp = pager.getCurrentItem() + 1;
				if (tmp < adapter.getCount())
					pager.setCurrentItem(tmp);
			}
		});

		return ret;
	}

	/**
	 * At the first tab the left label is cleared and the right shows the first half of the next
	 * title. At the last tab the right is cleared and the left shows the second half of the
	 * previous title, so "Customers" (9 chars) gives "omers". In between, both sides are filled,
	 * and with a single tab only the main title changes.
	 */
	public void changeNoPressedHeaderView(int position) {
		((TextView) findViewById(R.id.actionBarTabsNoPressedMainTextView)).setText(tabs[position].getTitle());
		if (position == 0 && tabs.length != 1) {
			((TextView) findViewById(R.id.actionBarTabsNoPressedRightTextView)).setText(tabs[1].getTitle().substring(0, tabs[1].getTitle().length() / 2));
			((TextView) findViewById(R.id.actionBarTabsNoPressedLeftTextView)).setText(null);

		} else if (position == tabs.length - 1 && tabs.length != 1) {
			((TextView) findViewById(R.id.actionBarTabsNoPressedLeftTextView)).setText(tabs[position - 1].getTitle().substring(tabs[position - 1].getTitle().length() / 2, tabs[position - 1].getTitle().length()));
			((TextView) findViewById(R.id.actionBarTabsNoPressedRightTextView)).setText(null);
		} else if (tabs.length != 1) {
			((TextView) findViewById(R.id.actionBarTabsNoPressedRightTextView)).setText(tabs[position + 1].getTitle().substring(0, tabs[position + 1].getTitle().length() / 2));
			((TextView) findViewById(R.id.actionBarTabsNoPressedLeftTextView)).setText(tabs[position - 1].getTitle().substring(tabs[position - 1].getTitle().length() / 2, tabs[position - 1].getTitle().length()));
		}
	}

	/**
	 * Uses the same adapter setup as createTabsWithActionBar, but places the header below the
	 * action bar layout inside the bar's root element: content width in no-pressed mode, full
	 * width otherwise.
	 */
	private void createTabsWithoutActionBar() {
		adapter = new CustomViewPagerAdapter((CustomFragmentActivityWithTabs)activityContext, getSupportFragmentManager(), tabs);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(adapter);
		if (tabMode == TABS_NO_PRESSED) {
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.actionBarRootElement);
			View headerview = createNoPressedHeaderView();
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.BELOW, R.id.actionBarLYT);
			headerview.setLayoutParams(p);

			parent.addView(headerview);
		} else {
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.actionBarRootElement);
			View headerview = createPressedHeaderView();
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.BELOW, R.id.actionBarLYT);
			headerview.setLayoutParams(p);

			parent.addView(headerview);
		}
	}

	private View createPressedHeaderView() {
		LinearLayout ret = new LinearLayout(activityContext);
		ret.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ret.setOrientation(LinearLayout.HORIZONTAL);
		ret.setWeightSum(1);
		// The weights split the row evenly: with 3 tabs each gets 1/3 of the weight sum of 1.
		float weight = (float) 1 / (float) tabs.length;
		for (int i = 0; i < tabs.length; i++) {
			LinearLayout innerLyt = (LinearLayout) inflater.inflate(R.layout.actionbar_tab_pressed, ret, false);
			innerLyt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
			((TextView) innerLyt.findViewById(R.id.abTabTextView)).setText(tabs[i].getTitle().toUpperCase());
			// The first tab starts selected, matching the tabIndex of 0 set below.
			if (i == 0)
				innerLyt.setSelected(true);
			innerLyt.setTag(ACTIONBAR_TAB_TAG + i);
			innerLyt.setOnClickListener(new TabOnClickListener(i));
			ret.addView(innerLyt);
		}
		tabIndex = 0;
		return ret;
	}

	/**
	 * Deselects the tab at tabIndex, then selects the one at position; both lookups need the
	 * tagged views from createPressedHeaderView to be in the window.
	 */
	public void changePressedHeaderView(int position) {
		initTab();
		((LinearLayout) getWindow().getDecorView().findViewWithTag(ACTIONBAR_TAB_TAG + position)).setSelected(true);
		tabIndex = position;
	}

	private void initTab() {
		((LinearLayout) getWindow().getDecorView().findViewWithTag(ACTIONBAR_TAB_TAG + tabIndex)).setSelected(false);
	}

	private void createTabsWithActionBar() {
		adapter = new CustomViewPagerAdapter((CustomFragmentActivityWithTabs)activityContext, getSupportFragmentManager(), tabs);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(adapter);
		if (tabMode == TABS_NO_PRESSED) {

			View headerView = createNoPressedHeaderView();
			// The pager is anchored below the header by the header's HEADER_VIEW id, so the
			// pager's parent must be a RelativeLayout and its layout params must be RelativeLayout
			// ones.
			headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((RelativeLayout.LayoutParams) pager.getLayoutParams()).addRule(RelativeLayout.BELOW, headerView.getId());
			((RelativeLayout) pager.getParent()).addView(headerView);
		} else {

			// Adds one action bar tab per entry, all sharing a listener that maps tab position to
			// pager page.
			ActionBar ab = getActionBar();
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			final CustomTabListener tabListener = new CustomTabListener();
			for (ActionBarTab tab : tabs) {
				ActionBar.Tab newTab = ab.newTab().setText(tab.getTitle());
				newTab.setTabListener(tabListener);
				ab.addTab(newTab);
			}
		}

	}

	/**
	 * Only selection matters here; unselect and reselect do nothing.
	 */
	private class CustomTabListener implements ActionBar.TabListener {

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			pager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

	}

	/**
	 * Moves the pager to the fixed index of the pressed-header tab this listener was attached to.
	 */
	private class TabOnClickListener implements View.OnClickListener {

		private final int position;

		public TabOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			pager.setCurrentItem(position);
		}
	}

}
