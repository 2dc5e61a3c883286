/*
 * Bundles an XMLParserObject with a list of InvoicesListDocumentModelQuery objects. Both can be
 * given in the constructor or set later through the setters. The no-argument constructor leaves
 * both fields null until they are set.
 */
package gr.mivilin.salesorder.invoicesList.Events;

import gr.mivilin.salesorder.invoicesList.InvoicesListDocumentModelQuery;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;

public class InvoicesListParseConfigEvent {

    private XMLParserObject xml;
    private ArrayList<InvoicesListDocumentModelQuery> mQuery;

    public ArrayList<InvoicesListDocumentModelQuery> getQuery() {
        return mQuery;
    }

    public void setQuery(ArrayList<InvoicesListDocumentModelQuery> query) {
        this.mQuery = query;
    }

    public XMLParserObject getXml() {
        return xml;
    }

    public void setXml(XMLParserObject xml) {
        this.xml = xml;
    }

    public InvoicesListParseConfigEvent() {
    }

    public InvoicesListParseConfigEvent(XMLParserObject xml, ArrayList<InvoicesListDocumentModelQuery> query) {
        this.xml = xml;
        this.mQuery = query;
    }
}
