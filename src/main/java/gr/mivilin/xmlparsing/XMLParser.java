/*
 * Parses the text with the platform DOM parser and turns the document element, recursively, into
 * XMLParserObject nodes that keep only elements and their attributes in document order. Before
 * parsing, the known names are indexed by their lower-case form so canonical can map any spelling
 * back to the set's spelling, for tags and attributes alike. All work happens in the constructor;
 * afterwards the object only reports the root or the error, and no parsing exception escapes it.
 */
package gr.mivilin.xmlparsing;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Parses a configuration XML text into a tree of {@link XMLParserObject}s (elements with their
 * attributes; text and comments are left out). The set holds the known element and attribute
 * names: a name written in another letter case in the text (FROMSTI for fromSTI) is given the
 * spelling of the set, so the readers can look names up exactly. Other names are kept as written.
 * A text that does not parse gives hasError() true and the reason in getErrorMessage().
 */
public class XMLParser {

    /**
     * Lower-cased name to the set's spelling; built before parse so canonical can use it.
     */
    private final Map<String, String> knownNames = new HashMap<String, String>();
    private XMLParserObject root;
    private boolean error;
    private String errorMessage;

    public XMLParser(String xml, Set<String> knownNames) {
        if (knownNames != null) {
            for (String name : knownNames) {
                if (name == null) continue;
                String lower = name.toLowerCase(Locale.ENGLISH);
                // Among names that differ only in case, the first one the set yields is kept here.
                if (!this.knownNames.containsKey(lower)) {
                    this.knownNames.put(lower, name);
                }
            }
            // An exact spelling in the set always wins over another spelling of the same name.
            for (String name : knownNames) {
                // Example: with fromSTI and fromsti both in the set, key fromsti ends up mapped to
                // fromsti whatever the iteration order.
                if (name != null && name.equals(name.toLowerCase(Locale.ENGLISH))) {
                    this.knownNames.put(name, name);
                }
            }
        }
        // Runs only after the name map is complete, since convert depends on it.
        parse(xml, knownNames);
    }

    private void parse(String xml, Set<String> names) {
        if (xml == null || xml.trim().length() == 0) {
            error = true;
            errorMessage = "The XML text is empty";
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness a prefixed name such as x:item stays one name and is
            // matched as written.
            factory.setNamespaceAware(false);
            factory.setIgnoringComments(true);
            // Entity references stay as their own nodes, and convert keeps only element children,
            // so any elements inside an unexpanded reference are not in the tree.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Trimmed first, so blanks before the declaration do not break the parse.
            Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
            root = convert(document.getDocumentElement(), names);
        } catch (Exception e) {
            error = true;
            errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
            // On failure root is null, hasError is true and the message is the exception's, or its
            // toString when it has none.
            root = null;
        }
    }

    private XMLParserObject convert(Element element, Set<String> names) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        NamedNodeMap attributeNodes = element.getAttributes();
        for (int i = 0; i < attributeNodes.getLength(); i++) {
            Attr attribute = (Attr) attributeNodes.item(i);
            // Attributes whose names map to the same spelling share one entry: the later value
            // overwrites the earlier one, which keeps its first position in the LinkedHashMap.
            attributes.put(canonical(attribute.getName(), names), attribute.getValue());
        }
        List<XMLParserObject> childs = new ArrayList<XMLParserObject>();
        NodeList nodes = element.getChildNodes();
        // Text, comment and other non-element nodes are skipped; child order follows the document.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                childs.add(convert((Element) node, names));
            }
        }
        return new XMLParserObject(canonical(element.getTagName(), names), attributes, childs);
    }

    private String canonical(String name, Set<String> names) {
        // An exact match with the set is kept as written; otherwise, with the set {fromSTI},
        // FROMSTI misses here, its lower case fromsti finds fromSTI, and that spelling is
        // returned.
        if (names != null && names.contains(name)) {
            return name;
        }
        String known = knownNames.get(name.toLowerCase(Locale.ENGLISH));
        return known != null ? known : name;
    }

    public boolean hasError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The document element, or null when the text did not parse.
     */
    public XMLParserObject getRoot() {
        return root;
    }
}
