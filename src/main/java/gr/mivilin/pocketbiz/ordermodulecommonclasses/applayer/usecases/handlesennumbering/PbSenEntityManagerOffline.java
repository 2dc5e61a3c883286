/*
 * Keeps a per-dosid document counter in the SEN table through SenDaoOffline and hands out the next
 * number. getSenNumberToGive reads the current value and, through checkDocNumberExistance, checks
 * that current+1 is above the highest docnumber already stored for that dosid in tblInvMaster and,
 * where present, tblwrhmaster. It then writes current+1 back and returns it. Reading a dosid with
 * no SEN row creates one at 0, so the first number given is 1.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering;

import android.database.Cursor;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

public class PbSenEntityManagerOffline implements IPbSenEntityManager {

    public PbSenEntityManagerOffline() {
    }


    /**
     * Delegates to SenDaoOffline.retrieve, which inserts a 0 row when the dosid has none and
     * throws on an empty dosid or a database error.
     */
    public Integer getCurrentSenNumber(String _certainDosid) throws Exception {
        SenDaoOffline senDaoOffline = new SenDaoOffline(_certainDosid);
        return senDaoOffline.retrieve();
    }


    public Integer getSenNumberToGive(String _certainDosid) throws Exception {
        DbResult dbResult;

        //1. get current value
        Integer senNumber = this.getCurrentSenNumber(_certainDosid);

        //1.a check if already existing
        dbResult = checkDocNumberExistance(senNumber + 1, _certainDosid);

        // A clash means a stored document of this dosid already has a number at or above
        // current+1; with current 41 and a highest docnumber of 45 this throws, the message naming
        // 42 and the dosid, and the counter is left unchanged.
        if(dbResult.getErrorOccured()){
            throw new SenNumberingException(dbResult.getErrorMessage());
        }

        //-------------------------------------------------------------------------------------
        //2. if possible :
        //2.a update current value in the SEN table and
        //2.b set senNumber to senNumber+1
        //-------------------------------------------------------------------------------------
        if (senNumber == null){
            throw new SenNumberingException();
        }else{
            // Stores through setSenNumberToNextValue, which reads the counter again and writes
            // that value plus one; with current 41 the row becomes 42.
            this.setSenNumberToNextValue(_certainDosid);
            // Adds one locally instead of reading again, so the caller gets 42 in the example
            // above.
            senNumber = senNumber + 1;
        }
        //-------------------------------------------------------------------------------------
        //3. return sen number
        return senNumber;
    }


    /**
     * Raises the stored counter by one: reads it, updates the dosid row with the value plus one,
     * and throws SenNumberingException with the FatalErrorUpdatingSenTable text and the database
     * message if the update reports an error.
     */
    public void setSenNumberToNextValue(String _certainDosid) throws Exception{
        Integer senNumber = this.getCurrentSenNumber(_certainDosid);
        String errorMsgv2      = "";

        if (senNumber == null) {
            throw new SenNumberingException();
        }

        //--------------------------------------------------
        //2. update the new value to database
        //-- a) SEN table
        errorMsgv2 = SiebenOrderApplication.getAppContext().getString(R.string.FatalErrorUpdatingSenTable);
        // Unboxing happens only after the null check above.
        int nextSenNumber = senNumber + 1;

        SenDaoOffline senDaoOffline = new SenDaoOffline(_certainDosid);
        DbResult senUpdateResult = senDaoOffline.update(_certainDosid, nextSenNumber);

        if (senUpdateResult.getErrorOccured()) {
            throw new SenNumberingException(SiebenOrderApplication.getAppContext().getString(R.string.FatalErrorUpdatingSenTable) + " : "
                    + senUpdateResult.getErrorMessage());
        }
    }


    /**
     * Lowers the stored counter by one and returns false only when the update reports an error; a
     * counter at 0 is left as it is and reported as success.
     */
    public boolean setSenNumberToPreviousValue(String _certainDosid) throws Exception {
        DbResult dbResult;
        Integer senNumber = this.getCurrentSenNumber(_certainDosid);

        if (senNumber == null){
            throw new SenNumberingException();
        }else if (senNumber.intValue() == 0){
            // -->  can not decrease value from 0
            return true;
        }else{
            SenDaoOffline senDaoOffline = new SenDaoOffline(_certainDosid);
            dbResult = senDaoOffline.update(_certainDosid, senNumber - 1);
        }

        return !dbResult.getErrorOccured();
    }


    /* This operation will check if Number (preffered to be the NEXT Number) already exists in any document (tblInvMaster - tblWrhMaster) of the given dosid */
    private DbResult checkDocNumberExistance(Integer number, String certainDosid) throws Exception {
        // Returns a DbResult flagged with a DocNumberAlreadyExists message when the query yields a
        // row, and an unflagged result otherwise; a failing query propagates as an exception.
        DbResult        dbResult     = new DbResult();
        StringBuilder           query        = new StringBuilder();
        Cursor                  cursor       = null;

        try {
            //------------------------------------------------------------------------------------------------------------------------------
            // Condition : NUMBER doesnt exist in any tblInvMaster, tblWrhMaster. Expected result : EMPTY
            //------------------------------------------------------------------------------------------------------------------------------
            //this query , EXPLAINED : Pick max doc number between tblInvMaster & tblWrhMaster (if it exists)
            //this query , HOW : Union all exist select queries.
            //this query , CONDITIONS : A.maxDocumentNumber >= @Number (order by DESC)

            query.append("Select MAX(A.maxDocumentNumber) as maxNumber, A.dosid from ");
            // The inner query takes the highest docnumber per dosid in each master table; the
            // outer one joins DOS, keeps the requested dosid, takes the larger maximum and keeps
            // it only if it is at least number. For number 42, maxima 40 and 45 give one row with
            // 45, while 40 and 41 give no row.
            query.append("(");
            query.append("select MAX(tblInvMaster.docnumber) as maxDocumentNumber, tblInvMaster.dosid from tblInvMaster ");
            query.append("group by tblInvMaster.dosid\n");

            // tblwrhmaster is added to the union only when that table exists, so the query still
            // runs where it is absent.
            if (DatabaseUtilities.tableExists("tblwrhmaster")) {
                query.append("UNION ALL\n");
                query.append("select MAX(tblwrhmaster.docnumber) as maxDocumentNumber, tblwrhmaster.dosid from tblwrhmaster ");
                query.append("group by tblwrhmaster.dosid\n");
            }

            query.append(") A\n");
            query.append("inner join DOS on A.dosid=DOS.dosid\n");
            query.append("where DOS.dosid=" + certainDosid + "\n");
            query.append("GROUP BY DOS.dosid\n");
            query.append("HAVING maxNumber>=" + number + "\n");
            query.append("ORDER BY maxNumber desc");
            //---------------------------------------------------------------
            cursor = RawSqlQueryOfflineRepository.execute(query.toString());

            // Any row at all means a clash; a null or empty cursor leaves the result unflagged.
            if (cursor != null && cursor.moveToFirst()) {
                dbResult.setErrorOccured(true);
                dbResult.setErrorMessage(AppUtilities.getStringResource(R.string.DocNumberAlreadyExists, String.valueOf(number), String.valueOf(certainDosid)));
            }

            return dbResult;

        } catch (Exception ex) {
            throw ex;
        } finally {
            // Closes the cursor on both the return and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
