/*
 * Pager adapter that shows one list page per tree level reached through the user's selections.
 * TreeLevelUtils.sortCategories turns the flat item list into root nodes. mSelections holds the
 * outline chosen on each page, and mPages holds the page count. getItem follows the selections
 * down to the children for its page and wraps them, with the highlighted ids, in a
 * TreeModelListFragment. addSelection, removeSelection and removeSelections edit mSelections and
 * mPages, then call notifyDataSetChanged so the pages are rebuilt.
 */
package gr.mivilin.controls.treemodellibrary

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class TreeLevelPager(mFragmentManager: FragmentManager?, items : ArrayList<ITreeModel>, separator : String) : FragmentStatePagerAdapter(mFragmentManager!!) {

    private var mItems : ArrayList<ITreeModel>
    private var mItemsByLevel : ArrayList<ITreeModel>
    private var mSeparator = ""
    /**
     * Starts at 1, the page for the root level. Each later page is one level deeper.
     */
    private var mPages = 1

    private var mIdsToHighlight : ArrayList<Int>
    private var mIdsToKeep : ArrayList<Int>

    /**
     * Index i holds the outline prefix chosen on page i, which picks the child list for page i +
     * 1.
     */
    private val mSelections = ArrayList<String>()

    init {
        mItems = items
        mSeparator = separator
        mItemsByLevel = TreeLevelUtils.sortCategories(mItems)
        mIdsToHighlight = ArrayList()
        mIdsToKeep = ArrayList()
    }

    override fun getItem(position: Int): Fragment {
        val categoriesForCurrentDepth = getCategoriesForCurrentDepth(position) ?: ArrayList()
        var idsToHighlight : ArrayList<Int> = ArrayList()
        // An empty level means the last page has nothing to show, so the page count drops by one.
        // The fragment is still built, with an empty list.
        if(categoriesForCurrentDepth!!.size == 0) {
            mPages--
            notifyDataSetChanged()
        } else {
            idsToHighlight = getIdsThatShouldBeHighlighted(categoriesForCurrentDepth)
        }
        val itemsToPresent = filterOutUnusedCategories(categoriesForCurrentDepth!!)

        return TreeModelListFragment.newInstance(itemsToPresent, idsToHighlight)
    }

    fun addSelection(position: Int, selection : String) {
        // Only a selection for the next level is accepted. With two selections, addSelection(2,
        // "1.3") appends and raises the page count to three; any other position is ignored.
        if(mSelections.size == position) {
            mSelections.add(selection)
            mPages++
            notifyDataSetChanged()
        }
    }

    fun removeSelection(position: Int, selection : String) {
        if(mSelections.size == position) {
            // Removes the entry equal to the selection minus its last segment, e.g. "1.3" for
            // "1.3.2" with separator ".". A selection without the separator gives lastIndexOf -1,
            // and substring throws.
            mSelections.remove(selection.substring(0, selection.lastIndexOf(mSeparator)))
            mPages--
            notifyDataSetChanged()
        }
    }

    private fun getCategoriesForCurrentDepth(position: Int) : ArrayList<ITreeModel>? {
        // Walk down the tree following the selections made so far
        var result : ArrayList<ITreeModel>? = mItemsByLevel
        // For each earlier page, the first item whose outline starts with that page's selection
        // supplies the next child list; with no match the list stays the same. position must not
        // exceed mSelections.size. A matched node with null children makes the next step's !!
        // throw.
        for (i in 0 until position){
            val key = mSelections.get(i)
            val levelItems = result!!
            for (j in 0 until levelItems.size) {
                if(levelItems[j].outline.startsWith(key)) {
                    result = levelItems[j].children
                    break
                }
            }
        }
        return result
    }

    private fun filterOutUnusedCategories(itemsToPresent : ArrayList<ITreeModel>) : ArrayList<ITreeModel> {

        // With no ids to keep, nothing is filtered.
        if(mIdsToKeep.isEmpty()) {
            return itemsToPresent
        }

        // Collects the distinct outlines of kept items, cut to the current depth, then keeps only
        // the presented items whose cut outline is among them.
        val usedItemsOutlines = ArrayList<String>()
        for(item in mItems) {
            if(mIdsToKeep.contains(item.id)) {
                // Only keep outline for the current level
                val outline = getCurrentDepthOutline(item.outline, mSeparator, mPages)
                if (outline != null && !usedItemsOutlines.contains(outline)) {
                    usedItemsOutlines.add(outline)
                }
            }
        }

        val safeItemsToPresent = ArrayList<ITreeModel>()
        for (p in itemsToPresent) {
            val outline = getCurrentDepthOutline(p.outline, mSeparator, mPages)
            if(usedItemsOutlines.contains(outline)) {
                safeItemsToPresent.add(p)
            }
        }
        return safeItemsToPresent
    }

    private fun getIdsThatShouldBeHighlighted(itemsToPresent : ArrayList<ITreeModel>) : ArrayList<Int> {

        // Uses the same prefix match as filterOutUnusedCategories. An item is highlighted when its
        // outline, cut to the current depth, equals the cut outline of any item whose id is in
        // mIdsToHighlight.
        val itemsToHighlight = ArrayList<String>()
        for(item in mItems) {
            if(mIdsToHighlight.contains(item.id)) {
                // Only keep outline for the current level
                val outline = getCurrentDepthOutline(item.outline, mSeparator, mPages)
                if (outline != null && !itemsToHighlight.contains(outline)) {
                    itemsToHighlight.add(outline)
                }
            }
        }

        val idsToHighlight = ArrayList<Int>()
        for (item in itemsToPresent) {
            val outline = getCurrentDepthOutline(item.outline, mSeparator, mPages)
            if(itemsToHighlight.contains(outline)) {
                idsToHighlight.add(item.id)
            }
        }

        return idsToHighlight
    }

    /**
     * Cuts the outline before the currentDepth-th separator when it has that many. "1.2.3" with
     * "." and depth 2 gives "1.2"; with depth 3 it gives the whole string. Every character of the
     * outline found in separator counts toward the depth. A depth of zero makes ordinalIndexOf
     * return -1, so substring throws.
     */
    private fun getCurrentDepthOutline(outline: String, separator : String, currentDepth: Int) : String {

        var depth = 0
        for (i in 0 until outline.length) {
            depth += if(separator.contains(outline[i])) 1 else 0
        }

        if(depth >= currentDepth) {
            val ordinal = TreeLevelUtils.ordinalIndexOf(outline, separator, currentDepth, false)
            return outline.substring(0, ordinal)
        }

        return outline
    }

    fun removeSelections(position: Int) {
        // Drops the selection at position and every one after it, leaving position + 1 pages. With
        // three selections, removeSelections(1) keeps one selection and two pages. A position at
        // or past the end changes nothing.
        if(position >= mSelections.size) {
            return
        }
        while(mSelections.size > position) {
            mSelections.removeAt(position)
        }
        mPages = position + 1
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mPages
    }

    override fun getItemPosition(item: Any): Int {
        // POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged, so the
        // pages pick up the new selections.
        return PagerAdapter.POSITION_NONE
    }
}
