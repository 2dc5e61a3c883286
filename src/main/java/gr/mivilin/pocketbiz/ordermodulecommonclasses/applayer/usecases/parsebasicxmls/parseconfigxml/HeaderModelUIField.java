/*
 * A plain holder of one UI item's settings in public fields. The strings start null, and editable
 * and multiline start false, until they are assigned.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import java.util.LinkedHashMap;

/**
 * An item element of a header UI section of the SalesConfiguration xml: how one header datamember
 * is shown and edited. values holds the key/value choices of a list field; it starts empty.
 */
public class HeaderModelUIField {
    public String validation;
    public String title;
    public String datamember;
    public String pocketbiztype;
    public String format;
    public String order;
    public boolean editable;
    public boolean multiline;
    public String sql;
    /**
     * LinkedHashMap keeps insertion order, so the choices come back in the order they were added.
     */
    public LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public HeaderModelUIField() {
    }

    @Override
    public String toString() {
        // validation, format, multiline, sql and values are left out of this text.
        return "HeaderModelUIField{" +
                "title='" + title + '\'' +
                ", datamember='" + datamember + '\'' +
                ", pocketbiztype='" + pocketbiztype + '\'' +
                ", order='" + order + '\'' +
                ", editable=" + editable +
                '}';
    }
}
