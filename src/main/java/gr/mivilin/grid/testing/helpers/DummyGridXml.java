/*
 * Holds a fixed grid layout as an XML string for tests. The document has one headers element with
 * height 100 and text size 22, a rows section with a single row template at text size 12, and a
 * columns section of 18 column elements. Each column gives an order, a title, a data member,
 * sortable and filterable flags written as 1 or 0, a width, a widget type and a nested widget
 * element. The freezecolumns attribute, the row height and most align and widget attributes are
 * present but left empty.
 */
package gr.mivilin.grid.testing.helpers;

/**
 * Declared abstract and holding only a static constant, so it is read as DummyGridXml.xml and
 * cannot be instantiated itself; nothing here parses or checks the string, so any change to its
 * layout must still suit whatever code reads it.
 */
public abstract class DummyGridXml {
    /**
     * The 18 columns repeat six kinds in turn: an stiid column with no widget type, a qtya QTY
     * column, a stiname EDITTEXT column, a udfchar1 LIST column, a stiname IMAGE column and a
     * udfchar1 CHECKBOX column, so each data member appears in several columns. Order values are
     * not unique: the first six run 3, 1, 2, 4, 5, 6, then 7 repeats for every later column except
     * the thirteenth, which is 3 again. Only the first two widgets set values: LEFT alignment,
     * then 2 before the comma, 1 after and showunderbar F. Widths range from 200 to 3000.
     */
    public static final String xml = "<grid>\n" +
            "<headers freezecolumns = \"\" height=\"100\" textsize=\"22\"/>\n" +
            "\t<rows>\n" +
            "\t\t<row height=\"\" textsize=\"12\"/>\n" +
            "    </rows>\n" +
            "    <columns>\n" +
            "\t\t<column order=\"3\" title=\"Προϊον\" datamember=\"stiid\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"252\" widgettype=\"\">\n" +
            "\t\t\t<widget align = \"LEFT\" beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"1\" title=\"ID\" datamember=\"qtya\" sortable=\"0\" filterable=\"0\" align=\"\" width=\"200\" widgettype=\"QTY\">\n" +
            "\t\t\t<widget beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"F\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"2\" title=\"Ποσότητα\" datamember=\"stiname\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"3000\" widgettype=\"EDITTEXT\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"4\" title=\"Λίστα\" datamember=\"udfchar1\" sortable=\"0\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"LIST\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"5\" title=\"Φωτογραφία\" datamember=\"stiname\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"IMAGE\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"6\" title=\"Check\" datamember=\"udfchar1\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"CHECKBOX\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "\t\t<column order=\"7\" title=\"Προϊον\" datamember=\"stiid\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"252\" widgettype=\"\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"ID\" datamember=\"qtya\" sortable=\"0\" filterable=\"0\" align=\"\" width=\"200\" widgettype=\"QTY\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Ποσότητα\" datamember=\"stiname\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"3000\" widgettype=\"EDITTEXT\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Λίστα\" datamember=\"udfchar1\" sortable=\"0\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"LIST\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Φωτογραφία\" datamember=\"stiname\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"IMAGE\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Check\" datamember=\"udfchar1\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"CHECKBOX\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "\t\t<column order=\"3\" title=\"Προϊον\" datamember=\"stiid\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"252\" widgettype=\"\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"ID\" datamember=\"qtya\" sortable=\"0\" filterable=\"0\" align=\"\" width=\"200\" widgettype=\"QTY\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Ποσότητα\" datamember=\"stiname\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"3000\" widgettype=\"EDITTEXT\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Λίστα\" datamember=\"udfchar1\" sortable=\"0\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"LIST\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Φωτογραφία\" datamember=\"stiname\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"IMAGE\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "        <column order=\"7\" title=\"Check\" datamember=\"udfchar1\" sortable=\"1\" filterable=\"1\" align=\"\" width=\"500\" widgettype=\"CHECKBOX\">\n" +
            "\t\t\t<widget beforecomma=\"\" aftercomma=\"\" showunderbar=\"\"/>\n" +
            "\t\t</column>\n" +
            "    </columns>\n" +
            "</grid>";
}
