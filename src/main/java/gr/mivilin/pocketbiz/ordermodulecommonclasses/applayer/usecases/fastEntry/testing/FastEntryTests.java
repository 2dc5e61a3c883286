/*
 * Supplies fixed fast-entry sample data in two forms. The first is a list of three input views
 * built one by one with FastEntryInputView's builder. The second is an XML string assembled from
 * the FastEntrySchema constants, with a description element and a rows list of two rows. That XML
 * has the shape that FastEntryXmlParser expects once it has been parsed into a node tree.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.testing;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryInputView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntrySchema;

import java.util.ArrayList;

public class FastEntryTests {
    public static ArrayList<FastEntryInputView> getViewsToCreate() {
        ArrayList<FastEntryInputView> ans = new ArrayList<>();

        FastEntryInputView.FastEntryInputViewBuilder builder = new FastEntryInputView.FastEntryInputViewBuilder();
        // The item-code view is the only one that sets useInSearch; the two quantity views leave
        // it at whatever the builder holds by default.
        builder.datamember("sti.codcode")
                .type(0)
                .title("Κωδικός Είδους")
                .useInSearch(true);
        ans.add(builder.build());

        FastEntryInputView.FastEntryInputViewBuilder askedForStxQty;
        askedForStxQty = new FastEntryInputView.FastEntryInputViewBuilder();
        askedForStxQty.datamember("stdqtyA")
                .type(0)
                .title("Ποσότητα Α :");
        ans.add(askedForStxQty.build());

        FastEntryInputView.FastEntryInputViewBuilder soldSTX;
        soldSTX = new FastEntryInputView.FastEntryInputViewBuilder();
        soldSTX.datamember("stdqtyB")
                .type(0)
                .title("Ποσότητα B :");
        ans.add(soldSTX.build());


        return ans;
    }


    /**
     * Description comes first and the rows list second, matching the child indexes 0 and 1 that
     * FastEntryXmlParser reads. The showDatamember value is joined from two literals into
     * "stinameshort". Rows carry no useInSearch attribute, so the parser gives them false.
     */
    public static String getFastEntryXML() {
        return "<" + FastEntrySchema.TAG_ROOT + ">"
             + "<" +  FastEntrySchema.TAG_DESCRIPTION + " " + FastEntrySchema.ATTRIBUTE_TITLE + "=\"Καταχώρηση Προϊόντων\" " + FastEntrySchema.ATTRIBUTE_SHOW_DATAMEMBER + "=\"stiname" +
               "short\"" + "/>" +
                "<" + FastEntrySchema.TAG_ROWS_LIST + ">" +
                "<" + FastEntrySchema.TAG_ROW + " " + FastEntrySchema.ATTRIBUTE_TEXT + "=\"Ποσότητα Α:\" " + FastEntrySchema.ATTRIBUTE_DATAMEMBER + "=\"stdqtyA\" "
               + FastEntrySchema.ATTRIBUTE_TYPE + "=\"int\" " + "/>" +
                "<" + FastEntrySchema.TAG_ROW + " " + FastEntrySchema.ATTRIBUTE_TEXT + "=\"Ποσότητα B:\" " + FastEntrySchema.ATTRIBUTE_DATAMEMBER + "=\"stdqtyB\" "
               + FastEntrySchema.ATTRIBUTE_TYPE + "=\"int\" " + "/>" +
                "</" + FastEntrySchema.TAG_ROWS_LIST + ">" +
                "</" +  FastEntrySchema.TAG_ROOT + ">";

    }
}
