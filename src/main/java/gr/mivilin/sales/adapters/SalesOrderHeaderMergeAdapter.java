/*
 * Gives a distinct type to a MergeAdapter that adds nothing of its own.
 */
package gr.mivilin.sales.adapters;

import com.commonsware.cwac.merge.MergeAdapter;

public class SalesOrderHeaderMergeAdapter extends MergeAdapter {

}
