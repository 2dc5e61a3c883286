-- The user's rows every job test starts on: what a salesman's device holds after the main app's
-- synchronisation (tables of stubs/host/schema.sql). AppTestBase loads this file before each test;
-- a job test adds its own rows from its own file (AppTestBase.loadRows).
--
--   salesman 1 (Nikos Papadopoulos) with vehicle 7, whose warehouse is 3
--   customer 100 (Kafeteria O Platanos): price list 1, payment method 2 (cash, 2%), trader discount 5%,
--                                        normal VAT rates (cusvatstatus 1)
--   document types 10 van sales invoice (takes from van stock; series 20 'TDA') and
--                  11 sales order (no stock; series 21 'PAR'); their last numbers in SEN
--   price list 1 'Retail', read through document type 10's fiscal configuration
--   products 1001..1003 in categories 1 Beverages and 2 Snacks, VAT 13% and 24%, sold by the piece
--   (unit A; packagingqty 1: any whole number of pieces) or by the box (unit B; stiratiofrom pieces
--   a box: 12, 24, 20),
--   prices in price list 1, van stock in warehouse 3
--   one discount group type (by the product's discount group), no special discounts
--   id ranges: tblInvMaster 5000-5999, tblInvDetail 70000-79999
--   Configuration 'salesconfig': the order layout XML (the app's built-in default)

-- Salesman and vehicle
INSERT INTO SLM (slmid, slmcode, slmname, slmtype, defaultsdtid) VALUES (1, 'S01', 'Nikos Papadopoulos', 1, 10);
INSERT INTO Vehicles (vehicleid, slmid, wrhid, plates) VALUES (7, 1, 3, 'IKX-1234');

-- Document series and the last number given in each
INSERT INTO DOS (dosid, doscode) VALUES (20, 'TDA');
INSERT INTO DOS (dosid, doscode) VALUES (21, 'PAR');
INSERT INTO SEN (senid, dosid, number, lastupdate, replid) VALUES (1, 20, 150, '2024-03-01', NULL);
INSERT INTO SEN (senid, dosid, number, lastupdate, replid) VALUES (2, 21, 40, '2024-03-01', NULL);

-- Document types. SDT.configuration (JSON) overrides Configuration values; its 'fiscalconfig'
-- says where the price list comes from.
INSERT INTO SDT (sdtid, sdtcode, sdtdescription, sdtprintdescr, sdtupdqty, sdtupdvalue, pstid, allowset, checkstock,
                 allowprint, allowdelete, issuenextsdtid, printoutid, debitprintout, debitprintoutid, usedocreason, copies,
                 configuration, productsxml)
VALUES (10, 'TDA', 'Van sales invoice', 'INVOICE - DELIVERY NOTE', -1, 1, 1, 1, 0,
        1, 1, NULL, '', 0, '', 0, 1,
        '{"fiscalconfig":"<fiscal><entity name=\"PST\"><query type=\"offline\" select=\"pstdescr, ReplVerify, isdisc\" from=\"PST\" where=\"PST.pstid = 1\"/></entity></fiscal>"}', NULL);
INSERT INTO SDT (sdtid, sdtcode, sdtdescription, sdtprintdescr, sdtupdqty, sdtupdvalue, pstid, allowset, checkstock,
                 allowprint, allowdelete, issuenextsdtid, printoutid, debitprintout, debitprintoutid, usedocreason, copies,
                 configuration, productsxml)
VALUES (11, 'PAR', 'Sales order', 'SALES ORDER', 0, 0, 1, 1, 0,
        1, 1, NULL, '', 0, '', 0, 1,
        NULL, NULL);
-- The document types on the salesman's vehicle, each with its series
INSERT INTO STS (sdtid, dosid, vehicleid) VALUES (10, 20, 7);
INSERT INTO STS (sdtid, dosid, vehicleid) VALUES (11, 21, 7);

-- Price list
INSERT INTO PST (pstid, pstdescr, ReplVerify, isdisc) VALUES (1, 'Retail', 0, 0);

-- Customer, its payment methods and the products it may buy
INSERT INTO LEE (leeid, leename) VALUES (500, 'Kafeteria O Platanos');
INSERT INTO CPM (cpmid, cpmcode, cpmtitle, cpmdiscountpcnt) VALUES (1, '01', 'Credit', 0);
INSERT INTO CPM (cpmid, cpmcode, cpmtitle, cpmdiscountpcnt) VALUES (2, '02', 'Cash', 2);
INSERT INTO CUS (cusid, cuscode, cusname, leeid, pstid, cpmid, curid, wrhid, DiscGroupID, cusdiscount, cusvatstatus,
                 cuspricebase, cusblacklist, adridmain, adriddest, cusiddebit)
VALUES (100, 'C0100', 'Kafeteria O Platanos', 500, 1, 2, 1, NULL, NULL, 5, 1,
        0, 0, NULL, NULL, NULL);
INSERT INTO tblcusstirange (cusid, stiid) VALUES (100, 1001);
INSERT INTO tblcusstirange (cusid, stiid) VALUES (100, 1002);
INSERT INTO tblcusstirange (cusid, stiid) VALUES (100, 1003);

-- VAT, categories, products
INSERT INTO VAT (vatid, vatratenormal, vatratereduced) VALUES (1, 24, 17);
INSERT INTO VAT (vatid, vatratenormal, vatratereduced) VALUES (2, 13, 9);
INSERT INTO CTG (ctgid, ctgdescr, ctgidparent, ctgoutline, ctgparentindex, iconmediaid) VALUES (1, 'Beverages', NULL, '1', 0, NULL);
INSERT INTO CTG (ctgid, ctgdescr, ctgidparent, ctgoutline, ctgparentindex, iconmediaid) VALUES (2, 'Snacks', NULL, '2', 1, NULL);
INSERT INTO STI (stiid, codcode, stiname, factorycode, vatid, ctgid, uniida, uniidb, stiratiofrom, stiratioto, packagingqty,
                 weight, price, stidiscount, efk, DiscGroupID, defaultqtya, stiblock)
VALUES (1001, 'B001', 'Orange juice 1L', 'F-1001', 2, 1, 1, 2, 12, 1, 1, 1.1, 1.50, 0, 0, NULL, 1, 0);
INSERT INTO STI (stiid, codcode, stiname, factorycode, vatid, ctgid, uniida, uniidb, stiratiofrom, stiratioto, packagingqty,
                 weight, price, stidiscount, efk, DiscGroupID, defaultqtya, stiblock)
VALUES (1002, 'B002', 'Mineral water 0.5L', 'F-1002', 2, 1, 1, 2, 24, 1, 1, 0.55, 0.40, 0, 0, NULL, 1, 0);
INSERT INTO STI (stiid, codcode, stiname, factorycode, vatid, ctgid, uniida, uniidb, stiratiofrom, stiratioto, packagingqty,
                 weight, price, stidiscount, efk, DiscGroupID, defaultqtya, stiblock)
VALUES (1003, 'S001', 'Potato chips 90g', 'F-1003', 1, 2, 1, 2, 20, 1, 1, 0.09, 1.20, 0, 0, NULL, 1, 0);

-- Prices in price list 1
INSERT INTO STP (stiid, pstid, curid, wrhid, stpgrossprice, stpretailprice, stpitemdiscpcnt, stppricelistdiscpcnt) VALUES (1001, 1, 1, 3, 1.50, 2.20, 0, 0);
INSERT INTO STP (stiid, pstid, curid, wrhid, stpgrossprice, stpretailprice, stpitemdiscpcnt, stppricelistdiscpcnt) VALUES (1002, 1, 1, 3, 0.40, 0.60, 0, 0);
INSERT INTO STP (stiid, pstid, curid, wrhid, stpgrossprice, stpretailprice, stpitemdiscpcnt, stppricelistdiscpcnt) VALUES (1003, 1, 1, 3, 1.20, 1.80, 10, 0);

-- Van stock of salesman 1, warehouse 3
INSERT INTO tblVehicleStock (vehiclestockid, linenumber, stiid, wrhid, slmid, uniid, loadcode, loadqty, salesqty, returnqty,
                             freshqty, expiredqty, reservedqty, isunloaded, isdeleted, lastupdatedon, replid)
VALUES ('VS-1001', 1, 1001, 3, 1, 1, 'L240301', 48, 0, 0, 0, 0, 0, 0, 0, '2024-03-01', NULL);
INSERT INTO tblVehicleStock (vehiclestockid, linenumber, stiid, wrhid, slmid, uniid, loadcode, loadqty, salesqty, returnqty,
                             freshqty, expiredqty, reservedqty, isunloaded, isdeleted, lastupdatedon, replid)
VALUES ('VS-1002', 2, 1002, 3, 1, 1, 'L240301', 96, 0, 0, 0, 0, 0, 0, 0, '2024-03-01', NULL);
INSERT INTO tblVehicleStock (vehiclestockid, linenumber, stiid, wrhid, slmid, uniid, loadcode, loadqty, salesqty, returnqty,
                             freshqty, expiredqty, reservedqty, isunloaded, isdeleted, lastupdatedon, replid)
VALUES ('VS-1003', 3, 1003, 3, 1, 1, 'L240301', 40, 0, 0, 0, 0, 0, 0, 0, '2024-03-01', NULL);

-- Special discounts: how a discount group joins (by the product's discount group); no discounts yet
INSERT INTO tblDiscountGroupTypes (discountgrouptypeid, jointable1, jointable2, jointable3, jointable4,
                                   joinfield1, joinfield2, joinfield3, joinfield4, priority)
VALUES (1, 'STI', NULL, NULL, NULL, 'DiscGroupID', NULL, NULL, NULL, 1);

-- Id ranges the device was given; CurrentToGive is the next id to give
INSERT INTO srPDARange (TableName, PrimeFrom, PrimeTo, SecondaryFrom, SecondaryTo, CurrentToGive) VALUES ('tblInvMaster', 5000, 5999, 9000, 9099, 5000);
INSERT INTO srPDARange (TableName, PrimeFrom, PrimeTo, SecondaryFrom, SecondaryTo, CurrentToGive) VALUES ('tblInvDetail', 70000, 79999, 90000, 90999, 70000);

-- Settings for every salesman; 'salesconfig' is the order layout
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('DAYSFORDELIVERY', '1', NULL, NULL, NULL);
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('salesconfig', '<AndroidLayout>
	<header>
		<sql>
			<query type="Offline" select="tblinvmaster.invmasterid, tblinvmaster.dockatahorisidate, tblinvmaster.sdtid, lee.leename as cusname, cus.cuscode, tblinvmaster.doccomment, IFNULL(tblinvmaster.tdotraderdiscpcnt, cus.cusdiscount) as tdotraderdiscpcnt, tblinvmaster.tdotraderdisc, tblinvmaster.tdopaymentdiscpcnt, tblinvmaster.tdopaymentdisc, tblinvmaster.udfchar1, tblinvmaster.docrequestdate, tblinvmaster.cpmid" from="tblinvmaster inner join cus on tblinvmaster.cusid = cus.cusid inner join lee on lee.leeid = cus.leeid inner join sdt on sdt.sdtid = tblinvmaster.sdtid" where="tblinvmaster.invmasterid = $invmasterid$" groupby="" orderby=""/>
		</sql>
		<fields>
			<field datamember="cusname" storemember="" databasetype="nvarchar" mandatory="0" defaultvaluesql=""/>
			<field datamember="cuscode" storemember="" databasetype="nvarchar" mandatory="0" defaultvaluesql=""/>
			<field datamember="tdotraderdiscpcnt" storemember="tdotraderdiscpcnt" databasetype="float" mandatory="0" defaultvaluesql=""/>
			<field datamember="tdotraderdisc" storemember="tdotraderdisc" databasetype="float" mandatory="0" defaultvaluesql=""/>
			<field datamember="tdopaymentdiscpcnt" storemember="tdopaymentdiscpcnt" databasetype="float" mandatory="0" defaultvaluesql=""/>
			<field datamember="tdopaymentdisc" storemember="tdopaymentdisc" databasetype="float" mandatory="0" defaultvaluesql=""/>
			<field datamember="sdtid" storemember="sdtid" databasetype="int" mandatory="1" defaultvaluesql="0"/>
			<field datamember="doccomment" storemember="doccomment" databasetype="nvarchar" mandatory="0" defaultvaluesql=""/>
			<field datamember="dockatahorisidate" storemember="dockatahorisidate" databasetype="nvarchar" mandatory="0" defaultvaluesql=""/>
			<field datamember="docrequestdate" storemember="docrequestdate" databasetype="nvarchar" mandatory="0" defaultvaluesql=""/>
			<field datamember="udfchar1" storemember="udfchar1" databasetype="nvarchar" mandatory="1" defaultvaluesql="Standard"/>
		</fields>
		<UI lang="EN">
			<section title="Στοιχεία Πελάτη" order="1">
				<item validation="" title="Επωνυμία Πελάτη" datamember="cusname" pocketbiztype="text" format="" editable="0" order ="1" multiline="1"/>
				<item validation="" title="Κωδικός Πελάτη" datamember="cuscode" pocketbiztype="text" format="" editable="0" order ="2" multiline="0"/>
			</section>
			<section title="Στοιχεία Παραστατικού" order="2">
				<item validation="" title="Τύπος Παραστατικού" datamember="sdtid" pocketbiztype="sql" format="" editable="0" order ="1" sql="select sdtid as storevalue, sdtdescription as displayvalue from sdt" />
				<item validation="" title="Ημερομηνία Καταχώρησης" datamember="dockatahorisidate" pocketbiztype="date" format="dd/MM/yyyy" editable="0" order ="2" />
				<item validation="" title="Σχόλια" datamember="doccomment" pocketbiztype="text" format="" editable="1" order="5" multiline="1"/>
				<item validation="" title="Τρόπος Πληρωμής" datamember="cpmid" pocketbiztype="sql" format="" editable="1" order="6" multiline="1" sql="select cpmid as storevalue, cpmtitle  as displayvalue from cpm order by cpmcode" />
			</section>
		</UI>
	</header>
	<model>
		<sql>
			<query type="offline" select="stiname ||codcode as stinamecode,STI.stiname, STI.codcode, tblinvdetail.udfchar1, tblinvdetail.freeqty, tblinvdetail.udffloat1, loadqty-salesqty+returnqty-tblVehicleStock.expiredqty as currentstock,ssdnetunitprice,actualRange.stpitemdiscpcnt as Itemdisc,actualRange.stppricelistdiscpcnt as Prcdisc,tblinvdetail.Disc1pcnt,tblinvdetail.ssdnetvalue " fromSTI="inner join tblVehicleStock on STI.stiid=tblVehicleStock.stiid and ifnull(tblVehicleStock.IsDeleted,0) = 0 and ifnull(tblVehicleStock.IsUnloaded,0) = 0 inner join STP actualRange on sti.stiid=actualRange.stiid and actualRange.PSTID IN (SELECT PSTID FROM CUS WHERE CUSID=$CUSID$) " range="inner join tblcusstirange on sti.stiid=tblcusstirange.stiid and tblcusstirange.cusid=$CUSID$ " where=" LoadQty-SalesQty+ReturnQty-ifnull(tblVehicleStock.Expiredqty,0)+ifnull(stdqtya,0)&gt;0  " groupby="" orderby="STI.codcode"/>
		</sql>
		<fields>
			<field datamember="stinamecode" databasetype="nvarchar" pocketbiztype="TEXT" editable="0"/>
			<field datamember="stiname" databasetype="nvarchar" pocketbiztype="TEXT" editable="0"/>
			<field datamember="stdqtyA" databasetype="float" pocketbiztype="quantity" editable="1"/>
			<field datamember="stdqtyB" databasetype="float" pocketbiztype="quantity" editable="1"/>
			<field datamember="udfchar1" databasetype="nvarchar" pocketbiztype="sql" editable="1" sql="select ''mpla'' as displayvalue, ''mplo'' as storevalue union select ''mpli'' as displayvalue, ''mple'' as storevalue"/>
			<field datamember="codcode" databasetype="nvarchar" pocketbiztype="TEXT" editable="1"/>
			<field datamember="cusid" databasetype="nvarchar" pocketbiztype="TEXT" editable="1"/>
			<field datamember="cpmid" databasetype="nvarchar" pocketbiztype="TEXT" editable="1"/>
			<field datamember="currentstock" databasetype="int" pocketbiztype="quantity" editable="1"/>
			<field datamember="wrhid" databasetype="int" pocketbiztype="TEXT" editable="0"/>
			<field datamember="linenumber" databasetype="int" pocketbiztype="TEXT" editable="0"/>
			<field datamember="invdetailid" databasetype="int" pocketbiztype="TEXT" editable="0"/>
			<field datamember="vatid" databasetype="int" pocketbiztype="TEXT" editable="0"/>
			<field datamember="invmasterid" databasetype="int" pocketbiztype="TEXT" editable="0"/>
			<field datamember="stiid" databasetype="int" pocketbiztype="TEXT" editable="0"/>
			<field datamember="Itemdisc" storemember="Itemdisc" databasetype="float" pocketbiztype="discount" editable="0"/>
			<field datamember="Prcdisc" storemember="Prcdisc" databasetype="float" pocketbiztype="discount" editable="0"/>
			<field datamember="Disc1pcnt" storemember="Disc1pcnt" databasetype="float" pocketbiztype="discount" editable="1"/>
			<field datamember="ssdunitprice"  databasetype="float" pocketbiztype="TEXT" editable="0"/>
			<field datamember="ssdnetvalue"  databasetype="float" pocketbiztype="TEXT" editable="0"/>
		</fields>
		<basket>
			<grid>
				<headers freezecolumns="1" height="100" textsize="14"/>
				<rows>
					<row height="100" textsize="16"/>
				</rows>
				<columns>
					<column order="1" title="Είδος" datamember="stinamecode" sortable="1" filterable="1" width="350" widgettype="HTML">
						<widget align = "LEFT"/>
					</column>
					<column order="3" title="Ποσότητα" datamember="stdqtyA" sortable="0" filterable="0" width="80" widgettype="QTY">
						<widget align = "CENTER" beforecomma="4" aftercomma="0" showunderbar="1"/>
					</column>
					<column order="2" title="Στοκ" datamember="currentstock" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="4" aftercomma="0" showunderbar="1"/>
					</column>
					<column order="4" title="Τιμή" datamember="ssdunitprice" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
					<column order="5" title="Έκπ. 1" datamember="Itemdisc" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
					<column order="6" title="Έκπ.2" datamember="Prcdisc" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
					<column order="7" title="Έκπ.3" datamember="Disc1pcnt" sortable="0" filterable="0" width="100" widgettype="NUMERIC">
						<widget align = "CENTER" beforecomma="3" aftercomma="2" showunderbar="1"/>
					</column>
					<column order="8" title="Αξία" datamember="ssdnetvalue" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
				</columns>
			</grid>
		</basket>
		<catalogue>
			<grid>
				<headers freezecolumns="1" height="100" textsize="12"/>
				<rows>
					<row height="70" textsize="14"/>
				</rows>
				<columns>
					<column order="1" title="Είδος" datamember="stinamecode" sortable="1" filterable="1" width="350" widgettype="HTML">
						<widget align = "LEFT"/>
					</column>
					<column order="3" title="Πος." datamember="stdqtyA" sortable="0" filterable="0" width="80" widgettype="QTY">
						<widget align = "CENTER" beforecomma="4" aftercomma="0" showunderbar="1"/>
					</column>
					<column order="2" title="Στοκ" datamember="currentstock" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="4" aftercomma="0" showunderbar="0"/>
					</column>
					<column order="4" title="Τιμή" datamember="ssdunitprice" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
					<column order="5" title="Έκπ. 1" datamember="Itemdisc" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
					<column order="6" title="Έκπ.2" datamember="Prcdisc" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
					<column order="7" title="Έκπ.3" datamember="Disc1pcnt" sortable="0" filterable="0" width="100" widgettype="NUMERIC">
						<widget align = "CENTER" beforecomma="3" aftercomma="2" showunderbar="1"/>
					</column>
					<column order="8" title="Αξία" datamember="ssdnetvalue" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="1" showunderbar="0"/>
					</column>
				</columns>
			</grid>
		</catalogue>
		<summary>
			<summaryitem group="1" displaytext="Ποσότητα: " token="$tdoqtya$" order="1" pocketbiztype="quantity" format="" editable="0"/>
			<summaryitem group="1" displaytext="Σύνολο προ ΦΠΑ: " token="$tdonetstock$" order="2" pocketbiztype="text" format="" editable="0" sql="" defaultvaluesql="0"/>
			<summaryitem group="2" displaytext="Σύνολο ΦΠΑ: " token="$tdovatstock$" order="1" pocketbiztype="text" format="" editable="0" sql="" defaultvaluesql="0"/>
			<summaryitem group="2" displaytext="Σύνολο με ΦΠΑ: " token="$tdosumvalue$" order="2" pocketbiztype="text" format="" editable="0" sql="" defaultvaluesql="0"/>
		</summary>
		<ProductInfo>
			<productInfoBanner query="SELECT TBLMEDIA.MediaID,'''' as DocImageID,DateModified,URI, FileName as Description,          islocalfile, filename from tblmedia INNER JOIN CustomMediaFilesSTIRelation ON tblmedia.MEDIAID=CustomMediaFilesSTIRelation.MEDIAID          WHERE CustomMediaFilesSTIRelation.STIID=$STIID$          and ifnull(CustomMediaFilesSTIRelation.isdefault,0)=1 "/>
			<productInfoSql>
				<offline query="SELECT ''Κωδικός'' AS title  ,codcode AS value  ,10 AS position  ,''Πληροφορίες'' AS [Group] FROM sti WHERE stiid = $STIID$  UNION ALL  SELECT ''Περιγραφή'' AS title  ,stiname AS value  ,20 AS position  ,''Πληροφορίες'' AS [Group] FROM sti WHERE stiid = $STIID$  UNION ALL  SELECT ''Τιμή'' AS title  ,ifnull(STPGROSSPRICE, 0) AS value  ,40 AS position  ,''Πληροφορίες'' AS [Group] FROM sti INNER JOIN STP ON STI.STIID = STP.STIID WHERE STI.stiid = $STIID$  AND stp.pstid = (select pstid from cus where cusid=$CUSID$)  UNION ALL  SELECT ''Τεμάχια'' AS title  ,ifnull(stiratioto, 0) AS value  ,210 AS position  ,''Πληροφορίες'' AS [Group] FROM sti WHERE STI.stiid = $STIID$ ORDER BY position "/>
				<online query=""/>
			</productInfoSql>
			<ItemsMediaSQL query="SELECT TBLMEDIA.MediaID,'''' as DocImageID,DateModified,URI, FileName as Description,                     islocalfile, filename from tblmedia INNER JOIN CustomMediaFilesSTIRelation ON tblmedia.MEDIAID=CustomMediaFilesSTIRelation.MEDIAID                      WHERE CustomMediaFilesSTIRelation.STIID = $STIID$ "/>
		</ProductInfo>
	</model>
</AndroidLayout>', NULL, NULL, NULL);
