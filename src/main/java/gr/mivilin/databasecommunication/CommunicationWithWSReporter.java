/*
 * Appends time-stamped lines to a log file in the working folder and keeps that file under a size
 * limit. One shared instance holds the limit. newInstance sets or replaces it, and writeToFile
 * creates a default one on first use if none exists yet. Each write first trims the file and then
 * appends the line in UTF-8. Any failure goes to logcat instead of reaching the caller.
 */
package gr.mivilin.databasecommunication;

import android.util.Log;

import gr.mivilin.extras.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The communication log: lines about the statements sent to the databases and the web service,
 * and their errors, in DBCommunication.log of the working folder. The file keeps at most the size
 * given to {@link #newInstance(int)} (in KB); past it the older half is dropped.
 */
public class CommunicationWithWSReporter {

    private static final String TAG = "CommunicationWithWS";
    static final String LOG_FILE_NAME = "DBCommunication.log";
    private static final int DEFAULT_LOG_SIZE_KB = 100;

    private static CommunicationWithWSReporter sInstance;

    private final long maxBytes;

    private CommunicationWithWSReporter(int logSizeKb) {
        // The limit is in KB and turned into bytes. For example, 50 gives 51200 bytes, while 0 or
        // -3 give the default of 102400.
        this.maxBytes = (logSizeKb > 0 ? logSizeKb : DEFAULT_LOG_SIZE_KB) * 1024L;
    }

    /**
     * Sets up the log with its largest size in KB (0 or less: the default, 100 KB).
     */
    public static synchronized CommunicationWithWSReporter newInstance(int logSizeKb) {
        // Replaces any earlier instance, so later writes use the new limit.
        sInstance = new CommunicationWithWSReporter(logSizeKb);
        return sInstance;
    }

    /**
     * Lets writeToFile work before newInstance was ever called, with the 100 KB default.
     */
    private static synchronized CommunicationWithWSReporter getInstance() {
        if (sInstance == null) {
            sInstance = new CommunicationWithWSReporter(DEFAULT_LOG_SIZE_KB);
        }
        return sInstance;
    }

    /**
     * Adds a time-stamped line to the log. A log that cannot be written is reported to logcat only.
     */
    public static void writeToFile(String message) {
        getInstance().write(message);
    }

    /**
     * Synchronized so that trimming and appending from two threads on this instance cannot
     * interleave.
     */
    private synchronized void write(String message) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date())
                + " " + message + "\n";
        try {
            File file = new File(Utils.getWorkingFolderAbsolutePath(), LOG_FILE_NAME);
            // Trimming runs before the append, so after a write the file can exceed the limit by
            // the one line just added.
            trim(file);
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            try {
                writer.write(line);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot write the communication log: " + e.getMessage() + " - " + message);
        }
    }

    /**
     * Keeps the newer half of a file that has reached the largest size.
     */
    private void trim(File file) throws IOException {
        if (!file.exists() || file.length() < maxBytes) {
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // With a 100 KB limit, a file of 102500 bytes keeps its last 51200 bytes, which are
            // rewritten from the start of the emptied file.
            long keep = maxBytes / 2;
            byte[] tail = new byte[(int) keep];
            raf.seek(raf.length() - keep);
            raf.readFully(tail);
            raf.setLength(0);
            raf.write(tail);
        } finally {
            raf.close();
        }
    }
}
