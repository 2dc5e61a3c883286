/*
 * Lists the items of one tree level, bolding those whose id is in the highlight list and showing a
 * next-level arrow only on items that have children. Tapping an arrow hands the row position, a
 * step of 1 and the level's items to NextTreeLevelListener together with the ITreeLevelNavigation
 * callback, through which the view moves one level deeper.
 */
package gr.mivilin.controls.treemodellibrary

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.TextView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic

class TreeModelListAdapter<T: ITreeModel> (
    private var mItemsInLevel: ArrayList<T>,
    private var mItemsToHighlight: ArrayList<Int>,
    private var mCallback: ITreeLevelNavigation,
    private var mLayoutInflater: LayoutInflater): BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on each call, so no row carries bold text or a listener over
        // from another item.
        val view: View = mLayoutInflater.inflate(R.layout.treelevel_list_item, parent, false)
        // ViewHolder is the companion object, so these fields are shared by every adapter instance
        // and overwritten on each getView; the tag points to that same object.
        ViewHolder.nextLevelButton = view.findViewById(R.id.btnNextLevel)
        ViewHolder.tvItemName = view.findViewById(R.id.tvItemName)
        view.tag = ViewHolder


        val currItem = getItem(position)

        // Matches by id, so an item with id 7 is bold whenever 7 is in mItemsToHighlight.
        if (mItemsToHighlight.contains(currItem.id)) {
            ViewHolder.tvItemName.setTypeface(ViewHolder.tvItemName.typeface, Typeface.BOLD)
        }

        // Only items with children get the "next level" button
        val children = currItem.children
        if (children != null && children.size > 0) {
            ViewHolder.nextLevelButton.visibility = View.VISIBLE
            ViewHolder.nextLevelButton.setOnClickListener (object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // position is captured per row, so each arrow reports its own row.
                    NextTreeLevelListener(position, 1, mItemsInLevel, mCallback).onClick(v)
                }
            })

            val openIcon = IconicsDrawable(ViewHolder.nextLevelButton.context).icon(MaterialDesignIconic.Icon.gmi_arrow_right)
                .color(Color.parseColor("#094779"))
                .sizeDp(12)
            ViewHolder.nextLevelButton.setImageDrawable(openIcon)
        } else {
            // INVISIBLE keeps the button's space, so names stay aligned with rows that have an
            // arrow.
            ViewHolder.nextLevelButton.visibility = View.INVISIBLE
        }


        ViewHolder.tvItemName.text = currItem.description
        return view
    }

    companion object ViewHolder {
        lateinit var nextLevelButton: ImageButton
        lateinit var tvItemName: TextView
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the level's list.
     */
    override fun getItem(position: Int): T {
        return mItemsInLevel[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return mItemsInLevel.size
    }

}
