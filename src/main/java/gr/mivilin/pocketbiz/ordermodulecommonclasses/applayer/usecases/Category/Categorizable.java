/*
 * Parcelable view of a category: id, description, dotted outline giving its depth, icon media, and
 * a children list that CategoryCreator appends to.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;

import java.util.ArrayList;

public interface Categorizable extends Parcelable{
    String getDescription();
    String getOutline();
    Integer getId();
    String getIconMediaId();

    ArrayList getChildren();
    ProductInfoFile getIconMedia();
}
