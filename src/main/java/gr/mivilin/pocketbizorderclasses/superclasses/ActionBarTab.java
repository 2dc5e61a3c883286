/*
 * Pairs a tab title with the Fragment shown for it; both stay null until set.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import androidx.fragment.app.Fragment;

/**
 * A tab of {@link CustomFragmentActivityWithTabs}: its title and the fragment the pager shows for
 * it.
 */
public class ActionBarTab {

	private String title;
	/**
	 * The stored Fragment instance itself is handed back, not a new one.
	 */
	private Fragment fragment;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
