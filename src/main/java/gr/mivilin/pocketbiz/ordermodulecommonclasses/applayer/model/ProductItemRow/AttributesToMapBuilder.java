/*
 * Indexes a list of AttributeToMap entries by their grid datamember in lower case, and returns an
 * empty map when the list is null.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.AttributeToMap;

import java.util.List;

public class AttributesToMapBuilder {
    public static SimpleArrayMap<String, AttributeToMap> build(List<AttributeToMap> attributesToMapList) {
        SimpleArrayMap<String, AttributeToMap> attributeMap = new SimpleArrayMap<>();
        if (attributesToMapList == null) {
            return attributeMap;
        }
        int size = attributesToMapList.size();
        AttributeToMap attr;

        for (int i = 0; i < size; i++) {
            attr = attributesToMapList.get(i);
            // The key is lower-cased, so lookups must lower-case their key too. SimpleArrayMap.put
            // replaces an existing value, so of two entries whose names differ only in case, the
            // later one wins.
            attributeMap.put(attr.getDatamemberInGrid().toLowerCase(), attr);
        }
        return attributeMap;
    }
}
