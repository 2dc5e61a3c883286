/*
 * Turns one grid row, given as column names mapped to text, into a CollectionDepositDocument; the
 * reverse direction returns null for every field.
 */
package gr.mivilin.salesorder.collectionDeposit;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.listeners.IRowToModelConverter;

import java.math.BigDecimal;

public class RowToCollectionDocumentConverter implements IRowToModelConverter<CollectionDepositDocument> {
  public static final String SQL_FIELD_DOCUMENT_ID = "invmasterid";
  public static final String SQL_FIELD_DOCUMENT_VALUE = "tdosumvalue";
  public static final String SQL_FIELD_DOCUMENT_IS_CANCELED_FLAG = "isakiromeno";

  @Override public CollectionDepositDocument convert(SimpleArrayMap<String, String> cellValues) {
    CollectionDepositDocument document = new CollectionDepositDocument();

    document.setInvMasterId(cellValues.get(SQL_FIELD_DOCUMENT_ID));
    // A missing or non-numeric value throws NullPointerException or NumberFormatException from new
    // BigDecimal.
    BigDecimal documentValue = new BigDecimal(cellValues.get(SQL_FIELD_DOCUMENT_VALUE));
    document.setValue(documentValue);
    // Only the exact text "1" marks a row excluded; "0", null or any other text leaves it
    // included.
    document.setExcluded("1".equals(cellValues.get(SQL_FIELD_DOCUMENT_IS_CANCELED_FLAG)));

    return document;
  }

  @Override
  public String getCellValueFromModel(CollectionDepositDocument collectionDepositDocument, String fieldName) {
    return null;
  }
}
