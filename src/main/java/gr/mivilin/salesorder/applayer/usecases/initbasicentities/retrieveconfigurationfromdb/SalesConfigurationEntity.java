/*
 * Holds the XML layout that drives a sales order screen: header query, fields and UI sections,
 * line-item query and fields, basket and catalogue grids, summary totals and product info queries.
 * A built-in layout is assigned at construction, and callers read or replace it through
 * getConfigXml and setConfigXml. The object crosses Android component boundaries as a Parcelable:
 * writeToParcel stores the parent's state and then the XML string, and the CREATOR rebuilds it
 * through the protected Parcel constructor, which reads them back in that same order. The
 * $invmasterid$, $CUSID$ and $STIID$ placeholders stay in the string as written, because nothing
 * here substitutes them.
 */
package gr.mivilin.salesorder.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignPropertyValue;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;

/**
 * Adds exactly one piece of state, the layout string, to ConfigurationEntity. It overrides
 * getConfigXml and setConfigXml so that code working against the parent type reads and writes this
 * layout. Parceling is chained: each method calls the parent's version first and then handles the
 * string, so the parent's own fields travel unchanged.
 */
public class SalesConfigurationEntity extends ConfigurationEntity {
    /**
     * Default layout, used until setConfigXml or a parcel replaces it. The datamember names must
     * match the aliases in the select lists. For example, lee.leename as cusname feeds the cusname
     * field and UI item, and actualRange.stpitemdiscpcnt as Itemdisc feeds the Itemdisc column, so
     * rename both together. IFNULL makes the trader discount fall back to the customer's
     * cusdiscount when the document has none. currentstock is
     * loadqty-salesqty+returnqty-expiredqty, e.g. 50-20+3-1 = 32. The where clause also adds the
     * line's own stdqtya and counts a null expiredqty as 0. So an item with 10 loaded, 10 sold and
     * 2 on this order still passes (10-10+0-0+2 = 2 > 0). The comparison is written as &gt;
     * because the query sits inside an XML attribute; an XML parser turns it back into >. Column
     * order values do not follow the element sequence: stock has order 2 but is listed after
     * quantity, which has order 3.
     */
    @AssignPropertyValue(value = "salesconfig")
    private String configurationOrderXml = "<AndroidLayout>\n" +
            "\t<header>\n" +
            "\t\t<sql>\n" +
            "\t\t\t<query type=\"Offline\" select=\"tblinvmaster.invmasterid, tblinvmaster.dockatahorisidate, tblinvmaster.sdtid, lee.leename as cusname, cus.cuscode, tblinvmaster.doccomment, IFNULL(tblinvmaster.tdotraderdiscpcnt, cus.cusdiscount) as tdotraderdiscpcnt, tblinvmaster.tdotraderdisc, tblinvmaster.tdopaymentdiscpcnt, tblinvmaster.tdopaymentdisc, tblinvmaster.udfchar1, tblinvmaster.docrequestdate, tblinvmaster.cpmid\" from=\"tblinvmaster inner join cus on tblinvmaster.cusid = cus.cusid inner join lee on lee.leeid = cus.leeid inner join sdt on sdt.sdtid = tblinvmaster.sdtid\" where=\"tblinvmaster.invmasterid = $invmasterid$\" groupby=\"\" orderby=\"\"/>\n" +
            "\t\t</sql>\n" +
            "\t\t<fields>\n" +
            "\t\t\t<field datamember=\"cusname\" storemember=\"\" databasetype=\"nvarchar\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"cuscode\" storemember=\"\" databasetype=\"nvarchar\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"tdotraderdiscpcnt\" storemember=\"tdotraderdiscpcnt\" databasetype=\"float\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"tdotraderdisc\" storemember=\"tdotraderdisc\" databasetype=\"float\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"tdopaymentdiscpcnt\" storemember=\"tdopaymentdiscpcnt\" databasetype=\"float\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"tdopaymentdisc\" storemember=\"tdopaymentdisc\" databasetype=\"float\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"sdtid\" storemember=\"sdtid\" databasetype=\"int\" mandatory=\"1\" defaultvaluesql=\"0\"/>\n" +
            "\t\t\t<field datamember=\"doccomment\" storemember=\"doccomment\" databasetype=\"nvarchar\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"dockatahorisidate\" storemember=\"dockatahorisidate\" databasetype=\"nvarchar\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"docrequestdate\" storemember=\"docrequestdate\" databasetype=\"nvarchar\" mandatory=\"0\" defaultvaluesql=\"\"/>\n" +
            "\t\t\t<field datamember=\"udfchar1\" storemember=\"udfchar1\" databasetype=\"nvarchar\" mandatory=\"1\" defaultvaluesql=\"Standard\"/>\n" +
            "\t\t</fields>\n" +
            "\t\t<UI lang=\"EN\">\n" +
            "\t\t\t<section title=\"Στοιχεία Πελάτη\" order=\"1\">\n" +
            "\t\t\t\t<item validation=\"\" title=\"Επωνυμία Πελάτη\" datamember=\"cusname\" pocketbiztype=\"text\" format=\"\" editable=\"0\" order =\"1\" multiline=\"1\"/>\n" +
            "\t\t\t\t<item validation=\"\" title=\"Κωδικός Πελάτη\" datamember=\"cuscode\" pocketbiztype=\"text\" format=\"\" editable=\"0\" order =\"2\" multiline=\"0\"/>\n" +
            "\t\t\t</section>\n" +
            "\t\t\t<section title=\"Στοιχεία Παραστατικού\" order=\"2\">\n" +
            "\t\t\t\t<item validation=\"\" title=\"Τύπος Παραστατικού\" datamember=\"sdtid\" pocketbiztype=\"sql\" format=\"\" editable=\"0\" order =\"1\" sql=\"select sdtid as storevalue, sdtdescription as displayvalue from sdt\" />\n" +
            "\t\t\t\t<item validation=\"\" title=\"Ημερομηνία Καταχώρησης\" datamember=\"dockatahorisidate\" pocketbiztype=\"date\" format=\"dd/MM/yyyy\" editable=\"0\" order =\"2\" />\n" +
            "\t\t\t\t<item validation=\"\" title=\"Σχόλια\" datamember=\"doccomment\" pocketbiztype=\"text\" format=\"\" editable=\"1\" order=\"5\" multiline=\"1\"/>\n" +
            "\t\t\t\t<item validation=\"\" title=\"Τρόπος Πληρωμής\" datamember=\"cpmid\" pocketbiztype=\"sql\" format=\"\" editable=\"1\" order=\"6\" multiline=\"1\" sql=\"select cpmid as storevalue, cpmtitle  as displayvalue from cpm order by cpmcode\" />\n" +
            "\t\t\t</section>\n" +
            "\t\t</UI>\n" +
            "\t</header>\n" +
            "\t<model>\n" +
            "\t\t<sql>\n" +
            "\t\t\t<query type=\"offline\" select=\"stiname ||codcode as stinamecode,STI.stiname, STI.codcode, tblinvdetail.udfchar1, tblinvdetail.freeqty, tblinvdetail.udffloat1, loadqty-salesqty+returnqty-ifnull(tblVehicleStock.expiredqty,0) as currentstock,ssdnetunitprice,actualRange.stpitemdiscpcnt as Itemdisc,actualRange.stppricelistdiscpcnt as Prcdisc,tblinvdetail.Disc1pcnt,tblinvdetail.ssdnetvalue \" fromSTI=\"inner join tblVehicleStock on STI.stiid=tblVehicleStock.stiid and ifnull(tblVehicleStock.IsDeleted,0) = 0 and ifnull(tblVehicleStock.IsUnloaded,0) = 0 inner join STP actualRange on sti.stiid=actualRange.stiid and actualRange.PSTID IN (SELECT PSTID FROM CUS WHERE CUSID=$CUSID$) \" range=\"inner join tblcusstirange on sti.stiid=tblcusstirange.stiid and tblcusstirange.cusid=$CUSID$ \" where=\" LoadQty-SalesQty+ReturnQty-ifnull(tblVehicleStock.Expiredqty,0)+ifnull(stdqtya,0)&gt;0  \" groupby=\"\" orderby=\"STI.codcode\"/>\n" +
            "\t\t</sql>\n" +
            "\t\t<fields>\n" +
            "\t\t\t<field datamember=\"stinamecode\" databasetype=\"nvarchar\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"stiname\" databasetype=\"nvarchar\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"stdqtyA\" databasetype=\"float\" pocketbiztype=\"quantity\" editable=\"1\"/>\n" +
            "\t\t\t<field datamember=\"stdqtyB\" databasetype=\"float\" pocketbiztype=\"quantity\" editable=\"1\"/>\n" +
            "\t\t\t<field datamember=\"udfchar1\" databasetype=\"nvarchar\" pocketbiztype=\"sql\" editable=\"1\" sql=\"select 'mpla' as displayvalue, 'mplo' as storevalue union select 'mpli' as displayvalue, 'mple' as storevalue\"/>\n" +
            "\t\t\t<field datamember=\"codcode\" databasetype=\"nvarchar\" pocketbiztype=\"TEXT\" editable=\"1\"/>\n" +
            "\t\t\t<field datamember=\"cusid\" databasetype=\"nvarchar\" pocketbiztype=\"TEXT\" editable=\"1\"/>\n" +
            "\t\t\t<field datamember=\"cpmid\" databasetype=\"nvarchar\" pocketbiztype=\"TEXT\" editable=\"1\"/>\n" +
            "\t\t\t<field datamember=\"currentstock\" databasetype=\"int\" pocketbiztype=\"quantity\" editable=\"1\"/>\n" +
            "\t\t\t<field datamember=\"wrhid\" databasetype=\"int\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"linenumber\" databasetype=\"int\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"invdetailid\" databasetype=\"int\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"vatid\" databasetype=\"int\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"invmasterid\" databasetype=\"int\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"stiid\" databasetype=\"int\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"Itemdisc\" storemember=\"Itemdisc\" databasetype=\"float\" pocketbiztype=\"discount\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"Prcdisc\" storemember=\"Prcdisc\" databasetype=\"float\" pocketbiztype=\"discount\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"Disc1pcnt\" storemember=\"Disc1pcnt\" databasetype=\"float\" pocketbiztype=\"discount\" editable=\"1\"/>\n" +
            "\t\t\t<field datamember=\"ssdunitprice\"  databasetype=\"float\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t\t<field datamember=\"ssdnetvalue\"  databasetype=\"float\" pocketbiztype=\"TEXT\" editable=\"0\"/>\n" +
            "\t\t</fields>\n" +
            "\t\t<basket>\n" +
            "\t\t\t<grid>\n" +
            "\t\t\t\t<headers freezecolumns=\"1\" height=\"100\" textsize=\"14\"/>\n" +
            "\t\t\t\t<rows>\n" +
            "\t\t\t\t\t<row height=\"100\" textsize=\"16\"/>\n" +
            "\t\t\t\t</rows>\n" +
            "\t\t\t\t<columns>\n" +
            "\t\t\t\t\t<column order=\"1\" title=\"Είδος\" datamember=\"stinamecode\" sortable=\"1\" filterable=\"1\" width=\"350\" widgettype=\"HTML\">\n" +
            "\t\t\t\t\t\t<widget align = \"LEFT\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"3\" title=\"Ποσότητα\" datamember=\"stdqtyA\" sortable=\"0\" filterable=\"0\" width=\"80\" widgettype=\"QTY\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"4\" aftercomma=\"0\" showunderbar=\"1\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"2\" title=\"Στοκ\" datamember=\"currentstock\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"4\" aftercomma=\"0\" showunderbar=\"1\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"4\" title=\"Τιμή\" datamember=\"ssdunitprice\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"5\" title=\"Έκπ. 1\" datamember=\"Itemdisc\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"6\" title=\"Έκπ.2\" datamember=\"Prcdisc\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"7\" title=\"Έκπ.3\" datamember=\"Disc1pcnt\" sortable=\"0\" filterable=\"0\" width=\"100\" widgettype=\"NUMERIC\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"3\" aftercomma=\"2\" showunderbar=\"1\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"8\" title=\"Αξία\" datamember=\"ssdnetvalue\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t</columns>\n" +
            "\t\t\t</grid>\n" +
            "\t\t</basket>\n" +
            "\t\t<catalogue>\n" +
            "\t\t\t<grid>\n" +
            "\t\t\t\t<headers freezecolumns=\"1\" height=\"100\" textsize=\"12\"/>\n" +
            "\t\t\t\t<rows>\n" +
            "\t\t\t\t\t<row height=\"70\" textsize=\"14\"/>\n" +
            "\t\t\t\t</rows>\n" +
            "\t\t\t\t<columns>\n" +
            "\t\t\t\t\t<column order=\"1\" title=\"Είδος\" datamember=\"stinamecode\" sortable=\"1\" filterable=\"1\" width=\"350\" widgettype=\"HTML\">\n" +
            "\t\t\t\t\t\t<widget align = \"LEFT\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"3\" title=\"Πος.\" datamember=\"stdqtyA\" sortable=\"0\" filterable=\"0\" width=\"80\" widgettype=\"QTY\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"4\" aftercomma=\"0\" showunderbar=\"1\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"2\" title=\"Στοκ\" datamember=\"currentstock\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"4\" aftercomma=\"0\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"4\" title=\"Τιμή\" datamember=\"ssdunitprice\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"5\" title=\"Έκπ. 1\" datamember=\"Itemdisc\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"6\" title=\"Έκπ.2\" datamember=\"Prcdisc\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"7\" title=\"Έκπ.3\" datamember=\"Disc1pcnt\" sortable=\"0\" filterable=\"0\" width=\"100\" widgettype=\"NUMERIC\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"3\" aftercomma=\"2\" showunderbar=\"1\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t\t<column order=\"8\" title=\"Αξία\" datamember=\"ssdnetvalue\" sortable=\"0\" filterable=\"0\" width=\"60\" widgettype=\"TEXT\">\n" +
            "\t\t\t\t\t\t<widget align = \"CENTER\" beforecomma=\"2\" aftercomma=\"1\" showunderbar=\"0\"/>\n" +
            "\t\t\t\t\t</column>\n" +
            "\t\t\t\t</columns>\n" +
            "\t\t\t</grid>\n" +
            "\t\t</catalogue>\n" +
            "\t\t<summary>\n" +
            "\t\t\t<summaryitem group=\"1\" displaytext=\"Ποσότητα: \" token=\"$tdoqtya$\" order=\"1\" pocketbiztype=\"quantity\" format=\"\" editable=\"0\"/>\n" +
            "\t\t\t<summaryitem group=\"1\" displaytext=\"Σύνολο προ ΦΠΑ: \" token=\"$tdonetstock$\" order=\"2\" pocketbiztype=\"text\" format=\"\" editable=\"0\" sql=\"\" defaultvaluesql=\"0\"/>\n" +
            "\t\t\t<summaryitem group=\"2\" displaytext=\"Σύνολο ΦΠΑ: \" token=\"$tdovatstock$\" order=\"1\" pocketbiztype=\"text\" format=\"\" editable=\"0\" sql=\"\" defaultvaluesql=\"0\"/>\n" +
            "\t\t\t<summaryitem group=\"2\" displaytext=\"Σύνολο με ΦΠΑ: \" token=\"$tdosumvalue$\" order=\"2\" pocketbiztype=\"text\" format=\"\" editable=\"0\" sql=\"\" defaultvaluesql=\"0\"/>\n" +
            "\t\t</summary>\n" +
            "\t\t<ProductInfo>\n" +
            "\t\t\t<productInfoBanner query=\"SELECT TBLMEDIA.MediaID,'' as DocImageID,DateModified,URI, FileName as Description,          islocalfile, filename from tblmedia INNER JOIN CustomMediaFilesSTIRelation ON tblmedia.MEDIAID=CustomMediaFilesSTIRelation.MEDIAID          WHERE CustomMediaFilesSTIRelation.STIID=$STIID$          and ifnull(CustomMediaFilesSTIRelation.isdefault,0)=1 \"/>\n" +
            "\t\t\t<productInfoSql>\n" +
            "\t\t\t\t<offline query=\"SELECT 'Κωδικός' AS title  ,codcode AS value  ,10 AS position  ,'Πληροφορίες' AS [Group] FROM sti WHERE stiid = $STIID$  UNION ALL  SELECT 'Περιγραφή' AS title  ,stiname AS value  ,20 AS position  ,'Πληροφορίες' AS [Group] FROM sti WHERE stiid = $STIID$  UNION ALL  SELECT 'Τιμή' AS title  ,ifnull(STPGROSSPRICE, 0) AS value  ,40 AS position  ,'Πληροφορίες' AS [Group] FROM sti INNER JOIN STP ON STI.STIID = STP.STIID WHERE STI.stiid = $STIID$  AND stp.pstid = (select pstid from cus where cusid=$CUSID$)  UNION ALL  SELECT 'Τεμάχια' AS title  ,ifnull(stiratioto, 0) AS value  ,210 AS position  ,'Πληροφορίες' AS [Group] FROM sti WHERE STI.stiid = $STIID$ ORDER BY position \"/>\n" +
            "\t\t\t\t<online query=\"\"/>\n" +
            "\t\t\t</productInfoSql>\n" +
            "\t\t\t<ItemsMediaSQL query=\"SELECT TBLMEDIA.MediaID,'' as DocImageID,DateModified,URI, FileName as Description,                     islocalfile, filename from tblmedia INNER JOIN CustomMediaFilesSTIRelation ON tblmedia.MEDIAID=CustomMediaFilesSTIRelation.MEDIAID                      WHERE CustomMediaFilesSTIRelation.STIID = $STIID$ \"/>\n" +
            "\t\t</ProductInfo>\n" +
            "\t</model>\n" +
            "</AndroidLayout>";

    /**
     * Leaves the field initializer's default layout in place, so a directly constructed instance
     * carries the full built-in XML until setConfigXml is called.
     */
    public SalesConfigurationEntity() {
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. Java runs the field
     * initializer after super(in) returns, so the default layout is assigned briefly and then
     * overwritten on the following line.
     */
    protected SalesConfigurationEntity(Parcel in) {
        // Must come first: the parent reads its own values from the front of the parcel, which
        // leaves the read position at the string that writeToParcel wrote last.
        super(in);
        // Replaces the default with the parcelled layout. If null was written, readString yields
        // null, and getConfigXml then returns null rather than the built-in XML.
        configurationOrderXml = in.readString();
    }

    /**
     * Android finds this factory through a public static final field named CREATOR when it
     * unparcels the class, so both the name and the modifiers have to stay as they are.
     */
    public static final Parcelable.Creator<SalesConfigurationEntity> CREATOR = new Parcelable.Creator<SalesConfigurationEntity>() {
        @Override
        public SalesConfigurationEntity createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which keeps the read order in one place,
            // matched against writeToParcel.
            return new SalesConfigurationEntity(in);
        }

        @Override
        public SalesConfigurationEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // unparcels arrays of this type.
            return new SalesConfigurationEntity[size];
        }
    };

    /**
     * Overrides the parent's accessor so that consumers of the base type get this sales layout
     * instead of whatever the parent would supply.
     */
    @Override
    public String getConfigXml() {
        // Returns whatever was assigned last: the built-in default, a value from setConfigXml or
        // one read from a parcel, including null.
        return configurationOrderXml;
    }

    /**
     * Lets a caller swap in another layout, for example one loaded elsewhere, in place of the
     * built-in default.
     */
    @Override
    public void setConfigXml(String value) {
        // Stored without any check, so a malformed or null string is kept as it is. It becomes
        // what getConfigXml returns and what the next writeToParcel sends.
        this.configurationOrderXml = value;
    }

    /**
     * Combines this class's field with the parent's toString output, nesting the parent's text in
     * quotes under the key parent.
     */
    @Override
    public String toString() {
        // Prints the whole layout string, so with the default value the result runs to thousands
        // of characters, which is worth knowing before logging an instance.
        return "SalesConfigurationEntity{" +
                "configurationOrderXml='" + configurationOrderXml + '\'' +
                ", parent='" + super.toString() + '\'' +
                '}';
    }

    /**
     * Required by Parcelable. Zero states that the flattened contents hold no file descriptors,
     * which holds here because only strings and the parent's values are written.
     */
    @Override
    public int describeContents() {
        // Would have to change if a file descriptor were ever added to the parcelled data.
        return 0;
    }

    /**
     * Flattens the object for the Parcel constructor. The write order here and the read order
     * there form a contract, and Parcel stores no field names, so it is the order alone that
     * matches values up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first. Swapping this line and the next would make the constructor
        // hand the XML to the parent's reader and treat parent data as the layout.
        super.writeToParcel(dest, flags);
        // The layout is written last, to match the readString that follows super(in). Parcel's
        // writeString accepts null, so a layout cleared through setConfigXml(null) survives the
        // round trip as null.
        dest.writeString(configurationOrderXml);
    }

}
