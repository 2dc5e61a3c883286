/*
 * Parcelable tree node with an id, a description, a dot-separated outline, a mutable child list
 * and a parent link.
 */
package gr.mivilin.controls.treemodellibrary

import android.os.Parcelable

interface ITreeModel : Parcelable {
    val id : Int
    val description : String
    val outline : String
    var children : ArrayList<ITreeModel>?
    fun setParent(parent : ITreeModel?)
}
