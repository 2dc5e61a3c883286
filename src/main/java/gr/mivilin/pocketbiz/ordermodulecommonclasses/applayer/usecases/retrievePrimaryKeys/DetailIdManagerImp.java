/*
 * Hands out tblInvDetail ids from an SrPdaRange snapshot, keeping a local counter mCurrentGiven
 * that moves through the primary range first and then through the secondary range. The constructor
 * first compares the stored CurrentToGive with the highest InvDetailID in the table and, when they
 * are equal, reloads the range from the database before seeding the counter. It then registers on
 * the application EventBus, so an OnInsertDetailFailure event also reloads the range and resets
 * the counter. Running past the secondary range resets the counter to the snapshot's CurrentGiven
 * and throws.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys;

import android.database.Cursor;
import android.util.Log;

import de.greenrobot.event.EventBus;

import gr.mivilin.databasecommunication.InteractingWithLocalDbManager;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailIdRangeDao;

public class DetailIdManagerImp implements DetailIdManager {

    private SrPdaRange mSrPdaRange;
    /**
     * In-memory next id. It runs ahead of the snapshot's CurrentGiven, which is not updated here,
     * and is set back to that value on exhaustion or restore.
     */
    private Long mCurrentGiven;
    private EventBus mEventBus;
    private boolean debug = false;

    public DetailIdManagerImp(SrPdaRange srPdaRange) throws Exception {
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        mSrPdaRange = srPdaRange;
        // The integrity check must run before mCurrentGiven is seeded, so that the counter comes
        // from the reloaded range when a reload is needed.
        if (checkCurrentToGiveIntegrity()){
            restoreSrPdaRange();
        }
        mCurrentGiven = mSrPdaRange.getCurrentGiven();
        // Registration comes last, so events are handled only after the range and counter are set;
        // an earlier failure throws before registering.
        mEventBus.register(this);
    }


    // Compares the CurrentToGive of srPDARange with the highest InvDetailID already stored
    private boolean checkCurrentToGiveIntegrity() throws Exception {
        // Each inner SELECT adds one value with 0 in the other column, so the two sums reduce to
        // CurrentToGive minus max(InvDetailID). For example, CurrentToGive 1050 and a highest id
        // of 1050 give a difference of 0.
        String sql =
                "SELECT SUM(idToGive) - SUM(maxid) AS difference\n" +
                        "  FROM (\n" +
                        "           SELECT idToGive,\n" +
                        "                  0 AS maxid\n" +
                        "             FROM (\n" +
                        "                      SELECT CurrentToGive AS idToGive\n" +
                        "                        FROM srPDARange\n" +
                        "                       WHERE TableName = 'tblInvDetail'\n" +
                        "                  )\n" +
                        "                  AS A\n" +
                        "           UNION ALL\n" +
                        "           SELECT 0 AS idToGive,\n" +
                        "                  maxID AS maxid\n" +
                        "             FROM (\n" +
                        "                      SELECT max(InvDetailID) AS maxID\n" +
                        "                        FROM tblInvDetail\n" +
                        "                  )\n" +
                        "                  AS A\n" +
                        "       )";

        Cursor cursor = RawSqlQueryOfflineRepository.execute(sql);
        boolean hasError = false;
        // A null cursor or an empty result leaves hasError false, so no reload happens; only a
        // difference of exactly 0 returns true.
        if (cursor!=null && cursor.moveToFirst()){
            if (cursor.getInt(cursor.getColumnIndex("difference")) == 0){
                hasError = true;
            }
        }
        return hasError;
    }


    @Override
    public long getId() throws Exception {
        // Example with primary 100..199 and secondary 500..599: a counter of 199 returns 199 and
        // becomes 200. The next call is above PrimeTo, so it goes to useSecondaryIds, jumps to 500
        // and leaves the counter at 501.
        if (mCurrentGiven <= mSrPdaRange.getPrimeTo()){
            return usePrimaryIds();
        } else if (mCurrentGiven > mSrPdaRange.getSecondaryTo()){
            reserCurrentGivenId();
            throw new Exception("Not enough array values from secondary range");
        }
        else {
            return useSecondaryIds();
        }
    }

    private long usePrimaryIds() throws Exception {
        Long toReturn;
        Long firstCurrentGiven = mCurrentGiven;
        if (mCurrentGiven == null){
            toReturn = mSrPdaRange.getPrimeFrom();
            mCurrentGiven = toReturn;
            mCurrentGiven++;
        } else if (mCurrentGiven <= mSrPdaRange.getPrimeTo()){
            toReturn = mCurrentGiven;
            mCurrentGiven++;
        }
        else{
            toReturn = useSecondaryIds();
        }
        if (debug) {
            logMessage(firstCurrentGiven, toReturn, "Primary");
        }
        return toReturn;
    }

    private long useSecondaryIds() throws Exception {
        Long toReturn;
        Long firstCurrentGiven = mCurrentGiven;
        // A counter still below SecondaryFrom means the primary range has just run out, so
        // numbering restarts at SecondaryFrom.
        if (mCurrentGiven < mSrPdaRange.getSecondaryFrom()) {
            toReturn = mSrPdaRange.getSecondaryFrom();
            mCurrentGiven = toReturn;
            mCurrentGiven++;
        } else if (mCurrentGiven < mSrPdaRange.getSecondaryTo()){
            toReturn = mCurrentGiven;
            mCurrentGiven++;
        } else {
            reserCurrentGivenId();
            throw new Exception("Not enough array values from secondary range");
        }
        if (debug) {
            logMessage(firstCurrentGiven, toReturn, "Secondary");
        }
        return toReturn;
    }

    private void reserCurrentGivenId() {
        mCurrentGiven = mSrPdaRange.getCurrentGiven();
    }

    /**
     * EventBus calls this on the main thread whenever an OnInsertDetailFailure is posted. The
     * event's detail id is not read; the whole range is reloaded.
     */
    @SuppressWarnings(value = "unused")
    public void onEventMainThread(OnInsertDetailFailure related){
        restoreSrPdaRange();
    }

    /**
     * Opens the local database for writing, calls the database helper for tblInvDetail, then
     * re-reads the range through DetailIdRangeDao. If retrieveAll throws, a friendly error is
     * shown and the previous mSrPdaRange is kept. Either way the counter is reset to the range's
     * CurrentGiven.
     */
    private void restoreSrPdaRange(){
        OfflineSqlLiteGateway offlineRepository = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager localDbManager = offlineRepository.getDbManager();
        localDbManager.openDBWritable();
        InteractingWithLocalDbManager.getIdsFromSrPDARange("tblInvDetail", new StringBuffer("invdetailid"), localDbManager, 1);

        srPDARangeDaoOffline srPdaRangeDaoOffline = new DetailIdRangeDao();
        try {
            mSrPdaRange = srPdaRangeDaoOffline.retrieveAll();
        } catch (Exception anyException) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(anyException.getMessage());
        }
        mCurrentGiven = mSrPdaRange.getCurrentGiven();
    }

    /**
     * Logs at error level, and only when debug is true, showing the counter before the call, the
     * id returned and which range it came from.
     */
    private void logMessage(Long firstCurrentGiven, Long toReturn, String bucket) {
        Log.e("DETAIL ID", "---------------------------------------\n" +
                "|  Current:       " + firstCurrentGiven + "                    \n" +
                "|  Given:         " + toReturn + "                    \n" +
                "|  Bucket:        " + bucket + "                    \n" +
                "---------------------------------------\n");
    }


}
