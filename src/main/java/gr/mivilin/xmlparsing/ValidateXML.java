/*
 * Validates an XML string against an XSD read from a raw resource and reports the outcome as a
 * ValidationResult instead of throwing. Input checks come first, then the schema is compiled, with
 * a plain well-formedness parse as fallback when no W3C schema factory exists, and only then is
 * the text validated. Every failure path, an unreadable schema included, ends in a result with
 * valid false and a message that carries the line and column when the parser gives them.
 */
package gr.mivilin.xmlparsing;

import android.content.Context;

import org.xml.sax.SAXParseException;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;

/**
 * Checks an XML text against an XML Schema kept as a raw resource. Where the platform has no
 * schema validator, the text is only checked to be well-formed XML.
 */
public class ValidateXML {

    /**
     * @param schemaResId the raw resource of the schema (.xsd); 0 when there is none
     */
    public ValidationResult validateXML(String xml, Context context, int schemaResId) {
        // Blank text is rejected before any resource is opened.
        if (xml == null || xml.trim().length() == 0) {
            return new ValidationResult(false, "The XML text is empty");
        }
        if (schemaResId == 0) {
            return new ValidationResult(false, "The XML schema was not found");
        }
        Schema schema;
        InputStream schemaStream = null;
        try {
            schemaStream = context.getResources().openRawResource(schemaResId);
            SchemaFactory factory;
            try {
                // newInstance throws IllegalArgumentException when no factory supports the schema
                // language; the text is then only parsed, and the finally block still closes the
                // schema stream.
                factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            } catch (IllegalArgumentException noValidator) {
                return checkWellFormed(xml);
            }
            schema = factory.newSchema(new StreamSource(schemaStream));
        } catch (Exception e) {
            // Covers a missing resource as well as a schema that does not compile.
            return new ValidationResult(false, "The XML schema cannot be read: " + describe(e));
        } finally {
            if (schemaStream != null) {
                try {
                    schemaStream.close();
                } catch (Exception ignored) {
                    // nothing more to do
                }
            }
        }
        try {
            // The text is trimmed first, so whitespace before the XML declaration does not fail
            // validation.
            schema.newValidator().validate(new StreamSource(new StringReader(xml.trim())));
            return new ValidationResult(true, "");
        } catch (Exception e) {
            return new ValidationResult(false, describe(e));
        }
    }

    private ValidationResult checkWellFormed(String xml) {
        try {
            // A default DocumentBuilderFactory is neither namespace-aware nor validating, so this
            // checks syntax only.
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
            return new ValidationResult(true, "");
        } catch (Exception e) {
            return new ValidationResult(false, describe(e));
        }
    }

    private static String describe(Exception e) {
        if (e instanceof SAXParseException) {
            SAXParseException p = (SAXParseException) e;
            // The parser reports -1 for a line or column it does not know.
            return "Line " + p.getLineNumber() + ", column " + p.getColumnNumber() + ": " + p.getMessage();
        }
        // An exception without a message is described by its toString, which names its class.
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }
}
