-- The user's rows for working an order on the order screen (catalogue, basket, discounts,
-- product info, fast entry), on top of base.sql:
--
--   categories: Beverages (1) with Juices (1.1) and Water (1.2), Snacks (2); orange juice is a
--   juice, mineral water a water, chips a snack
--   the customer's range no longer holds the mineral water
--   'salesconfig': the catalogue query narrows by the chosen category ($CTGOUTLINE$) and by the
--   extended filter "Product group", a tree of the categories ($CTGTREE$); the catalogue starts
--   on the customer's range (filter RangeSetting) and shows the VAT rate of each product

-- Categories and the products in them
INSERT INTO CTG (ctgid, ctgdescr, ctgidparent, ctgoutline, ctgparentindex, iconmediaid) VALUES (3, 'Juices', 1, '1.1', 0, NULL);
INSERT INTO CTG (ctgid, ctgdescr, ctgidparent, ctgoutline, ctgparentindex, iconmediaid) VALUES (4, 'Water', 1, '1.2', 1, NULL);
UPDATE STI SET ctgid = 3 WHERE stiid = 1001;
UPDATE STI SET ctgid = 4 WHERE stiid = 1002;

-- The customer does not buy the mineral water any more
DELETE FROM tblcusstirange WHERE cusid = 100 AND stiid = 1002;

-- The catalogue's query: the chosen category and the product group of the extended filter
UPDATE Configuration SET configvalue = replace(configvalue, '+ifnull(stdqtya,0)&gt;0  "',
'+ifnull(stdqtya,0)&gt;0 AND STI.ctgid IN (SELECT ctgid FROM CTG WHERE ctgoutline LIKE ''$CTGOUTLINE$%'') AND STI.ctgid IN (SELECT ctgid FROM CTG WHERE ctgoutline LIKE ''$CTGTREE$%'') "')
WHERE configcode = 'salesconfig';
UPDATE Configuration SET configvalue = replace(configvalue, '<field datamember="ssdnetvalue"  databasetype="float" pocketbiztype="TEXT" editable="0"/>',
'<field datamember="ssdnetvalue"  databasetype="float" pocketbiztype="TEXT" editable="0"/>
			<field datamember="ctgtree" databasetype="nvarchar" pocketbiztype="tree" editable="0" useinsearch="1" replacetoken="$CTGTREE$" filtertitle="Product group" sql="SELECT ctgid AS id, ctgdescr AS description, ctgoutline AS outline FROM CTG ORDER BY ctgoutline"/>')
WHERE configcode = 'salesconfig';

-- The catalogue starts on the customer's range and shows the VAT rate
UPDATE Configuration SET configvalue = replace(configvalue, '				</columns>
			</grid>
		</catalogue>',
'					<column order="9" title="ΦΠΑ %" datamember="ssdvatpcnt" sortable="0" filterable="0" width="60" widgettype="TEXT">
						<widget align = "CENTER" beforecomma="2" aftercomma="0" showunderbar="0"/>
					</column>
				</columns>
			</grid>
			<filters>
				<filter filtername="RangeSetting" selected="1" visible="1"/>
			</filters>
		</catalogue>')
WHERE configcode = 'salesconfig';

-- A draft van sales invoice 5020 the salesman goes on with, as the app left it: 6 x orange juice
-- (line 1), 2 x chips (line 2, with the special discount below), the customer's 5% and the cash
-- payment's 2% on each line; the salesman may give and reset line discounts (SLM_DISCOUNT 2)
INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,
                          doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isprinted,
                          isdeleted, blockorder, replid, totallines, tdotraderdiscpcnt, tdopaymentdiscpcnt, tdotraderdisc,
                          tdopaymentdisc, tdoqtya, tdoqtyb, tdogrossvalue, tdonetstock, tdovatstock, tdosumvalue)
VALUES (5020, 1, 21, 11, 10, 20, 0, '2024-03-05', '2024-03-05', '2024-03-05', 100, 1, 2, 3, 1, 0, NULL,
        0, 0, NULL, 2, 5, 2, 0.56, 0.21, 8, 0.6, 11.40, 10.33, 1.56, 11.89);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stdqtyb, stiratiofrom,
                          stiratioto, ssdunitprice, ssditemdiscpcnt, ssditemdisc, ssdtraderdiscpcnt, ssdtraderdisc,
                          ssdpaymentdiscpcnt, ssdpaymentdisc, ssdvatpcnt, ssdvatvalue, ssdnetvalue, ssdgrossvalue,
                          ssdsumvalue, lockeddiscount, updqtya, hasaffectedstock, issynced)
VALUES (60020, 5020, 1, 1001, 1, 3, 2, 6, 0.5, 12, 1, 1.50, 0, 0, 5, 0.45, 2, 0.17, 13, 1.09, 8.38, 9.00, 9.47, 0, 0, 0, 0);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stdqtyb, stiratiofrom,
                          stiratioto, ssdunitprice, ssditemdiscpcnt, ssditemdisc, ssdtraderdiscpcnt, ssdtraderdisc,
                          ssdpaymentdiscpcnt, ssdpaymentdisc, disc2pcnt, disc2, ssdvatpcnt, ssdvatvalue, ssdnetvalue,
                          ssdgrossvalue, ssdsumvalue, lockeddiscount, updqtya, hasaffectedstock, issynced)
VALUES (60021, 5020, 2, 1003, 1, 3, 1, 2, 0.1, 20, 1, 1.20, 10, 0.24, 5, 0.11, 2, 0.04, 3, 0.06, 24, 0.47, 1.95, 2.40, 2.42, 0, 0, 0, 0);
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('SLM_DISCOUNT', '2', NULL, NULL, NULL);

-- Discounts: the payment method is chosen in the summary (and in the discount dialog); chips are
-- in discount group 7, which gets a special discount 4 (disc2) of 3% (a percentage: no discount value) from
-- 1 pack (special discounts on: SPECIALDISCOUNTS 2)
UPDATE Configuration SET configvalue = replace(configvalue, '		</summary>',
'			<summaryitem group="3" displaytext="Τρόπος Πληρωμής: " token="$cpmid$" order="3" pocketbiztype="sql" format="" editable="1" sql="select cpmid as storevalue, cpmtitle as displayvalue from cpm order by cpmcode" defaultvaluesql=""/>
		</summary>')
WHERE configcode = 'salesconfig';
UPDATE STI SET DiscGroupID = 7 WHERE stiid = 1003;
INSERT INTO tblDiscounts (discountid, discountgrouptypeid, descr, discperc1, discperc2, disc1way, disc2way, discvalue1,
                          discvalue2, disc1field, disc2field, fromqty, price, discountkind, discountgroupjoinfield1value,
                          discountgroupjoinfield2value, discountgroupjoinfield3value, discountgroupjoinfield4value)
VALUES (1, 1, 'Snacks promotion', 3, NULL, 0, 0, NULL, NULL, 'disc2pcnt', NULL, 1, NULL, 1, '7', NULL, NULL, NULL);
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('SPECIALDISCOUNTS', '2', NULL, NULL, NULL);

-- Fast entry from the menu: a product code (searched when the field is left) and its quantity
UPDATE Configuration SET configvalue = replace(configvalue, '</AndroidLayout>',
'	<fastentry>
		<description title="Fast entry" showDatamember="stiname"/>
		<fastEntryRows>
			<fastEntryRow text="Code" datamember="codcode" type="text" useInSearch="1"/>
			<fastEntryRow text="Quantity" datamember="stdqtyA" type="int" useInSearch="0"/>
		</fastEntryRows>
	</fastentry>
</AndroidLayout>')
WHERE configcode = 'salesconfig';

-- Media of the orange juice: its leaflet (a PDF the main app has downloaded to
-- <working folder>/Media/900-orange-juice-leaflet.pdf; the test lays the file there); the media
-- queries of the product info also read each file's type
UPDATE Configuration SET configvalue = replace(configvalue, 'islocalfile, filename from tblmedia', 'islocalfile, filename, filetype from tblmedia')
WHERE configcode = 'salesconfig';
INSERT INTO tblMedia (MediaID, FileName, URI, IsLocalFile, Downloaded, DateModified, filetype)
VALUES (900, 'orange-juice-leaflet.pdf', 'http://media.example/900', 1, 1, '2024-03-01', 'pdf');
INSERT INTO CustomMediaFilesSTIRelation (mediaid, stiid, isdefault) VALUES (900, 1001, 1);
