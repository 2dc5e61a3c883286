package gr.mivilin.xmlparsing;

import java.util.List;
import java.util.Map;

/**
 * One element of a parsed XML document: its name (key), its attributes and its child elements.
 * A new, empty object (as the parsers return for an absent optional element) has no name, and
 * null attributes and children; a parsed element has a map and a list, empty when it has none.
 */
public class XMLParserObject {

    private String key;
    private Map<String, String> attributes;
    private List<XMLParserObject> childs;

    public XMLParserObject() {
    }

    XMLParserObject(String key, Map<String, String> attributes, List<XMLParserObject> childs) {
        this.key = key;
        this.attributes = attributes;
        this.childs = childs;
    }

    public String getKey() {
        return key;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<XMLParserObject> getChilds() {
        return childs;
    }

    public void setChilds(List<XMLParserObject> childs) {
        this.childs = childs;
    }

    @Override
    public String toString() {
        return "<" + key + " " + attributes + "> " + (childs == null ? 0 : childs.size()) + " children";
    }
}
