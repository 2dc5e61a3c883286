-- The user's rows for the order screen's devices and services, on top of base.sql:
--
--   a draft van sales invoice 5010 for customer 100: 6 x orange juice (line 1), 2 x chips (line 2)
--   EAN barcodes of the three products (tblAltBarcodes), as the scanners read them
--   'salesconfig' with the online-discounts web service (<model><onlinediscounts>, REST with
--   JSON; its url is $DISCOUNTSURL$ until the test puts the address of its server there) and
--   the barcode scan (<scan>: the barcode's product gets one more of quantity A)

-- A draft document the salesman goes on with
INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,
                          doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isprinted,
                          isdeleted, blockorder, replid, totallines, tdoqtya, tdonetstock, tdovatstock, tdosumvalue)
VALUES (5010, 1, 21, 11, 10, 20, 0, '2024-03-05', '2024-03-05', '2024-03-05', 100, 1, 2, 3, 1, 0, 0,
        0, 0, NULL, 2, 8, 11.16, 1.69, 12.85);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssditemdiscpcnt, ssditemdisc, ssdvatpcnt,
                          ssdvatvalue, ssdnetvalue, ssdgrossvalue, ssdsumvalue, lockeddiscount, updqtya,
                          hasaffectedstock, issynced)
VALUES (60010, 5010, 1, 1001, 1, 3, 2, 6, 1, 12, 1.50, 1.50, 0, 0, 13, 1.17, 9.00, 9.00, 10.17, 0, 0, 0, 0);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssditemdiscpcnt, ssditemdisc, ssdvatpcnt,
                          ssdvatvalue, ssdnetvalue, ssdgrossvalue, ssdsumvalue, lockeddiscount, updqtya,
                          hasaffectedstock, issynced)
VALUES (60011, 5010, 2, 1003, 1, 3, 1, 2, 1, 20, 1.20, 1.08, 10, 0.24, 24, 0.52, 2.16, 2.40, 2.68, 0, 0, 0, 0);

-- EAN barcodes on the products' packs
INSERT INTO tblAltBarcodes (stiid, uniid, barcode, qtya) VALUES (1001, 1, '5201000010010', 1);
INSERT INTO tblAltBarcodes (stiid, uniid, barcode, qtya) VALUES (1002, 1, '5201000010027', 1);
INSERT INTO tblAltBarcodes (stiid, uniid, barcode, qtya) VALUES (1003, 1, '5201000010034', 1);

-- The online-discounts web service of the back office: it is sent the customer's code and the
-- lines (line number, product code, quantity A) and answers a discount percentage per line.
UPDATE Configuration SET configvalue = replace(configvalue, '</model>',
'	<onlinediscounts>
		<webservice url="$DISCOUNTSURL$" webservicetype="rest" requesttype="json" responsetype="json" username="" password="" isProxy="false" proxyResponseNode=""/>
		<header query="SELECT cus.cuscode FROM tblinvmaster INNER JOIN cus ON cus.cusid = tblinvmaster.cusid WHERE tblinvmaster.invmasterid = $ID$"
				request="{&quot;customer&quot;:&quot;$CUSCODE$&quot;,&quot;lines&quot;:[$DETAILS$]}"/>
		<detail query="SELECT tblinvdetail.linenumber, sti.codcode, tblinvdetail.stdqtya FROM tblinvdetail INNER JOIN sti ON sti.stiid = tblinvdetail.stiid WHERE tblinvdetail.invmasterid = $ID$ ORDER BY tblinvdetail.linenumber"
				request="{&quot;lineno&quot;:$LINENUMBER$,&quot;code&quot;:&quot;$CODCODE$&quot;,&quot;qty&quot;:$STDQTYA$}"/>
		<mapping detailslist="lines" detailitem="line" nlineno="lineno" disc1pcnt="disc1pcnt"/>
	</onlinediscounts>
	</model>')
WHERE configcode = 'salesconfig';

-- Barcode scan: the product of the scanned barcode gets one more of quantity A
UPDATE Configuration SET configvalue = replace(configvalue, '</AndroidLayout>',
'	<scan>
		<sql>
			<query type="offline" select="STI.stiid as stiid, IFNULL(tblAltBarcodes.qtya, 1) as qty" from="STI INNER JOIN tblAltBarcodes ON tblAltBarcodes.stiid = STI.stiid" where="tblAltBarcodes.barcode = ''$BARCODE$''"/>
		</sql>
		<mappingscan focusdatamember="stdqtyA">
			<datamemberscan scan="qty" model="stdqtyA" action="add"/>
		</mappingscan>
	</scan>
</AndroidLayout>')
WHERE configcode = 'salesconfig';
