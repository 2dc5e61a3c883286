/*
 * Shows one level of a tree of ITreeModel items as a list inside a parent fragment that navigates
 * the tree. newInstance packs the level's items and a list of ids to highlight into the arguments
 * bundle. onViewCreated reads them back and builds a TreeModelListAdapter from them. Row clicks
 * and navigation calls go on to the parent fragment, which onAttach captures before any view
 * exists.
 */
package gr.mivilin.controls.treemodellibrary

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.ListFragment

/**
 * A fragment representing a list of Items.
 * The parent fragment containing this fragment MUST implement the {@link ITreeLevelNavigation}
 * interface.
 */
class TreeModelListFragment : ListFragment(), ITreeLevelNavigation {


    /**
     * Set in onAttach, which runs before onViewCreated and before any click, so later uses find it
     * initialised.
     */
    private lateinit var mCallback: ITreeLevelNavigation
    /**
     * This is the same list handed to the adapter, so a click position indexes it directly.
     */
    private lateinit var mItemsInLevel: ArrayList<ITreeModel>
    private lateinit var mItemsToHighlight: ArrayList<Int>


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Only the parent fragment is checked, not the host activity, so nesting this fragment
            // under another fragment is required.
            mCallback = parentFragment as ITreeLevelNavigation
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() +
                    " must implement ITreeLevelNavigation interface")
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tree_list, container, false)
        return view
    }


    override fun onViewCreated (view : View, savedInstanceState : Bundle?) {
        super.onViewCreated (view, savedInstanceState)

        // Keys must match the ones written in newInstance, and the !! throws if the fragment was
        // created without an arguments bundle.
        mItemsInLevel = arguments!!.getParcelableArrayList<ITreeModel>("listOfItems") as ArrayList<ITreeModel>
        mItemsToHighlight = arguments!!.getIntegerArrayList("listOfIdsToHighLight") as ArrayList<Int>

        val inflater: LayoutInflater = activity!!.layoutInflater
        listAdapter = TreeModelListAdapter(mItemsInLevel, mItemsToHighlight, mCallback, inflater)
    }

    
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
        // For example, tapping the third row gives position 2 and selects mItemsInLevel[2].
        val selectedItem : ITreeModel = mItemsInLevel[position]
        mCallback.selectLevel(selectedItem)
    }


    /**
     * Both navigation calls are forwarded unchanged to the parent, so this fragment adds no
     * handling of its own.
     */
    override fun moveToLevel(fromLevel: String, level: Int) {
        mCallback.moveToLevel(fromLevel, level)
    }

    override fun selectLevel(level: ITreeModel) {
        mCallback.selectLevel(level)
    }

    
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * T must be both ITreeModel and Parcelable: putParcelableArrayList needs the latter, and
         * onViewCreated reads the items back as the former.
         */
        fun <T> newInstance(items : ArrayList<T>, itemsToHighlight : ArrayList<Int>):
                TreeModelListFragment where T : ITreeModel, T : Parcelable {
            val todoListFragmentGfragment = TreeModelListFragment()
            val args = Bundle()
            args.putParcelableArrayList("listOfItems", items)
            args.putIntegerArrayList("listOfIdsToHighLight", itemsToHighlight)
            todoListFragmentGfragment.arguments = args
            return todoListFragmentGfragment
        }
    }

}
