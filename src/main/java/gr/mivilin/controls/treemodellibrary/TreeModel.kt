/*
 * Plain ITreeModel node that can be stored in a Parcel. writeToParcel writes the id, description,
 * outline, children list and a null placeholder for the parent. The Parcel constructor reads them
 * back in that same order, so a change to one side must be matched on the other. A node read from
 * a parcel always has a null parent.
 */
package gr.mivilin.controls.treemodellibrary

import android.os.Parcel
import android.os.Parcelable

open class TreeModel : ITreeModel {

    override val id : Int
    override val description : String
    override val outline : String
    override var children : ArrayList<ITreeModel>?
    private var parent : ITreeModel?

    constructor(id: Int, description: String, outline: String, children: ArrayList<ITreeModel>?, parent: ITreeModel?) {
        this.id = id
        this.description = description
        this.outline = outline
        this.children = children
        this.parent = parent
    }

    fun getParent() : ITreeModel? {
        return parent
    }

    override fun setParent(parent: ITreeModel?) {
        this.parent = parent
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(description)
        parcel.writeString(outline)
        parcel.writeList(children as List<*>?)
        // A null marker fills the parent slot so that the reader's readParcelable stays in step
        // with the written fields.
        parcel.writeParcelable(null, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) {
        id = parcel.readInt()
        // !! throws if the parcel holds a null string; writeToParcel writes the non-null
        // description and outline.
        description = parcel.readString()!!
        outline = parcel.readString()!!

        @Suppress("UNCHECKED_CAST")
        children = parcel.readArrayList(TreeModel::class.java.classLoader) as ArrayList<ITreeModel>?
        parent = parcel.readParcelable(TreeModel::class.java.classLoader)
    }

    /**
     * Named CREATOR so the class gets the static CREATOR field that Android's Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<TreeModel> {
        override fun createFromParcel(parcel: Parcel): TreeModel {
            return TreeModel(parcel)
        }

        override fun newArray(size: Int): Array<TreeModel?> {
            return arrayOfNulls(size)
        }
    }
}
