/*
 * A popup window lists a tree of FloatingWindowObject nodes one level at a time, with back and
 * home buttons and a caption for the current level. The list routingNumbers holds the path from
 * the root at index 0 to the node whose children are shown. Navigation pushes, pops or truncates
 * that path, and the FloatingWindowAdapter is then pointed at its last entry. Callers set the tree
 * with setRootNode and a position with setFloatingPosition before show, which builds the view,
 * walks to the selected dotted outline and places the popup. Item taps and level changes go out
 * through NavigationListener.
 */
package gr.mivilin.pocketbizorderclasses.widgets.floatingwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import gr.mivilin.pocketbizorderclasses.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FloatingWindow<T extends FloatingWindowObject> {

	/**
	 * Empty hook called at the end of initialise during construction, so an override runs before
	 * the subclass's own field initializers.
	 */
	protected void onCreate() {

	}

	public enum FLOATING_POSITION {
		TOP_RIGHT, FROM_VIEW
	}

	/**
	 * Path stack: index 0 is the root and the last entry is the node whose children the list
	 * shows. initialiseLogic creates it, so setRootNode must run before show.
	 */
	private ArrayList<TreeModel<T>> routingNumbers;
	private TreeModel<T> nodes;

	private WindowManager windowManager;
	private Context context;

	private PopupWindow window;

	private Drawable background = null;
	private View layoutView;
	private View anchor;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {

			// A tap reports the tapped child's object to the listener without navigating.
			// Descending happens only through the adapter's next icon.
			if (FloatingWindow.this.navListener != null)
				FloatingWindow.this.navListener.onItemClick(routingNumbers
						.get(routingNumbers.size() - 1).getChild(pos)
						.getObject());


		}

	};
	
	private NavigationListener navListener;

	private FloatingWindowAdapter<T> adapter;

	private boolean homeVisible;

	private FLOATING_POSITION position;

	private String navigationDefaultText;

	/**
	 * Dotted outline that show navigates to. It must be non-null when show runs, because
	 * NavigateToSelectedValue calls methods on it.
	 */
	private String selectedOutline;

	public FloatingWindow(Context context) {
		this.context = context;
		this.homeVisible = true;
		initialise();
	}

	public FloatingWindow(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		this.homeVisible = true;
		initialise();
	}

	public void setHomeVisible(boolean value) {
		homeVisible = value;
	}

	public void setNavigationDefaultText(String defaultText) {
		this.navigationDefaultText = defaultText;
	}

	public String getSelectedOutline() {
		return this.selectedOutline;
	}

	public void setSelectedOutline(String selectedOutline) {
		this.selectedOutline = selectedOutline;
	}

	private void initialise() {
		window = new PopupWindow(context);
		window.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_OUTSIDE arrives because preShow makes the window outside-touchable.
				// Consuming it dismisses the popup on any tap outside.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					window.dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		onCreate();


	}

	public void dismiss() {
		window.dismiss();
	}

	/**
	 * Shows the popup again with its existing content view, adapter and path. Unlike show, it
	 * neither inflates the layout nor navigates to selectedOutline again.
	 */
	public void showCachedWindow() {
		if (window == null)
			this.show();
		else {

			if (this.position == FLOATING_POSITION.FROM_VIEW) {

				if (this.anchor == null) {
					throw new RuntimeException(
							"The anchor view is null. Please initialise it");
				}

				showFromView();


			} else
				showFromPos();
			}

	}

	public void setOnNavigationListener(NavigationListener listener) {
		this.navListener = listener;
	}

	/**
	 * Resets the path to just the root and sorts the root's children with OrderBy.
	 */
	private void initialiseLogic(String beginningOutline) {

		selectedOutline = beginningOutline;
		routingNumbers = new ArrayList<TreeModel<T>>();
		routingNumbers.add(nodes);
		Collections.sort(routingNumbers.get(routingNumbers.size() - 1)
				.getChilds(), this.OrderBy);

	}

	/**
	 * Example "1.2": splitting gives ["1","2"]. The first loop handles every segment but the last,
	 * pushing the child of the current level whose first outline segment is "1". The second loop
	 * then looks among that node's children for the exact outline "1.2". The list ends up showing
	 * the selected entry together with its siblings, with their parent as the caption.
	 */
	private void NavigateToSelectedValue(String selectedValue) {

		String[] outlineSplit;

		// An empty outline shows the root level with the default caption and reports the root
		// object to the listener.
		if (selectedValue.equalsIgnoreCase("")) {

			Collections.sort(this.routingNumbers.get(0).getChilds(),
					this.OrderBy);
			this.adapter.setRoot(this.routingNumbers.get(0));
			this.layoutView.findViewById(R.id.FloatingWindowBackBtn)
					.setVisibility(View.INVISIBLE);

			((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
					.setText(this.navigationDefaultText);

			if (navListener != null)
				navListener.onNavigate(this.routingNumbers.get(0).getObject());

			adapter.notifyDataSetChanged();


			return;
		}

		if (selectedValue.contains(".")) {
			outlineSplit = selectedValue.split("\\.");
		} else {
			// A single segment selects among the root's own children, so there is no level to go
			// back to.
			outlineSplit = new String[] { selectedValue };
			this.layoutView.findViewById(R.id.FloatingWindowBackBtn)
					.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < (outlineSplit.length - 1); i++) {

			int childcount = this.routingNumbers.get(
					this.routingNumbers.size() - 1).getChildCount();
			for (int j = 0; j < childcount; j++) {
				TreeModel<T> child = this.routingNumbers.get(
						this.routingNumbers.size() - 1).getChild(j);
				String[] countOutlineSplit = child.getObject().getOutline()
						.split("\\.");
				// Matching ignores case. A segment with no matching child pushes nothing, and the
				// next segment is matched against the same level.
				if (countOutlineSplit.length > i
						&& countOutlineSplit[i].equalsIgnoreCase(outlineSplit[i])) {
					Collections.sort(child.getChilds(), this.OrderBy);
					this.routingNumbers.add(child);
					break;
				}
			}
		}
		int childcount = this.routingNumbers.get(
				this.routingNumbers.size() - 1).getChildCount();
		for (int i = 0; i < childcount; i++) {
			TreeModel<T> child = this.routingNumbers.get(
					this.routingNumbers.size() - 1).getChild(i);
			// Each child's children are sorted here, so they are already in order if the user
			// descends.
			Collections.sort(child.getChilds(), this.OrderBy);
			if (child.getObject().getOutline().equalsIgnoreCase(selectedValue)) {
				this.adapter.setRoot(this.routingNumbers.get(this.routingNumbers
						.size() - 1));

				if (this.routingNumbers.size() > 1) {

					if (this.layoutView.findViewById(R.id.FloatingWindowBackBtn)
							.getVisibility() != View.VISIBLE)
						this.layoutView.findViewById(R.id.FloatingWindowBackBtn)
								.setVisibility(View.VISIBLE);
				}

				if (this.routingNumbers.get(this.routingNumbers.size() - 1)

				.getObject() == null) {
					((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
							.setText(this.navigationDefaultText);
					// The caption's tag carries the selected outline, or is cleared when the
					// current node has no object.
					this.layoutView.findViewById(R.id.FloatingWindowNodeDescription)
					.setTag("");
				} else {
					((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
							.setText(this.routingNumbers.get(
									this.routingNumbers.size() - 1).getObject()
									.getDescription());
					this.layoutView.findViewById(R.id.FloatingWindowNodeDescription)
					.setTag(child.getObject().getOutline());
				}

				if (navListener != null)
					navListener.onNavigate(this.routingNumbers.get(
							this.routingNumbers.size() - 1).getObject());
				this.adapter.notifyDataSetChanged();
				return;
			}
		}
		// No child matched, so the path is cut back to the root. The adapter's root and the
		// caption are left as they were.
		this.routingNumbers.subList(1, this.routingNumbers.size()).clear();
	}

	/**
	 * The adapter's next icon calls this with a row index into the current level. The child is
	 * pushed so the list shows its children, and its description becomes the caption.
	 */
	void navigateForward(int position) {
		TreeModel<T> child = routingNumbers.get(routingNumbers.size() - 1)
				.getChild(position);

		if (this.layoutView.findViewById(R.id.FloatingWindowBackBtn)
				.getVisibility() != View.VISIBLE)
			this.layoutView.findViewById(R.id.FloatingWindowBackBtn).setVisibility(
					View.VISIBLE);

		((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
				.setText(child.getObject().getDescription());
		routingNumbers.add(child);

		this.updateList();
		if (navListener != null)
			navListener.onNavigate(child.getObject());

	}

	/**
	 * Pops one level. On reaching the root level (path length 1), the back button hides and the
	 * caption returns to the default text.
	 */
	private void navigateBack() {
		routingNumbers.remove(routingNumbers.size() - 1);
		this.updateList();

		if (routingNumbers.size() == 1) {
			this.layoutView.findViewById(R.id.FloatingWindowBackBtn).setVisibility(
					View.INVISIBLE);
			((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
					.setText(this.navigationDefaultText);
		} else
			((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
					.setText(routingNumbers.get(routingNumbers.size() - 1)
							.getObject().getDescription());
	}

	private void updateList() {
		// Sorting happens before notifyDataSetChanged so the redrawn rows are already in order.
		this.adapter.setRoot(routingNumbers.get(routingNumbers.size() - 1));

		Collections.sort(routingNumbers.get(routingNumbers.size() - 1)
				.getChilds(), this.OrderBy);

		this.adapter.notifyDataSetChanged();
	}

	private void navigateHome() {
		// Removes entries from the end down to index 1, leaving only the root.
		for (int i = routingNumbers.size() - 1; i > 0; i--) {
			routingNumbers.remove(i);
		}

		this.updateListHome();
		this.layoutView.findViewById(R.id.FloatingWindowBackBtn).setVisibility(
				View.INVISIBLE);
		((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
				.setText(this.navigationDefaultText);
	}

	private void updateListHome() {
		this.adapter.setRoot(routingNumbers.get(0));

		Collections.sort(routingNumbers.get(0).getChilds(), this.OrderBy);

		this.adapter.notifyDataSetChanged();

	}
	

	/**
	 * Selects OrderBy's rule: 0 sorts ascending by description ignoring case, 1 sorts descending,
	 * and any other value treats all nodes as equal. In that last case the current order is kept,
	 * since Collections.sort is stable.
	 */
	private int orderBy = 0;

	public Comparator<TreeModel<T>> OrderBy = new Comparator<TreeModel<T>>() {

		@Override
		public int compare(TreeModel<T> a, TreeModel<T> b) {
			
			
			if(orderBy == 0)
			return a.getObject().getDescription()
					.compareToIgnoreCase(b.getObject().getDescription());
			else if (orderBy == 1)
				return b.getObject().getDescription()
						.compareToIgnoreCase(a.getObject().getDescription());
			else
				return 0;
			

		}

	};

	public static interface NavigationListener {

		public void onItemClick(FloatingWindowObject object);

		public void onNavigate(FloatingWindowObject object);
	}

	public FLOATING_POSITION getFloatingPosition() {
		return this.position;
	}

	public void setFloatingPosition(FLOATING_POSITION position) {
		this.position = position;
	}

	/**
	 * Replaces the tree and resets the path; the new tree appears on the next show call.
	 */
	public void setRootNode(TreeModel<T> rootNode, String selectedOutline) {
		this.nodes = rootNode;
		initialiseLogic(selectedOutline);
	}

	private void preShow() {

		if (background == null) {

			// A background drawable is always set, an empty BitmapDrawable when none is given.
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Portrait leaves 200 pixels of width and 300 of height free, and landscape the reverse:
		// 1080x1920 gives 880x1620, and 1920x1080 gives 1620x880. WRAP_CONTENT is a negative
		// constant, so the computed size is used whenever it is greater than that constant.
		if (screenHeight > screenWidth) {

			if ((screenWidth - 200) > WindowManager.LayoutParams.WRAP_CONTENT) {
				window.setWidth(screenWidth - 200);
			} else
				window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

			if ((screenHeight - 300) > WindowManager.LayoutParams.WRAP_CONTENT) {
				window.setHeight(screenHeight - 300);
			} else
				window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		} else {

			if ((screenWidth - 300) > WindowManager.LayoutParams.WRAP_CONTENT) {
				window.setWidth(screenWidth - 300);
			} else
				window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

			if ((screenHeight - 200) > WindowManager.LayoutParams.WRAP_CONTENT) {
				window.setHeight(screenHeight - 200);
			} else
				window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		}

		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void show() {



		// A root without children is rejected before any view is built.
		if (nodes.getChildCount() == 0)
			throw new RuntimeException("There are no child nodes specified");

		this.preShow();


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each show inflates a fresh layout and, further down, a fresh adapter rooted at nodes.
		// Buttons and caption therefore start from their layout defaults.
		layoutView = inflater.inflate(R.layout.floatingwindow_layout, null);

		((TextView) this.layoutView.findViewById(R.id.FloatingWindowNodeDescription))
				.setText(this.navigationDefaultText);

		this.layoutView.findViewById(R.id.FloatingWindowBackBtn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						navigateBack();

					}
				});

		if (homeVisible) {

			this.layoutView.findViewById(R.id.FloatingWindowHomeBtn).setVisibility(
					View.VISIBLE);
			this.layoutView.findViewById(R.id.FloatingWindowHomeBtn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							navigateHome();

						}
					});
		} else {
			this.layoutView.findViewById(R.id.FloatingWindowHomeBtn).setVisibility(
					View.GONE);
		}

		window.setContentView(layoutView);

		adapter = new FloatingWindowAdapter<T>(context, this, nodes);
		ListView list = (ListView) layoutView.findViewById(R.id.FloatingWindowList);

		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);

		// The path is cut back to the root before walking to selectedOutline, so repeated shows do
		// not stack levels.
		routingNumbers.subList(1, routingNumbers.size()).clear();
		this.NavigateToSelectedValue(selectedOutline);

		// If no position was set, neither branch shows anything, because showFromPos acts only for
		// TOP_RIGHT.
		if (this.position == FLOATING_POSITION.FROM_VIEW) {

			if (this.anchor == null) {
				throw new RuntimeException(
						"The anchor view is null. Please initialise it");
			}

			showFromView();


		} else
			showFromPos();

	}

	private void showFromPos() {
		if (this.position == FLOATING_POSITION.TOP_RIGHT) {

			window.setAnimationStyle(R.style.Animations_GrowFromTop);
			// Placed at the screen center with offset 0,0, using the grow-from-top animation.
			window.showAtLocation(this.window.getContentView(), Gravity.CENTER,
					0, 0);

		}

	}

	private void showFromView() {
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);
		int[] location = new int[2];

		this.anchor.getLocationOnScreen(location);

		int popUpWidth = window.getWidth();
		int popUpHeight = window.getHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int popUpX = 0;
		int popUpY = 0;

		// Centers the popup horizontally, and vertically within the height left after the anchor,
		// then shifts it down by the anchor's height. A 1080x1920 screen, an 880x1620 popup and a
		// 100-pixel anchor give x 100 and y 100, shown at y 200.
		popUpX = (screenWidth - popUpWidth) / 2;
		popUpY = (screenHeight - popUpHeight - this.anchor.getHeight()) / 2;

		// Accounting for height of the anchor

		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, popUpX, popUpY
				+ this.anchor.getHeight());

	}

}
