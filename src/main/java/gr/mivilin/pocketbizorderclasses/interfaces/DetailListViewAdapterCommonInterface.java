/*
 * Contract for replacing the product item at a list position; implementations may throw any
 * exception.
 */
package gr.mivilin.pocketbizorderclasses.interfaces;

import gr.mivilin.pocketbizorderclasses.model.ProductItem;

public interface DetailListViewAdapterCommonInterface 
{
	public void updateCurrentItem(int position, ProductItem item) throws Exception;
}
