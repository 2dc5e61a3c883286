-- The user's rows the screens of the order screen's menu and of the main app work on (documents
-- list, collection deposit, sets, product suggestion, PDF catalogue), on top of base.sql.
--
--   documents of salesman 1: 5001 van sales invoice TDA 148 (printed, cash, 6 x orange juice,
--   stock taken), 5002 sales order, still a draft (2 x chips), 5003 van sales invoice TDA 149
--   (cash, 25.00)
--   cancelling document type 12 'ATDA' for the van sales invoice (tblAkirotika), series 22
--   Configuration: the documents list the main app's dashboard opens; the collection deposit of
--   the cash collected on the salesman's invoices

-- The van stock after invoice 5001
UPDATE tblVehicleStock SET salesqty = 6 WHERE vehiclestockid = 'VS-1001';
UPDATE SDT SET printoutid = '7' WHERE sdtid = 10;

-- The cancelling document type of the van sales invoice, on the salesman's vehicle
INSERT INTO DOS (dosid, doscode) VALUES (22, 'ATDA');
INSERT INTO SEN (senid, dosid, number, lastupdate, replid) VALUES (3, 22, 4, '2024-03-01', NULL);
INSERT INTO SDT (sdtid, sdtcode, sdtdescription, sdtprintdescr, sdtupdqty, sdtupdvalue, pstid, allowset, checkstock,
                 allowprint, allowdelete, issuenextsdtid, printoutid, debitprintout, debitprintoutid, usedocreason, copies,
                 configuration, productsxml)
VALUES (12, 'ATDA', 'Van sales invoice cancellation', 'CANCELLATION', 1, -1, 1, 0, 0,
        1, 0, NULL, '8', 0, '', 1, 1, NULL, NULL);
INSERT INTO STS (sdtid, dosid, vehicleid) VALUES (12, 22, 7);
INSERT INTO tblAkirotika (akirotikaid, normalid, cancelid) VALUES (1, 10, 12);

-- Documents
INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,
                          doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isprinted,
                          isdeleted, blockorder, replid, totallines, tdoqtya, tdonetstock, tdovatstock, tdosumvalue)
VALUES (5001, 1, 21, 11, 10, 20, 148, '2024-03-04', '2024-03-04', '2024-03-04', 100, 1, 2, 3, 0, 0, 1,
        0, 0, NULL, 1, 6, 9.00, 1.17, 10.17);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssdvatpcnt, ssdvatvalue, ssdnetvalue,
                          ssdsumvalue, updqtya, hasaffectedstock, issynced)
VALUES (60001, 5001, 1, 1001, 1, 3, 2, 6, 1, 12, 1.50, 1.50, 13, 1.17, 9.00, 10.17, -1, 1, 0);
INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,
                          doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isprinted,
                          isdeleted, blockorder, replid, totallines, tdoqtya, tdonetstock, tdovatstock, tdosumvalue)
VALUES (5002, 1, 21, 11, 11, 21, 0, '2024-03-04', '2024-03-04', '2024-03-04', 100, 1, 1, 3, 1, 0, 0,
        0, 0, NULL, 1, 2, 2.16, 0.52, 2.68);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssdvatpcnt, ssdvatvalue, ssdnetvalue,
                          ssdsumvalue, updqtya, hasaffectedstock, issynced)
VALUES (60002, 5002, 1, 1003, 1, 3, 1, 2, 1, 20, 1.20, 1.08, 24, 0.52, 2.16, 2.68, 0, 0, 0);

INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,
                          doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isprinted,
                          isdeleted, blockorder, replid, totallines, tdoqtya, tdonetstock, tdovatstock, tdosumvalue)
VALUES (5003, 1, 22, 12, 10, 20, 149, '2024-03-05', '2024-03-05', '2024-03-05', 100, 1, 2, 3, 0, 0, 1,
        0, 0, NULL, 1, 20, 19.38, 5.62, 25.00);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssdvatpcnt, ssdvatvalue, ssdnetvalue,
                          ssdsumvalue, updqtya, hasaffectedstock, issynced)
VALUES (60003, 5003, 1, 1003, 1, 3, 1, 20, 1, 20, 1.20, 1.08, 24, 5.62, 19.38, 25.00, -1, 1, 0);

-- The documents list of the main app's dashboard: the salesman's documents, report 53 for each
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('DASHBOARDINVOICESLISTCONFIGXML',
'<InvoicesListConfig>
  <sql>
    <query type="offline" select="tblInvMaster.dockatahorisidate, CUS.cusname, SDT.sdtcode, tblInvMaster.tdosumvalue, ''53'' as viewdocumentreportid"
           from=" INNER JOIN CUS ON CUS.cusid = tblInvMaster.cusid " where="tblInvMaster.slmid = $SLMID$"
           groupby="" orderby="tblInvMaster.invmasterid"/>
  </sql>
  <grid>
    <headers freezecolumns="1" height="50" textsize="14"/>
    <rows>
      <row height="50" textsize="14"/>
    </rows>
    <columns>
      <column order="1" title="Date" datamember="dockatahorisidate" sortable="1" filterable="0" width="150" widgettype="TEXT">
        <widget align="LEFT"/>
      </column>
      <column order="2" title="Customer" datamember="cusname" sortable="1" filterable="1" width="250" widgettype="TEXT">
        <widget align="LEFT"/>
      </column>
      <column order="3" title="Type" datamember="sdtcode" sortable="0" filterable="0" width="80" widgettype="TEXT">
        <widget align="CENTER"/>
      </column>
      <column order="4" title="Number" datamember="docnumber" sortable="0" filterable="0" width="80" widgettype="TEXT">
        <widget align="CENTER"/>
      </column>
      <column order="5" title="Total" datamember="tdosumvalue" sortable="0" filterable="0" width="100" widgettype="TEXT">
        <widget align="RIGHT"/>
      </column>
    </columns>
  </grid>
</InvoicesListConfig>', NULL, NULL, NULL);

-- The collection deposit: the cash invoices not deposited yet (a cancelled one comes excluded)
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('COLLECTIONDEPOSITSQL',
'SELECT tblInvMaster.invmasterid, tblInvMaster.docnumber, CUS.cusname, tblInvMaster.tdosumvalue,
        CASE WHEN tblInvMaster.docidakirotiko IS NULL THEN 0 ELSE 1 END AS isakiromeno
   FROM tblInvMaster INNER JOIN CUS ON CUS.cusid = tblInvMaster.cusid
  WHERE tblInvMaster.cpmid = 2 AND tblInvMaster.sdtid = 10 AND ifnull(tblInvMaster.asdraft, 0) = 0
    AND tblInvMaster.invmasterid NOT IN (SELECT CDDInvmasterID FROM tblCollectionDepositDetail)
  ORDER BY tblInvMaster.invmasterid', NULL, NULL, NULL);
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('COLLECTIONDEPOSITXML',
'<grid>
  <headers freezecolumns="1" height="50" textsize="14"/>
  <rows>
    <row height="50" textsize="14"/>
  </rows>
  <columns>
    <column order="1" title="Number" datamember="docnumber" sortable="0" filterable="0" width="100" widgettype="TEXT">
      <widget align="CENTER"/>
    </column>
    <column order="2" title="Customer" datamember="cusname" sortable="0" filterable="0" width="250" widgettype="TEXT">
      <widget align="LEFT"/>
    </column>
    <column order="3" title="Amount" datamember="tdosumvalue" sortable="0" filterable="0" width="100" widgettype="TEXT">
      <widget align="RIGHT"/>
    </column>
  </columns>
</grid>', NULL, NULL, NULL);

-- Product sets: a breakfast pack (2 orange juices, 1 chips) and a water pack (6 waters); the
-- order screen adds a set's lines as one set
INSERT INTO tblSets (setid, descr) VALUES (1, 'Breakfast pack');
INSERT INTO tblSets (setid, descr) VALUES (2, 'Water pack');
INSERT INTO tblSetsDetail (setdetailid, setid, stiid, qty, sellprice, setdisc1, setdisc2, isgift) VALUES (1, 1, 1001, 2, 1.50, 0, 0, 0);
INSERT INTO tblSetsDetail (setdetailid, setid, stiid, qty, sellprice, setdisc1, setdisc2, isgift) VALUES (2, 1, 1003, 1, 1.20, 0, 0, 0);
INSERT INTO tblSetsDetail (setdetailid, setid, stiid, qty, sellprice, setdisc1, setdisc2, isgift) VALUES (3, 2, 1002, 6, 0.40, 0, 0, 0);
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('SETS_AS_ONE', '1', NULL, NULL, NULL);

-- The beverages' PDF catalogue (downloaded by the main app into <working folder>/Media/900-beverages.pdf)
INSERT INTO tblMedia (MediaID, FileName, URI, IsLocalFile, Downloaded, DateModified, filetype)
VALUES (900, 'beverages.pdf', 'http://media.example/beverages.pdf', 1, 1, '2024-03-01', 'pdf');
UPDATE CTG SET iconmediaid = 900 WHERE ctgid = 1;

-- The order layout gets the product suggestion (what the customer bought before, at the quantity
-- bought), the PDF catalogues of the categories with their quick entry, the sets, and what copying
-- a document's lines takes (the product's ratios from STI)
UPDATE Configuration SET configvalue = replace(configvalue, '</AndroidLayout>',
'	<ProductSuggestion title="Bought before" isCloned="NEVER">
		<sql selectSuggest="sug.suggestedqty"
		     innerjoin="(SELECT tblInvDetail.stiid AS sugstiid, max(tblInvDetail.stdqtya) AS suggestedqty FROM tblInvDetail INNER JOIN tblInvMaster ON tblInvMaster.invmasterid = tblInvDetail.invmasterid WHERE tblInvMaster.cusid = $CUSID$ AND ifnull(tblInvMaster.asdraft, 0) = 0 GROUP BY tblInvDetail.stiid) sug ON sug.sugstiid = STI.stiid"/>
		<fields>
			<field datamember="suggestedqty" databasetype="float" pocketbiztype="quantity" editable="0"/>
		</fields>
		<grid>
			<headers freezecolumns="1" height="50" textsize="14"/>
			<rows>
				<row height="50" textsize="14"/>
			</rows>
			<columns>
				<column order="1" title="Είδος" datamember="stinamecode" sortable="0" filterable="0" width="200" widgettype="TEXT">
					<widget align="LEFT"/>
				</column>
				<column order="2" title="Προτ." datamember="suggestedqty" sortable="0" filterable="0" width="80" widgettype="TEXT">
					<widget align="CENTER"/>
				</column>
			</columns>
		</grid>
		<mapping>
			<datamember productsuggestion="suggestedqty" model="stdqtyA"/>
		</mapping>
	</ProductSuggestion>
	<MediaCategory>
		<MediaSql>
			<MediaQuery type="offline" select="tblMedia.MediaID AS mediaid, CTG.ctgdescr AS descr, tblMedia.FileName AS filename, tblMedia.IsLocalFile AS islocalfile, tblMedia.URI AS uri, CTG.ctgoutline AS outline"
			            from="CTG INNER JOIN tblMedia ON tblMedia.MediaID = CTG.iconmediaid" where="tblMedia.filetype = ''pdf''" groupby="" orderby="CTG.ctgoutline"/>
		</MediaSql>
		<fastentry>
			<description title="Από τον κατάλογο" showDatamember="stiname"/>
			<fastEntryRows>
				<fastEntryRow text="Κωδικός" datamember="codcode" type="TEXT" useInSearch="1"/>
				<fastEntryRow text="Ποσότητα" datamember="stdqtyA" type="INT" useInSearch="0"/>
			</fastEntryRows>
		</fastentry>
	</MediaCategory>
	<sets>
		<setselectionquery type="offline" select="(SELECT count(*) FROM tblSetsDetail WHERE tblSetsDetail.setid = tblSets.setid) || '' products'' AS details" orderby="tblSets.setid"/>
		<setdetailsquery selectSet="tblSetsDetail.qty AS setqty" innerjoin="tblSetsDetail ON tblSetsDetail.stiid = STI.stiid"/>
		<fields>
			<field datamember="setqty" databasetype="float" pocketbiztype="quantity" editable="0"/>
		</fields>
		<grid>
			<headers freezecolumns="1" height="50" textsize="14"/>
			<rows>
				<row height="50" textsize="14"/>
			</rows>
			<columns>
				<column order="1" title="Είδος" datamember="stinamecode" sortable="0" filterable="0" width="200" widgettype="TEXT">
					<widget align="LEFT"/>
				</column>
				<column order="2" title="Ποσ. σετ" datamember="setqty" sortable="0" filterable="0" width="80" widgettype="TEXT">
					<widget align="CENTER"/>
				</column>
			</columns>
		</grid>
		<mapping>
			<datamember editsetfield="setqty" model="stdqtyA"/>
		</mapping>
	</sets>
	<copy mode="add">
		<sql>
			<query type="offline" select="tblInvDetail.stdqtya, tblInvDetail.stiid, STI.stiratiofrom, STI.stiratioto, tblInvDetail.vatid, tblInvDetail.ssdunitprice, tblInvDetail.ssdvatpcnt, tblInvDetail.ssdvatvalue"
			       from="tblInvDetail INNER JOIN STI ON STI.stiid = tblInvDetail.stiid" where="tblInvDetail.invmasterid = $COPYDOCUMENTID$"/>
		</sql>
		<mapping>
			<field from="stdqtya" to="stdqtya"/>
			<field from="stiid" to="stiid"/>
			<field from="stiratiofrom" to="stiratiofrom"/>
			<field from="stiratioto" to="stiratioto"/>
			<field from="vatid" to="vatid"/>
			<field from="ssdunitprice" to="ssdunitprice"/>
			<field from="ssdvatpcnt" to="ssdvatpcnt"/>
			<field from="ssdvatvalue" to="ssdvatvalue"/>
		</mapping>
	</copy>
</AndroidLayout>') WHERE configcode = 'salesconfig';

-- The documents list of the order screen's menu: the customer's saved documents, to copy from
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('COPYINVOICESLISTCONFIGXML',
'<InvoicesListConfig>
  <sql>
    <query type="offline" select="tblInvMaster.dockatahorisidate, SDT.sdtcode, tblInvMaster.tdosumvalue"
           from="" where="ifnull(tblInvMaster.cusid, 0) = $CUSID$ AND ifnull(tblInvMaster.asdraft, 0) = 0"
           groupby="" orderby="tblInvMaster.invmasterid"/>
  </sql>
  <grid>
    <headers freezecolumns="1" height="50" textsize="14"/>
    <rows>
      <row height="50" textsize="14"/>
    </rows>
    <columns>
      <column order="1" title="Date" datamember="dockatahorisidate" sortable="0" filterable="0" width="150" widgettype="TEXT">
        <widget align="LEFT"/>
      </column>
      <column order="2" title="Number" datamember="docnumber" sortable="0" filterable="0" width="80" widgettype="TEXT">
        <widget align="CENTER"/>
      </column>
      <column order="3" title="Total" datamember="tdosumvalue" sortable="0" filterable="0" width="100" widgettype="TEXT">
        <widget align="RIGHT"/>
      </column>
    </columns>
  </grid>
</InvoicesListConfig>', NULL, NULL, NULL);
