-- The user's rows for stock alignment on save (J19), on top of base.sql and save.sql:
--
--   the settings ALIGNSTOCK (align the van stock with the documents before a save) and
--   UNLOADINGXDTID (the warehouse document type of the van's unloading)
--   the van was last unloaded on 2024-03-01 (warehouse document of type 50)
--   van sales invoice 5030 of this visit, saved after that: 6 x orange juice, 2 x chips; the van
--   stock rows (base.sql) do not show those sales yet

INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('ALIGNSTOCK', '1', NULL, NULL, NULL);
INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('UNLOADINGXDTID', '50', NULL, NULL, NULL);
INSERT INTO tblWrhMaster (wrhmasterid, xdtid, dosid, docnumber, dockatahorisidate) VALUES (900, 50, NULL, 12, '2024-03-01');

INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,
                          doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isprinted,
                          isdeleted, blockorder, replid, totallines, tdoqtya, tdonetstock, tdovatstock, tdosumvalue)
VALUES (5030, 1, 21, 11, 10, 20, 150, '2024-03-05', '2024-03-05', '2024-03-05', 100, 1, 2, 3, 0, 0, 1,
        0, 0, NULL, 2, 8, 11.16, 1.69, 12.85);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssdvatpcnt, ssdvatvalue, ssdnetvalue, ssdgrossvalue,
                          ssdsumvalue, updqtya, hasaffectedstock, issynced, freshqty, expiredqty)
VALUES (60030, 5030, 1, 1001, 1, 3, 2, 6, 1, 12, 1.50, 1.50, 13, 1.17, 9.00, 9.00, 10.17, -1, 1, 0, 0, 0);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssdvatpcnt, ssdvatvalue, ssdnetvalue, ssdgrossvalue,
                          ssdsumvalue, updqtya, hasaffectedstock, issynced, freshqty, expiredqty)
VALUES (60031, 5030, 2, 1003, 1, 3, 1, 2, 1, 20, 1.20, 1.08, 24, 0.52, 2.16, 2.40, 2.68, -1, 1, 0, 0, 0);
