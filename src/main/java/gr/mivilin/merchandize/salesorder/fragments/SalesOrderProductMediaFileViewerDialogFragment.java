/*
 * Displays a product's media files in a fullscreen dialog, one ViewPager page per file, opening at
 * the chosen file. The list and starting position come from the arguments in onCreate. Because the
 * instance is retained, the page listener's updates to the position carry over when the view is
 * rebuilt, and the pager reopens at the last page viewed.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.sales.adapters.MediaViewerPagerAdapter;
import gr.mivilin.sales.usageclasses.SalesOrderProductInfoFilesItem;

import java.util.ArrayList;

/**
 * This class creates a viewer that allows the user to view all the media files
 * on a product in an fullscreen dialog fragment
 * 
 */

public class SalesOrderProductMediaFileViewerDialogFragment extends
		DialogFragment {

	private ArrayList<WebView> webViewsForAdapter;
	private MediaViewerPagerAdapter pagerAdapter;
	private View layoutView;

	/**
	 * Starts as the argument value and then follows the pager. It is read each time the pager is
	 * built.
	 */
	private int selectedFilePosition;

	private ArrayList<SalesOrderProductInfoFilesItem> mediaFiles;

	private Activity activityContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// With the instance retained, onCreate and the argument read run once, while onCreateView
		// and onActivityCreated run again on each rebuild.
		setRetainInstance(true);
		setStyle(STYLE_NORMAL,
				R.style.PocketBizDarkTheme_NoActionBar_Fullscreen);

		mediaFiles = (ArrayList<SalesOrderProductInfoFilesItem>) getArguments()
				.get("mediaFiles");
		selectedFilePosition = getArguments().getInt("selectedFilePosition");
	}

	/*
	 * This method is necessary to prevent the dialog from dismissing on screen
	 * configuration change
	 */
	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);

		super.onDestroyView();

		// Released so the retained instance holds no reference to the old view hierarchy or its
		// WebViews.
		layoutView = null;
		pagerAdapter = null;
		webViewsForAdapter = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layoutView = inflater.inflate(
				R.layout.sales_order_product_media_viewer_fragment, container);

		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initialize the adapter and pager

		this.activityContext = getActivity();

		initializeWebViews();

	}

	private void initializeWebViews() {

		// One WebView is created per file, in the same order as mediaFiles.
		webViewsForAdapter = new ArrayList<WebView>(mediaFiles.size());

		for (int i = 0; i < mediaFiles.size(); i++) {

			webViewsForAdapter.add(i, createWebView());

		}

		pagerAdapter = new MediaViewerPagerAdapter(activityContext, mediaFiles);

		LinearLayout mediaViewerLayout = (LinearLayout) layoutView
				.findViewById(R.id.mediaviewer);

		// The pager is built in code and added to the mediaviewer layout, filling it in both
		// directions.
		ViewPager mediaViewerPager = new ViewPager(activityContext);

		mediaViewerPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int currentPagerItemPosition) {

						selectedFilePosition = currentPagerItemPosition;

					}
				});

		mediaViewerPager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mediaViewerLayout.addView(mediaViewerPager);

		// Keeps one page on each side of the current one alive.
		mediaViewerPager.setOffscreenPageLimit(1);

		mediaViewerPager.setAdapter(pagerAdapter);

		// Set after the adapter is attached, so the position refers to its pages.
		mediaViewerPager.setCurrentItem(selectedFilePosition);

	}

	private WebView createWebView() {

		WebView webView = new WebView(activityContext);

		return webView;
	}

}
