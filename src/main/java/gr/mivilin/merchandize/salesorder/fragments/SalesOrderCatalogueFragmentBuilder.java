/*
 * Creates SalesOrderCatalogueFragment instances whose argument Bundle carries a parcelable
 * GridXMLParsing under the key "gridXml". It also copies that value back into the fragment's
 * gridXml field. A builder fills its Bundle once, in its constructor, and either build method
 * attaches it to a fragment. injectArguments expects a fragment built this way and throws
 * IllegalStateException otherwise.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.os.Bundle;

import gr.mivilin.sales.parsing.GridXMLParsing;

@SuppressWarnings("All")
public final class SalesOrderCatalogueFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    public SalesOrderCatalogueFragmentBuilder(GridXMLParsing gridXML) {
        mArguments.putParcelable("gridXml", gridXML);
    }

    public static SalesOrderCatalogueFragment newSalesOrderCatalogueFragment(GridXMLParsing gridXML) {
        return new SalesOrderCatalogueFragmentBuilder(gridXML).build();
    }

    /**
     * Throws if the fragment has no arguments or lacks the "gridXml" key; a key that is present
     * but holds null passes both checks and leaves gridXml null.
     */
    public static final void injectArguments(SalesOrderCatalogueFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set");
        }
        if (!args.containsKey("gridXml")) {
            throw new IllegalStateException("required argument gridXml is not set");
        }
        fragment.gridXml = (GridXMLParsing) args.getParcelable("gridXml");
    }

    public SalesOrderCatalogueFragment build() {
        SalesOrderCatalogueFragment fragment = new SalesOrderCatalogueFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public <F extends SalesOrderCatalogueFragment> F build(F fragment) {
        fragment.setArguments(mArguments);
        return fragment;
    }

}
