/*
 * Callback that moves the view to a level given an outline and a position, or selects a node.
 */
package gr.mivilin.controls.treemodellibrary

interface ITreeLevelNavigation {
    fun moveToLevel(uri: String, position: Int)
    fun selectLevel(uri: ITreeModel)
}
