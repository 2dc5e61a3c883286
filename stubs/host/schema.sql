-- Schema of the main app's SQLite database, as the sales-order plug-in sees it.
--
-- The main app (package gr.mivilin.merchandize) owns this database; the plug-in only reads and
-- writes it. MainAppStandIn creates it empty from this file: no rows here, tests load their own.
--
-- Every table and column below is named by the plug-in's own SQL (SELECT lists, WHERE/JOIN
-- clauses, INSERT/UPDATE column lists, ContentValues keys, the built-in default XMLs of
-- SalesConfigurationEntityFields / ConfigurationEntityFields). Columns that only the older code
-- generation uses are kept where they cost nothing.
--
-- Notes on the choices:
-- * SQLite returns a plain column's name as DECLARED here, and the code reads many results
--   through ContentValues (case-sensitive keys). So each column is declared in the case the code
--   reads it back: mostly lower case; a few mixed (CUS.DiscGroupID, PST.ReplVerify, tblMedia).
-- * The code often writes unqualified column names across joins (e.g. STI + tblInvDetail + STP +
--   VAT + tblVehicleStock in the product query). A column is therefore NOT repeated in a table
--   where that would make such a name ambiguous (tblInvDetail has no stiname/codcode, STS and DOS
--   have no sdt* columns, SLM has no wrhid, ...).
-- * Types: ids INTEGER, quantities/amounts/percentages REAL, codes/texts/dates TEXT.
-- * tblinvmasterBACKUP / tblinvdetailBACKUP are not here: the edit modes create them at run time
--   with CREATE TABLE ... AS SELECT and drop them later.
-- * LOCALSEN and INFORMATION_SCHEMA appear only in the old SQL-Server (online) statements.


-- ============================================================================================
-- Configuration and scripts
-- ============================================================================================

-- Settings per salesman / salesman type; configcode 'salesconfig' holds the order XML.
-- A value longer than one field continues in extraconfigvalue.
CREATE TABLE Configuration (
    configcode          TEXT,
    configvalue         TEXT,
    extraconfigvalue    TEXT,
    slmid               INTEGER,
    slmtype             INTEGER
);

-- JavaScript code units (e.g. 'andSalesOrderPlus').
CREATE TABLE tblCodeUnits (
    CodeUnitID          INTEGER PRIMARY KEY,
    CUName              TEXT,
    CUCode              TEXT,
    CULanguage          TEXT,
    CUType              TEXT,
    CUInactive          INTEGER DEFAULT 0,
    DocumentTypeID      TEXT
);

-- Id ranges handed to the device, one row per table (e.g. 'tblInvMaster', 'tblInvDetail').
-- The code names TableName and CurrentToGive; the range bounds are the four below.
CREATE TABLE srPDARange (
    TableName           TEXT PRIMARY KEY,
    PrimeFrom           INTEGER,
    PrimeTo             INTEGER,
    SecondaryFrom       INTEGER,
    SecondaryTo         INTEGER,
    CurrentToGive       INTEGER
);

-- Device log (old code).
CREATE TABLE tblPDALog (
    PDAlogid            INTEGER PRIMARY KEY,
    slmid               INTEGER,
    CreatedOn           TEXT,
    Type                TEXT,
    Comments            TEXT
);


-- ============================================================================================
-- Salesman, vehicle
-- ============================================================================================

CREATE TABLE SLM (
    slmid               INTEGER PRIMARY KEY,
    slmcode             TEXT,
    slmname             TEXT,
    slmtype             INTEGER,
    defaultsdtid        INTEGER
);

-- The salesman's vehicle; wrhid is the vehicle's warehouse.
CREATE TABLE Vehicles (
    vehicleid           INTEGER PRIMARY KEY,
    slmid               INTEGER,
    wrhid               INTEGER,
    plates              TEXT
);


-- ============================================================================================
-- Document types, series, numbering
-- ============================================================================================

-- Document type. configuration holds a JSON object that overrides Configuration values
-- (its key 'fiscalconfig' holds the fiscal XML).
CREATE TABLE SDT (
    sdtid               INTEGER PRIMARY KEY,
    sdtcode             TEXT,
    sdtdescription      TEXT,
    sdtprintdescr       TEXT,
    sdtupdqty           INTEGER DEFAULT 0,
    sdtupdvalue         INTEGER DEFAULT 0,
    pstid               INTEGER,
    allowset            INTEGER,
    checkstock          INTEGER,
    allowprint          INTEGER,
    allowdelete         INTEGER,
    issuenextsdtid      INTEGER,
    printoutid          TEXT,
    debitprintout       INTEGER,
    debitprintoutid     TEXT,
    usedocreason        INTEGER,
    copies              INTEGER,
    configuration       TEXT,
    productsxml         TEXT
);

-- Document type per vehicle -> document series.
CREATE TABLE STS (
    sdtid               INTEGER,
    dosid               INTEGER,
    vehicleid           INTEGER
);

-- Document series.
CREATE TABLE DOS (
    dosid               INTEGER PRIMARY KEY,
    doscode             TEXT
);

-- Last number given per series.
CREATE TABLE SEN (
    senid               INTEGER PRIMARY KEY,
    dosid               INTEGER,
    number              INTEGER,
    lastupdate          TEXT,
    replid              INTEGER
);

-- Cancelling document type for a normal one.
CREATE TABLE tblAkirotika (
    akirotikaid         INTEGER PRIMARY KEY,
    normalid            INTEGER,
    cancelid            INTEGER
);


-- ============================================================================================
-- Customers
-- ============================================================================================

CREATE TABLE LEE (
    leeid               INTEGER PRIMARY KEY,
    leename             TEXT
);

-- cusiddebit points to another CUS row (the debit customer).
CREATE TABLE CUS (
    cusid               INTEGER PRIMARY KEY,
    cuscode             TEXT,
    cusname             TEXT,
    leeid               INTEGER,
    pstid               INTEGER,
    cpmid               INTEGER,
    curid               INTEGER,
    wrhid               INTEGER,
    DiscGroupID         INTEGER,
    cusdiscount         REAL,
    cusvatstatus        INTEGER,
    cuspricebase        INTEGER,
    cusblacklist        INTEGER DEFAULT 0,
    adridmain           INTEGER,
    adriddest           INTEGER,
    cusiddebit          INTEGER
);

-- Payment method.
CREATE TABLE CPM (
    cpmid               INTEGER PRIMARY KEY,
    cpmcode             TEXT,
    cpmtitle            TEXT,
    cpmdiscountpcnt     REAL
);

-- Addresses and their transport method (old code).
CREATE TABLE ADR (
    adrid               INTEGER PRIMARY KEY,
    leeid               INTEGER,
    tpmid               INTEGER,
    adrstreet           TEXT,
    adrnumber           TEXT,
    adrdistrict         TEXT
);

CREATE TABLE TPM (
    tpmid               INTEGER PRIMARY KEY,
    tpmdescr            TEXT
);

-- Products a customer may buy (the 'range' join of the product query).
CREATE TABLE tblcusstirange (
    cusid               INTEGER,
    stiid               INTEGER
);


-- ============================================================================================
-- Products, prices, VAT, categories, units
-- ============================================================================================

CREATE TABLE STI (
    stiid               INTEGER PRIMARY KEY,
    codcode             TEXT,
    stiname             TEXT,
    factorycode         TEXT,
    vatid               INTEGER,
    ctgid               INTEGER,
    uniida              INTEGER,
    uniidb              INTEGER,
    stiratiofrom        REAL,
    stiratioto          REAL,
    packagingqty        REAL,
    weight              REAL,
    price               REAL,
    stidiscount         REAL,
    efk                 REAL,
    DiscGroupID         INTEGER,
    defaultqtya         REAL,
    stiblock            INTEGER,
    udfchar1            TEXT,
    udfchar2            TEXT,
    udfchar3            TEXT,
    udfchar4            TEXT,
    udfchar5            TEXT,
    udffloat1           REAL,
    udfint1             INTEGER,
    udfmon1             REAL
);

-- Price list.
CREATE TABLE PST (
    pstid               INTEGER PRIMARY KEY,
    pstdescr            TEXT,
    ReplVerify          INTEGER,
    isdisc              INTEGER
);

-- Price of a product in a price list.
CREATE TABLE STP (
    stiid               INTEGER,
    pstid               INTEGER,
    curid               INTEGER,
    wrhid               INTEGER,
    stpgrossprice       REAL,
    stpretailprice      REAL,
    stpitemdiscpcnt     REAL,
    stppricelistdiscpcnt REAL
);

CREATE TABLE VAT (
    vatid               INTEGER PRIMARY KEY,
    vatratenormal       REAL,
    vatratereduced      REAL
);

-- Product categories (tree through ctgidparent / ctgoutline).
CREATE TABLE CTG (
    ctgid               INTEGER PRIMARY KEY,
    ctgdescr            TEXT,
    ctgidparent         INTEGER,
    ctgoutline          TEXT,
    ctgparentindex      INTEGER,
    iconmediaid         INTEGER
);

-- Units (old code).
CREATE TABLE UNI (
    uniid               INTEGER PRIMARY KEY,
    uniname             TEXT,
    unishortname        TEXT
);

-- Alternative barcodes (old code).
CREATE TABLE tblAltBarcodes (
    stiid               INTEGER,
    uniid               INTEGER,
    barcode             TEXT,
    qtya                REAL
);


-- ============================================================================================
-- Order documents
-- ============================================================================================

CREATE TABLE tblInvMaster (
    invmasterid         INTEGER PRIMARY KEY,
    slmid               INTEGER,
    slmtaskid           INTEGER,
    visitid             INTEGER,
    sdtid               INTEGER,
    dosid               INTEGER,
    docnumber           INTEGER,
    dockatahorisidate   TEXT,
    doccreatedondate    TEXT,
    docekdosidate       TEXT,
    docrequestdate      TEXT,
    cusid               INTEGER,
    cusiddebit          INTEGER,
    adridlogistiriou    INTEGER,
    adridproorismou     INTEGER,
    curid               INTEGER,
    cpmid               INTEGER,
    wrhid               INTEGER,
    asdraft             INTEGER,
    issynced            INTEGER,
    isprinted           INTEGER,
    isdeleted           INTEGER,
    blockorder          INTEGER,
    replid              INTEGER,
    totallines          INTEGER,
    nextinvmasterid     INTEGER,
    previousinvmasterid INTEGER,
    docidakiromeno      INTEGER,
    docidakirotiko      INTEGER,
    docreason           TEXT,
    doccomment          TEXT,
    udfchar1            TEXT,
    tdotraderdiscpcnt   REAL,
    tdopaymentdiscpcnt  REAL,
    tdotraderdisc       REAL,
    tdopaymentdisc      REAL,
    tdoqtya             REAL,
    tdoqtyb             REAL,
    tdoweight           REAL,
    tdogrossvalue       REAL,
    tdonetstock         REAL,
    tdovatstock         REAL,
    tdosumvalue         REAL
);

-- Document lines. (In the main app stdqtya, stiid, stiratiofrom, stiratioto, vatid,
-- ssdunitprice, ssdvatpcnt and ssdvatvalue are NOT NULL, says CopyXmlParser; the stand-in
-- does not enforce it.)
CREATE TABLE tblInvDetail (
    invdetailid         INTEGER PRIMARY KEY,
    invmasterid         INTEGER,
    linenumber          INTEGER,
    stiid               INTEGER,
    pstid               INTEGER,
    wrhid               INTEGER,
    vatid               INTEGER,
    setid               INTEGER,
    stdqtya             REAL,
    stdqtyb             REAL,
    stiratiofrom        REAL,
    stiratioto          REAL,
    freeqty             REAL,
    freeuniid           INTEGER,
    freshqty            REAL,
    freshqtyb           REAL,
    freshuniid          INTEGER,
    expiredqty          REAL,
    expiredqtyb         REAL,
    otherqty            REAL,
    otheruniid          INTEGER,
    cusstockqty         REAL,
    cusstockitemsexists INTEGER,
    ssdunitprice        REAL,
    ssdnetunitprice     REAL,
    ssditemdiscpcnt     REAL,
    ssdpricelistdiscpcnt REAL,
    ssdtraderdiscpcnt   REAL,
    ssdpaymentdiscpcnt  REAL,
    disc1pcnt           REAL,
    disc2pcnt           REAL,
    ssditemdisc         REAL,
    ssdpricelistdisc    REAL,
    ssdtraderdisc       REAL,
    ssdpaymentdisc      REAL,
    disc1               REAL,
    disc2               REAL,
    discountkind        INTEGER,
    lockeddiscount      INTEGER,
    efkperunit          REAL,
    efkvalue            REAL,
    ssdvatpcnt          REAL,
    ssdvatvalue         REAL,
    ssdnetvalue         REAL,
    ssdgrossvalue       REAL,
    ssdsumvalue         REAL,
    ssdweight           REAL,
    updqtya             INTEGER,
    hasaffectedstock    INTEGER,
    issynced            INTEGER,
    isclone             INTEGER,
    isdeleted           INTEGER,
    replid              INTEGER,
    udfchar1            TEXT,
    udfchar2            TEXT,
    udfchar3            TEXT,
    udffloat1           REAL,
    udffloat2           REAL
);

-- The main app's database keeps srPDARange.CurrentToGive of 'tblInvDetail' at the next id to give,
-- one past the highest line id inserted from the device's range: the plug-in hands line ids out of
-- a counter in memory and does not write it back. DetailIdManagerImp seeds its counter from it (and
-- reloads its range past the stored lines when CurrentToGive equals max(InvDetailID)), and the ids
-- handed out of srPDARange directly (the annulling lines of a cancelled document) start at it. Ids
-- outside the range leave it as it is, and it never goes back.
CREATE TRIGGER tblInvDetail_CurrentToGive AFTER INSERT ON tblInvDetail
BEGIN
    UPDATE srPDARange SET CurrentToGive = NEW.invdetailid + 1
     WHERE TableName = 'tblInvDetail'
       AND NEW.invdetailid >= ifnull(CurrentToGive, 0)
       AND (NEW.invdetailid BETWEEN PrimeFrom AND PrimeTo OR NEW.invdetailid BETWEEN SecondaryFrom AND SecondaryTo);
END;

-- Warehouse documents (numbering and the last unloading, xdtid).
CREATE TABLE tblWrhMaster (
    wrhmasterid         INTEGER PRIMARY KEY,
    xdtid               INTEGER,
    dosid               INTEGER,
    docnumber           INTEGER,
    dockatahorisidate   TEXT
);


-- ============================================================================================
-- Stock
-- ============================================================================================

-- Van stock per product (X-Van sales).
CREATE TABLE tblVehicleStock (
    vehiclestockid      TEXT PRIMARY KEY,
    linenumber          INTEGER,
    stiid               INTEGER,
    wrhid               INTEGER,
    slmid               INTEGER,
    uniid               INTEGER,
    loadcode            TEXT,
    loadqty             REAL DEFAULT 0,
    salesqty            REAL DEFAULT 0,
    returnqty           REAL DEFAULT 0,
    freshqty            REAL DEFAULT 0,
    expiredqty          REAL DEFAULT 0,
    reservedqty         REAL DEFAULT 0,
    isunloaded          INTEGER DEFAULT 0,
    isdeleted           INTEGER DEFAULT 0,
    lastupdatedon       TEXT,
    replid              INTEGER
);

-- Warehouse stock (old code).
CREATE TABLE tblStock (
    stockid             INTEGER PRIMARY KEY,
    stiid               INTEGER,
    wrhid               INTEGER,
    stock               REAL,
    linenumber          INTEGER
);


-- ============================================================================================
-- Special discounts
-- ============================================================================================

-- How a discount group joins: up to four (table, field) pairs.
CREATE TABLE tblDiscountGroupTypes (
    discountgrouptypeid INTEGER PRIMARY KEY,
    jointable1          TEXT,
    jointable2          TEXT,
    jointable3          TEXT,
    jointable4          TEXT,
    joinfield1          TEXT,
    joinfield2          TEXT,
    joinfield3          TEXT,
    joinfield4          TEXT,
    priority            INTEGER
);

-- A discount; discountgroupjoinfieldNvalue is matched against <jointableN>.<joinfieldN>.
CREATE TABLE tblDiscounts (
    discountid          INTEGER PRIMARY KEY,
    discountgrouptypeid INTEGER,
    descr               TEXT,
    discperc1           REAL,
    discperc2           REAL,
    disc1way            INTEGER,
    disc2way            INTEGER,
    discvalue1          REAL,
    discvalue2          REAL,
    disc1field          TEXT,
    disc2field          TEXT,
    fromqty             REAL,
    price               REAL,
    discountkind        INTEGER,
    discountgroupjoinfield1value TEXT,
    discountgroupjoinfield2value TEXT,
    discountgroupjoinfield3value TEXT,
    discountgroupjoinfield4value TEXT
);


-- ============================================================================================
-- Sets (bundles of products)
-- ============================================================================================

CREATE TABLE tblSets (
    setid               INTEGER PRIMARY KEY,
    descr               TEXT
);

CREATE TABLE tblSetsDetail (
    setdetailid         INTEGER PRIMARY KEY,
    setid               INTEGER,
    stiid               INTEGER,
    qty                 REAL,
    sellprice           REAL,
    setdisc1            REAL,
    setdisc2            REAL,
    isgift              INTEGER
);


-- ============================================================================================
-- Media (PDF catalogues, product pictures)
-- ============================================================================================

-- Files are under <working folder>/Media/<MediaID>-<FileName>.
CREATE TABLE tblMedia (
    MediaID             INTEGER PRIMARY KEY,
    FileName            TEXT,
    URI                 TEXT,
    IsLocalFile         INTEGER,
    Downloaded          INTEGER DEFAULT 0,
    DateModified        TEXT,
    filetype            TEXT
);

-- Contents of media files kept in the database (LocalDbManager.getMediaFromTblMediaFiles).
CREATE TABLE tblMediaFiles (
    MediaID             INTEGER PRIMARY KEY,
    MediaFile           BLOB
);

CREATE TABLE CustomMediaFilesSTIRelation (
    mediaid             INTEGER,
    stiid               INTEGER,
    isdefault           INTEGER
);


-- ============================================================================================
-- Collection deposits
-- ============================================================================================

-- The plug-in gives deposits and their details UUIDs as ids.
CREATE TABLE tblCollectionDepositHeader (
    CDHID               TEXT PRIMARY KEY,
    CDHValue            REAL,
    CDHDATE             TEXT,
    CDHSLMID            INTEGER,
    CDHNotes            TEXT
);

CREATE TABLE tblCollectionDepositDetail (
    CDDID               TEXT PRIMARY KEY,
    CDHID               TEXT,
    CDDCancelFlag       INTEGER,
    CDDInvmasterID      INTEGER
);
