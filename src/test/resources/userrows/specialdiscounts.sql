-- The user's rows for special discounts on a new order, on top of base.sql:
--
--   the customer's trader discount is 8% and its payment method (cash) gives 3%
--   product K (K001, 5.60, VAT 24%) has a price-list discount of 2% and is in no discount group
--   chips are in discount group 7, which gets a special discount 4% into disc2pcnt from 3 pieces;
--   the row leaves disc2field and discperc2 empty (special discounts on: SPECIALDISCOUNTS 2)

UPDATE CUS SET cusdiscount = 8 WHERE cusid = 100;
UPDATE CPM SET cpmdiscountpcnt = 3 WHERE cpmid = 2;

INSERT INTO STI (stiid, codcode, stiname, factorycode, vatid, ctgid, uniida, uniidb, stiratiofrom, stiratioto, packagingqty,
                 weight, price, stidiscount, efk, DiscGroupID, defaultqtya, stiblock)
VALUES (1004, 'K001', 'Olive oil 1L', 'F-1004', 1, 1, 1, 2, 12, 1, 1, 1.0, 5.60, 0, 0, NULL, 1, 0);
INSERT INTO STP (stiid, pstid, curid, wrhid, stpgrossprice, stpretailprice, stpitemdiscpcnt, stppricelistdiscpcnt) VALUES (1004, 1, 1, 3, 5.60, 7.50, 0, 2);
INSERT INTO tblcusstirange (cusid, stiid) VALUES (100, 1004);
INSERT INTO tblVehicleStock (vehiclestockid, linenumber, stiid, wrhid, slmid, uniid, loadcode, loadqty, salesqty, returnqty,
                             freshqty, expiredqty, reservedqty, isunloaded, isdeleted, lastupdatedon, replid)
VALUES ('VS-1004', 4, 1004, 3, 1, 1, 'L240301', 24, 0, 0, 0, 0, 0, 0, 0, '2024-03-01', NULL);

UPDATE STI SET DiscGroupID = 7 WHERE stiid = 1003;
INSERT INTO tblDiscounts (discountid, discountgrouptypeid, descr, discperc1, discperc2, disc1way, disc2way, discvalue1,
                          discvalue2, disc1field, disc2field, fromqty, price, discountkind, discountgroupjoinfield1value,
                          discountgroupjoinfield2value, discountgroupjoinfield3value, discountgroupjoinfield4value)
VALUES (1, 1, 'Snacks from 3', 4, NULL, 0, 0, NULL, NULL, 'disc2pcnt', NULL, 3, NULL, 1, '7', NULL, NULL, NULL);
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('SPECIALDISCOUNTS', '2', NULL, NULL, NULL);
