/*
 * Builds and runs one insert of a single deposit header row into tblCollectionDepositHeader in the
 * offline SQLite database. The header id is a random UUID fixed when the DAO is constructed. A
 * caller therefore reads it back through getHeaderId after insert to link detail rows, and two
 * inserts through one instance would share that id. Besides the value and notes passed in, the row
 * gets the current local time and the slmid from the app bundle holder.
 */
package gr.mivilin.salesorder.collectionDeposit;

import gr.jalrafen.pocketbiz.databaselayer.dao.InsertDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

public class CollectionDepositHeaderDaoOffline extends InsertDao {
  private String mHeaderId;

  public CollectionDepositHeaderDaoOffline() {
    this.mHeaderId = UUID.randomUUID().toString();
  }

  /**
   * params must hold a BigDecimal at index 0 and a String at index 1; other types throw
   * ClassCastException, and fewer items throw ArrayIndexOutOfBoundsException.
   */
  @Override public InsertCommand[] constructInsertQuery(Object... params) {
    InsertCommand[] commands = new InsertCommand[1];

    BigDecimal valueToDeposit = (BigDecimal) params[0];
    String notes = (String) params[1];
    commands[0] = new InsertCommand("tblCollectionDepositHeader", createHeader(valueToDeposit, notes));

    return commands;
  }

  /**
   * Insert collection deposit to the dbOffline.
   *
   * @param params the value to deposit at index 0 and the notes at index 1
   */
  @Override public DbResult insert(Object... params) throws Exception {
    return executeInsertQuery(constructInsertQuery(params),
        new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
  }


  private String[][] createHeader(BigDecimal valueToDeposit, String notes) {
    // Each of the five rows holds a column name at index 0 and its text value at index 1.
    String[][] fields = (String[][]) Array.newInstance(String.class, 5, 2);

    //id
    fields[0][0] = "CDHID";
    fields[0][1] = mHeaderId;

    //value
    fields[1][0] = "CDHValue";
    // A null valueToDeposit fails here with NullPointerException.
    fields[1][1] = valueToDeposit.toString();

    //date
    fields[2][0] = "CDHDATE";
    // The timestamp is taken in the device's default time zone, to the second.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Calendar calendar = GregorianCalendar.getInstance();
    fields[2][1] = simpleDateFormat.format(calendar.getTime());

    //slm
    AppBundleHolder appBundleHolder = SiebenOrderApplication.getInstance().getAppBundleHolder();
    fields[3][0] = "CDHSLMID";
    fields[3][1] = appBundleHolder.getSlmid();

    //notes
    fields[4][0] = "CDHNotes";
    fields[4][1] = notes;

    return fields;
  }

  public String getHeaderId() {
    return mHeaderId;
  }
}
