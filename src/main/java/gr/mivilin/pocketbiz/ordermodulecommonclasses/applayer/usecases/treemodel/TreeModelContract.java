/*
 * Names the three columns that a tree-model query must return, and normalises member names to
 * those constants.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.treemodel;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TreeModelContract {

    public static final String ID = "id";
    public static final String DESCRIPTION = "description";
    public static final String OUTLINE = "outline";

    @StringDef ({ ID, DESCRIPTION, OUTLINE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TreeModelMembers {
    }

    /**
     * The match is exact and case-sensitive: "outline" and "description" are returned as they are,
     * while anything else, such as "Outline" or "name", becomes ID. A null argument makes the
     * String switch throw NullPointerException.
     */
    public static String getTreeModelMember(@NonNull String member) {
        switch (member) {
            case OUTLINE:
                return OUTLINE;
            case DESCRIPTION:
                return DESCRIPTION;
            default:
                return ID;
        }
    }
}
