/*
 * Builds a category tree from a flat list by outline depth: categories are grouped by the number
 * of dots in their outline, then each level is attached to its parents one level up, and the top
 * level, now holding nested children, is returned.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.util.SparseArray;

import java.util.ArrayList;

public class CategoryCreator {
    /**
     * Example with outlines 1, 1.2 and 1.2.3: levels 0, 1 and 2 form; 1.2.3 goes under 1.2, then
     * 1.2 under 1, and the result is the list [1]. The loop reads levels by key from size()-1 down
     * to 1.
     */
    public static ArrayList<Categorizable> sortCategories(ArrayList<Categorizable> allCategories){
        SparseArray<ArrayList<Categorizable>> examplesPerCategoriesDepth = groupCategoriesByLevel(allCategories);

        if(examplesPerCategoriesDepth.size()==0){
            return new ArrayList<Categorizable>();
        }
        if(examplesPerCategoriesDepth.size()==1){
            return examplesPerCategoriesDepth.get(0);
        }else{
            // Attach each level's items to their parents one level up, deepest level first
            for(int depth = examplesPerCategoriesDepth.size() - 1; depth>0; --depth){
                ArrayList<Categorizable> savingList = examplesPerCategoriesDepth.get(depth-1);
                ArrayList<Categorizable> receivingList = examplesPerCategoriesDepth.get(depth);

                int receivingListSize = receivingList.size();

                for (int childPosition = 0; childPosition < receivingListSize; childPosition++) {
                    Categorizable childItem = receivingList.get(childPosition);
                    int savingListCount = savingList.size();

                    for (int parentPosition = 0; parentPosition < savingListCount; parentPosition++) {

                        Categorizable parentItem = savingList.get(parentPosition);

                        // Outline plus dot as prefix, so a child is attached only to the parent
                        // whose outline, followed by a dot, it starts with.
                        if (childItem.getOutline().startsWith(parentItem.getOutline() + ".")){
                            parentItem.getChildren().add(childItem);
                        }
                    }
                }

                // Once a level's items hang under their parents, its list and map entry are
                // dropped; the items stay reachable through their parents' children lists.
                receivingList.clear();
                examplesPerCategoriesDepth.remove(depth);
            }

            // After every deeper key is removed, index 0 holds the lowest remaining key, the
            // roots.
            return examplesPerCategoriesDepth.valueAt(0);
        }
    }

    private static SparseArray<ArrayList<Categorizable>> groupCategoriesByLevel(ArrayList<Categorizable> allCategories) {
        SparseArray<ArrayList<Categorizable>> examplesPerCategoriesDepth = new SparseArray<>();
        int count = allCategories.size();
        for(int i =0; i<count; ++i){
            Categorizable categorizable = allCategories.get(i);
            // Depth is the dot count, e.g. 1.2.3 has length 5 and length 3 without dots, so depth
            // 2.
            int dotCount = categorizable.getOutline().length() - categorizable.getOutline().replaceAll("\\.","").length();
            if(examplesPerCategoriesDepth.indexOfKey(dotCount)<0){
                examplesPerCategoriesDepth.put(dotCount,new ArrayList<Categorizable>());
            }
            examplesPerCategoriesDepth.get(dotCount).add(categorizable);
        }
        return examplesPerCategoriesDepth;
    }
}
