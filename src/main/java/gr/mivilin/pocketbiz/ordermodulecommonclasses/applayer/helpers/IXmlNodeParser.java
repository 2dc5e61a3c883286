/*
 * Contract for turning a parsed XML node into a list of objects, or for filling one given object
 * from the node's attributes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.List;

public interface IXmlNodeParser<T> {
    List<T> parseNode(XMLParserObject node) throws ParseException;
    T parseNodeAttributes(XMLParserObject node, T object) throws ParseException;
}
