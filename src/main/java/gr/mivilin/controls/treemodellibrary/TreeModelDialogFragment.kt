/*
 * Shows a tree of ITreeModel items as a dialog placed at given screen coordinates, one pager page
 * per tree level. newInstance packs position, size, orientation, items and separator into the
 * arguments. onCreateView places the window, onViewCreated builds a TreeLevelPager over the items,
 * and onResume sets the window size. Child pages call moveToLevel to step the pager forward or
 * back, recording or dropping the selection that led there, and call selectLevel to pass a chosen
 * item to the callback and close the dialog. The callback is resolved in onAttach, so the target
 * fragment or host activity must implement onSelectCategory.
 */
package gr.mivilin.controls.treemodellibrary

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic

class TreeModelDialogFragment: DialogFragment(), View.OnClickListener, ITreeLevelNavigation {

    /**
     * Assigned in onViewCreated; onClick and moveToLevel read it, so they must not run before the
     * view exists.
     */
    lateinit var mPager: ViewPager

    lateinit var mCallback: onSelectCategory<ITreeModel>

    interface onSelectCategory<in T: ITreeModel> {
        fun categorize(item: T)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // A target fragment takes precedence over the activity; either cast throws
        // ClassCastException if the receiver does not implement onSelectCategory.
        if (targetFragment != null) {
            mCallback = targetFragment as onSelectCategory<ITreeModel>
        } else {
            mCallback = activity as onSelectCategory<ITreeModel>
        }

        dialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With top and horizontal-centre gravity, x becomes an offset from the horizontal centre
        // and y an offset from the top edge.
        dialog?.window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
        val wmLayoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes

        if (wmLayoutParams != null) {
            wmLayoutParams.x = arguments?.getInt("xPosition")!!
            val orientation = arguments?.getInt("orientation");
            val currentConfiguration = resources.configuration.orientation
            // orientation is null only when arguments is missing; a differing orientation (e.g.
            // after rotation) shifts y by the action bar height instead of using the stored y.
            if (orientation == null || currentConfiguration != orientation) {
                wmLayoutParams.y = getYAfterOrientationChange(currentConfiguration)
            } else {
                wmLayoutParams.y = arguments?.getInt("yPosition")!!
            }
        }

        dialog?.window?.attributes = wmLayoutParams
        // requestFeature has to run before the dialog's content is set, which is why it comes
        // before the view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val v = inflater.inflate(R.layout.fragment_select_level, container, false)
        val homeButton = v.findViewById<ImageButton>(R.id.btnGoToRoot)

        val homeDrawable = getHomeIcon()
        homeButton.background = homeDrawable
        homeButton.setOnClickListener (this)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both keys are put by newInstance; without them the !! throws.
        val items = arguments?.getParcelableArrayList<ITreeModel>("items")!!
        val separator = arguments?.getString("separator")!!
        val adapter = TreeLevelPager(childFragmentManager, items, separator)

        mPager = view.findViewById(R.id.pager)
        mPager.adapter = adapter

        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {
                // Acting only once a scroll has settled means removeSelections gets the final
                // page, not intermediate ones.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    val currPosition = mPager.currentItem
                    adapter.removeSelections(currPosition)
                }
            }
        });
    }

    override fun onResume() {
        super.onResume()
        // newInstance stores height before width, but setLayout takes width first; a missing key
        // makes the cast throw.
        val width = arguments?.get("width") as Int
        val height = arguments?.get("height") as Int
        dialog?.window?.setLayout(width, height)
    }

    override fun onClick(p0: View?) {
        val currId = p0!!.id
        if (currId == R.id.btnGoToRoot) {
            mPager.currentItem = 0
        }
    }

    /**
     * level is a signed step: at page 2, level 1 adds fromLevel as the selection for page 2 and
     * moves to 3, while level -1 removes it and moves to page 1.
     */
    override fun moveToLevel(fromLevel: String, level: Int) {
        if (level == 0) {
            return
        }
        val currPosition = mPager.currentItem
        if (level > 0) {
            val adapter = mPager.adapter as TreeLevelPager
            adapter.addSelection(currPosition, fromLevel)
        }
        if (level < 0) {
            val adapter = mPager.adapter as TreeLevelPager
            adapter.removeSelection(currPosition, fromLevel)
        }
        mPager.currentItem = currPosition + level
    }

    override fun selectLevel(level: ITreeModel) {
        mCallback.categorize(level)
        // Notifies the callback before dismissing; dialog!! throws if the fragment is not shown as
        // a dialog.
        dialog!!.dismiss()
    }

    private fun getYAfterOrientationChange(orientation: Int): Int {

        // Action bar height in pixels from the theme, 0 if the attribute is unresolved. With y 300
        // and a bar of 168, portrait gives 468 and landscape 132.
        val actionBarSize = (context?.theme?.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))?.getDimension(0, 0f) as Float).toInt()
        val yPosition = arguments?.getInt("yPosition")!!

        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            yPosition + actionBarSize
        } else {
            yPosition - actionBarSize
        }

    }

    private fun getHomeIcon(): IconicsDrawable {
        return IconicsDrawable(requireActivity()).icon(MaterialDesignIconic.Icon.gmi_home).color(Color.parseColor("#094779")).sizeDp(12)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The keys written here are read back by onCreateView, onViewCreated, onResume and
         * getYAfterOrientationChange.
         */
        @JvmStatic
        fun newInstance(xPosition: Int, yPosition: Int, height: Int, width: Int, orientation: Int, items: ArrayList<ITreeModel>, separator: String): TreeModelDialogFragment {
            val args = Bundle()
            args.putInt("xPosition", xPosition)
            args.putInt("yPosition", yPosition)
            args.putInt("height", height)
            args.putInt("width", width)
            args.putInt("orientation", orientation)
            args.putParcelableArrayList("items", items)
            args.putString("separator", separator)
            val tmdf = TreeModelDialogFragment()
            tmdf.arguments = args
            return tmdf
        }

    }


}
