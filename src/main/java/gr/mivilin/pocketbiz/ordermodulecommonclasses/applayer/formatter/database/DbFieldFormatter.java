/*
 * Common base type for the database-column formatters; it adds no members of its own.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.database;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatter;

public abstract class DbFieldFormatter implements IFieldFormatter {
}
