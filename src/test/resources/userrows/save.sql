-- The user's rows for saving orders (J8, J9, J19, J21) and for the scripts (J18), on top of
-- base.sql:
--
--   'salesconfig': udfchar1 of the header is not mandatory here (the default layout asks for it
--   but shows no field for it)
--   document type 10 issues a follow-up delivery note, document type 13 'DA' (series 23 'DA');
--   both are printed by the printing app (printouts 7 and 9)

UPDATE Configuration SET configvalue = replace(configvalue, 'mandatory="1" defaultvaluesql="Standard"', 'mandatory="0" defaultvaluesql="Standard"')
WHERE configcode = 'salesconfig';

-- The van sales invoice issues a delivery note after it, and both have printouts
INSERT INTO DOS (dosid, doscode) VALUES (23, 'DA');
INSERT INTO SEN (senid, dosid, number, lastupdate, replid) VALUES (4, 23, 70, '2024-03-01', NULL);
INSERT INTO SDT (sdtid, sdtcode, sdtdescription, sdtprintdescr, sdtupdqty, sdtupdvalue, pstid, allowset, checkstock,
                 allowprint, allowdelete, issuenextsdtid, printoutid, debitprintout, debitprintoutid, usedocreason, copies,
                 configuration, productsxml)
VALUES (13, 'DA', 'Delivery note', 'DELIVERY NOTE', 0, 0, 1, 1, 0,
        1, 1, NULL, '9', 0, '', 0, 1, NULL, NULL);
INSERT INTO STS (sdtid, dosid, vehicleid) VALUES (13, 23, 7);
UPDATE SDT SET issuenextsdtid = 13, printoutid = '7' WHERE sdtid = 10;

-- A sales order saved earlier and not yet synchronised: 10 bottles of mineral water
INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,
                          doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isprinted,
                          isdeleted, blockorder, replid, totallines, tdoqtya, tdonetstock, tdovatstock, tdosumvalue)
VALUES (5020, 1, 21, 11, 11, 21, 40, '2024-03-05', '2024-03-05', '2024-03-05', 100, 1, 2, 3, 0, 0, 0,
        0, 0, NULL, 1, 10, 3.72, 0.48, 4.20);
INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,
                          stiratioto, ssdunitprice, ssdnetunitprice, ssdvatpcnt, ssdvatvalue, ssdnetvalue, ssdgrossvalue,
                          ssdsumvalue, updqtya, hasaffectedstock, issynced)
VALUES (60020, 5020, 1, 1002, 1, 3, 2, 10, 1, 24, 0.40, 0.40, 13, 0.48, 3.72, 4.00, 4.20, 0, 0, 0);

-- The scripts of the van sales invoice (tblCodeUnits, code unit 'andSalesOrderPlus'), switched off
-- until a test switches one on (CUInactive = 0):
--   1: a changed quantity tells how many of the product the van holds; choosing the credit
--      payment method writes a note into the comment; a credit invoice over 30.00 needs a
--      warning to be confirmed before it is saved
--   2: every save asks the authorisation server first
INSERT INTO tblCodeUnits (CodeUnitID, CUName, CUCode, CULanguage, CUType, CUInactive, DocumentTypeID) VALUES (1, 'andSalesOrderPlus',
'function CatalogueOnAfterChanged(rowIndex, product, datamember) {
    var stock = query("select cast(loadqty - salesqty as integer) from tblVehicleStock where stiid = " + product.getStiid());
    showAlert(product.getSticode() + ": " + stock[0][0] + " in the van");
}
function HeaderPropertyChanged(headerData) {
    if (datamember() != "doccomment" && headerData.getcpmid() == 1) {
        informHeader("doccomment", "Credit: pay within 30 days");
    }
    return true;
}
function ActivityOnBeforeSave(headerData) {
    if (headerData.getcpmid() == 1 && headerData.getTdoSumValue().doubleValue() > 30) {
        showWarning("Credit invoices over 30.00 need the manager''s approval");
        return false;
    }
    return true;
}', 'javascript', 'MODULE', 1, '10');
INSERT INTO tblCodeUnits (CodeUnitID, CUName, CUCode, CULanguage, CUType, CUInactive, DocumentTypeID) VALUES (2, 'andSalesOrderPlus',
'function ActivityOnBeforeSave(headerData) {
    protect();
    return false;
}', 'javascript', 'MODULE', 1, '10');
