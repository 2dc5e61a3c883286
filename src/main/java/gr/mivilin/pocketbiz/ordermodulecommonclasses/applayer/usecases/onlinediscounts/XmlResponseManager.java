/*
 * Reads a discount response XML into a SparseArray of OnlineDiscount keyed by line number.
 * parseXml walks every event, and at each start tag named detailListName it hands the parser to
 * readLineValues. That method reads the element's children: tags found in fieldNames are read by
 * readElementValue and stored under the mapped field name, and all others are passed over by
 * skipElement. Both helpers leave the parser on the child's closing tag, so readLineValues stops
 * at the end tag of the line element itself.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import android.util.SparseArray;
import android.util.Xml;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResponseManager {

    public static SparseArray<OnlineDiscount> parseXml(String inputXml, String detailListName, SimpleArrayMap<String, String> fieldNames) throws Exception {

        SparseArray<OnlineDiscount> discounts = new SparseArray<>();
        InputStream is = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, tag names are compared exactly as written, prefix included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            is = new ByteArrayInputStream(inputXml.getBytes());
            parser.setInput(is, null);
            parser.nextTag();

            while (parser.next() != XmlPullParser.END_DOCUMENT)
            {
                if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(detailListName))
                {
                    OnlineDiscount discount = readLineValues(parser, fieldNames);
                    // A later element with the same line number replaces the earlier one.
                    discounts.put(discount.getLine(), discount);
                }
            }
        } catch (Exception e) {
            // A failure is shown to the user rather than thrown, so the caller gets whatever lines
            // were read before it, possibly none.
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
        }
        finally { if (is != null) is.close(); }
        return discounts;
    }

    private static OnlineDiscount readLineValues(XmlPullParser parser, SimpleArrayMap<String, String> fieldNames) throws Exception {
        OnlineDiscount discount = new OnlineDiscount();
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (fieldNames.containsKey(name)) {
                String value = readElementValue(parser, name);
                discount.setValueToObject(fieldNames.get(name), value);
            } else
            {
                skipElement(parser);
            }
        }
        discount.toString();
        return discount;
    }

    private static String readElementValue(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        String value = "";
        parser.require(XmlPullParser.START_TAG, null, name);
        parser.next();
        // An empty element gives an empty string; an element that holds child elements fails the
        // require below.
        if (parser.getEventType() == XmlPullParser.TEXT) {
            value = parser.getText();
            parser.next();
        }
        parser.require(XmlPullParser.END_TAG, null, name);
        return value;
    }

    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting so that nested elements are skipped whole: for <a><b/></a> depth goes 1,
        // 2, 1, 0 and stops on the end tag of a.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next())
            {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
