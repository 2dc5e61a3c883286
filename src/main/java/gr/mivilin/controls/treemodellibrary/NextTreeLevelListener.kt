/*
 * Click listener for one item of a tree level. On a click it looks up the item at mPosition in the
 * level list and asks the callback to move to that item's outline, passing mOffset.
 */
package gr.mivilin.controls.treemodellibrary

import android.view.View

class NextTreeLevelListener<T : ITreeModel>(mPosition: Int, mOffset : Int, itemsInLevel : ArrayList<T>, callback : ITreeLevelNavigation) : View.OnClickListener {

    private var mPosition = -1
    private var mOffset = -1
    private var mItemsInLevel = ArrayList<T>()
    private var mCallback : ITreeLevelNavigation

    init {
        this.mPosition = mPosition
        this.mOffset = mOffset
        this.mItemsInLevel = itemsInLevel
        this.mCallback = callback
    }

    override fun onClick(v: View?) {
        // mPosition must be a valid index into the level list, or the lookup throws
        // IndexOutOfBoundsException.
        val item = mItemsInLevel[mPosition]
        mCallback.moveToLevel(item.outline, mOffset)
    }
}
