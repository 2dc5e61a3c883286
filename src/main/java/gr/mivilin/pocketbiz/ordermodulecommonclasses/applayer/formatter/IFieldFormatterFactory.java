/*
 * Picks an IFieldFormatter for a data type named as text.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter;

public interface IFieldFormatterFactory {
    IFieldFormatter create(String dataType);
}
