/*
 * Reads an XML service response with a pull parser and builds one OnlineDiscount per line item,
 * keyed in a SparseArray by its getLine value. parseXml finds each details-list element,
 * readLineValues fills an item from its child elements through the name mapping, readElementValue
 * reads one text value and skipElement passes over unmapped subtrees. Each helper leaves the
 * parser on the END_TAG of what it consumed, and the calling loops rely on that to continue at the
 * next sibling.
 */
package gr.mivilin.sales.OnlineDiscounts;

import android.util.SparseArray;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResponseManager
{
    public static SparseArray<OnlineDiscount> parseXml(String response, String detailsTag, String detailItemTag, HashMap<String,String> lineSequenceMapping) throws XmlPullParserException, IOException, Exception
    {
        SparseArray<OnlineDiscount> result = new SparseArray<>();
        InputStream in = null;
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns prefixed names such as ns:Price as
            // written, so mapping keys must use that same form.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            in = new ByteArrayInputStream(response.getBytes());
            parser.setInput(in, null);
            // nextTag moves to the root start tag; the loop then scans every later start tag, so a
            // details list is found at any depth and several lists all add to the same result.
            parser.nextTag();

            while (parser.next() != XmlPullParser.END_DOCUMENT)
            {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                    continue;

                String name = parser.getName();
                if (name.equals(detailsTag))
                {
                    // This inner loop ends at the details list's own END_TAG, because
                    // readLineValues consumes each item and its children fully.
                    while (parser.next() != XmlPullParser.END_TAG)
                    {
                        if (parser.getEventType() != XmlPullParser.START_TAG)
                            continue;
                        // Every child start tag of the list is read as one item.
                        OnlineDiscount item = readLineValues(parser, detailItemTag, lineSequenceMapping);
                        // SparseArray.put replaces any earlier entry, so two items with the same
                        // line keep only the later one.
                        result.put(item.getLine(),item);
                    }
                }
            }
        }
        finally
        {
            if (in != null)
                in.close();
        }

        return result;
    }

    private static OnlineDiscount readLineValues(XmlPullParser parser, String detailItemTag, HashMap<String, String> lineSequenceMapping) throws XmlPullParserException, IOException, Exception
    {
        OnlineDiscount item = new OnlineDiscount();

        // Stops at the item's END_TAG; a child whose name is a mapping key is read as text and
        // stored under the mapped field, so with "Price" -> "price", <Price>12.5</Price> passes
        // ("price", "12.5") to setValueToObject.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            int eventType = parser.getEventType();
            if (eventType != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (lineSequenceMapping.containsKey(name))
            {
                String value = readElementValue(parser, name);
                item.setValueToObject(lineSequenceMapping.get(name), value);
            }
            else
                skipElement(parser);
        }

        return item;
    }

    private static String readElementValue(XmlPullParser parser, String name) throws XmlPullParserException, IOException
    {
        String value = "";

        parser.require(XmlPullParser.START_TAG, null, name);
        parser.next();

        // An empty element such as <Price/> yields "", and an element that holds child elements
        // fails the END_TAG check with an XmlPullParserException.
        if (parser.getEventType()==XmlPullParser.TEXT)
        {
            value = parser.getText();
            parser.next();
        }

        parser.require(XmlPullParser.END_TAG,null,name);

        return value;
    }

    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG)
            throw new IllegalStateException();

        // The depth count starts at 1 for the current start tag and reaches 0 on its matching end
        // tag, leaving the parser there.
        int inner = 1; //initial tag
        while(inner!=0)
        {
            int nextElement = parser.next();
            switch (nextElement)
            {
                case XmlPullParser.START_TAG:
                    inner++;
                    break;
                case XmlPullParser.END_TAG:
                    inner--;
                    break;
            }
        }
    }
}
