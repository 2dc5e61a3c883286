/*
 * Builds a tree from a flat item list and finds separator positions in outlines.
 * groupCategoriesByLevel buckets the items by the number of dots in their outline. sortCategories
 * then links each bucket to the one above it, deepest first, and returns the shallowest remaining
 * bucket. ordinalIndexOf finds the n-th occurrence of a separator, which TreeLevelPager uses to
 * cut outlines to a depth.
 */
package gr.mivilin.controls.treemodellibrary

import android.util.SparseArray

class TreeLevelUtils {

    companion object {
        fun sortCategories(categories: ArrayList<ITreeModel>) : ArrayList<ITreeModel> {
            val categoriesMappedByLevel = groupCategoriesByLevel(categories)
            // The single bucket is read by key 0, so this shortcut expects outlines with no dots.
            if(categoriesMappedByLevel.size() == 1) {
                return categoriesMappedByLevel.get(0)
            }

            var categoriesAtCurrentDepth : ArrayList<ITreeModel>
            var categoriesOfHigherDepth : ArrayList<ITreeModel>

            // Buckets are read by key from size - 1 down to 0, so depth keys must run from 0 to
            // size - 1 without gaps. Outlines "1", "1.1" and "1.1.1" give keys 0, 1 and 2: depth 2
            // is linked to 1, then 1 to 0.
            var maxDepth = categoriesMappedByLevel.size()
            while(1 < maxDepth) {
                maxDepth--
                categoriesOfHigherDepth = categoriesMappedByLevel[maxDepth - 1]
                categoriesAtCurrentDepth = categoriesMappedByLevel[maxDepth]

                for(cc in categoriesAtCurrentDepth) {
                    for(hc in categoriesOfHigherDepth) {
                        // The trailing dot keeps "1.10" from matching the parent "1.1".
                        if(cc.outline.startsWith(hc.outline + ".")) {
                            if(hc.children == null) {
                                hc.children = ArrayList()
                            }
                            cc.setParent(hc)
                            // A node already present, judged by equals, is not added twice, e.g.
                            // when nodes arrive with their children already filled.
                            if(hc.children!!.contains(cc)) {
                                continue
                            }
                            hc.children?.add(cc)
                        }
                    }
                }
                // The child lists now hold the nodes, so the processed bucket is emptied and
                // removed, leaving only the top bucket for valueAt(0).
                categoriesAtCurrentDepth.clear()
                categoriesMappedByLevel.remove(maxDepth)
            }

            // At the end categoriesMappedByLevel should contain only the top level categories
            val values = categoriesMappedByLevel.valueAt(0)
            return values
        }

        private fun groupCategoriesByLevel(categories: ArrayList<ITreeModel>): SparseArray<ArrayList<ITreeModel>> {
            val categoriesMappedByLevel = SparseArray<ArrayList<ITreeModel>>()

            //Group categories by level
            for (i in 0 until categories.size) {
                val tmp = categories[i]
                // Depth is the count of dots: "1.2.3" has length 5 and length 3 without dots, so
                // its depth is 2.
                val outlineDepth = tmp.outline.length - tmp.outline.replace(".", "").length
                if (categoriesMappedByLevel.indexOfKey(outlineDepth) < 0) {
                    categoriesMappedByLevel.put(outlineDepth, ArrayList())
                }
                categoriesMappedByLevel[outlineDepth].add(tmp)
            }

            return categoriesMappedByLevel
        }

        fun ordinalIndexOf(str: CharSequence?, searchStr: CharSequence?, ordinal: Int, lastIndex : Boolean): Int {
            // Null input or an ordinal below 1 gives -1. An empty search string gives 0, or the
            // length when searching from the end.
            if (str == null || searchStr == null || ordinal <= 0) {
                return -1
            }
            if (searchStr.length == 0) {
                return if (lastIndex) str.length else 0
            }
            var found = 0
            // Starting one search length before 0, or at the length, makes the first search begin
            // at the string's start or end. Each later search skips past the last match, so
            // matches never overlap. For "1.2.3", "." and ordinal 2, the searches find 1 and then
            // 3. With fewer matches than the ordinal, a negative index is returned.
            var index = if (lastIndex) str.length else -searchStr.length
            do {
                index = if (lastIndex) {
                    lastIndexOf(str, searchStr, index - searchStr.length)
                } else {
                    indexOf(str, searchStr, index + searchStr.length)
                }
                if (index < 0) {
                    return index
                }
                found++
            } while (found < ordinal)
            return index
        }

        fun lastIndexOf(cs: CharSequence, searchChar: CharSequence, i: Int): Int {
            return cs.toString().lastIndexOf(searchChar.toString(), i)
        }

        fun indexOf(cs: CharSequence, searchChar: CharSequence, i: Int): Int {
            return cs.toString().indexOf(searchChar.toString(), i)
        }
    }
}
