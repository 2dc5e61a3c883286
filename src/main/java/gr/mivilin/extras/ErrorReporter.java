/*
 * Keeps one shared reporter that turns a throwable and a note into a text report with time,
 * package, device and stack trace, and appends it to the log file. Init makes it the default
 * handler for uncaught exceptions and remembers the one it replaced, to which each report is
 * passed on afterwards. Both caught and uncaught reports go through the synchronized write, which
 * first cuts the file down when it has reached its size limit.
 */
package gr.mivilin.extras;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes error reports (the exception, its stack trace, the application and the device) to
 * ErrorLog.log in the working folder. After {@link #Init(Context, int)} it also reports the
 * exceptions that nothing caught, then hands them to the handler that was there before. The log
 * keeps at most the size given to Init (in KB); past it the older half is dropped.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ErrorReporter";
    static final String LOG_FILE_NAME = "ErrorLog.log";
    private static final int DEFAULT_LOG_SIZE_KB = 100;

    private static ErrorReporter sInstance;

    private Thread.UncaughtExceptionHandler previousHandler;
    private Context context;
    /**
     * 100 KB until Init sets another size; the long multiply cannot overflow int.
     */
    private long maxBytes = DEFAULT_LOG_SIZE_KB * 1024L;

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorReporter();
        }
        return sInstance;
    }

    /**
     * @param logSizeKb the largest size of the log in KB (0 or less: 100 KB)
     */
    public synchronized void Init(Context context, int logSizeKb) {
        // The application context is kept when there is one, so a passed Activity is not held past
        // its life.
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.maxBytes = (logSizeKb > 0 ? logSizeKb : DEFAULT_LOG_SIZE_KB) * 1024L;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second Init does not record itself as the previous handler, which would make
        // uncaughtException call itself forever.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Written before delegating, because the platform's default handler ends the process.
        write(throwable, "Uncaught exception in thread " + thread.getName());
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Reports an exception that the application caught and handled.
     *
     * @param message what the application was doing, may be empty
     */
    public void caughtException(Throwable throwable, String message) {
        write(throwable, message);
    }

    /**
     * Synchronized so reports from several threads don't interleave in the file.
     */
    private synchronized void write(Throwable throwable, String message) {
        StringWriter trace = new StringWriter();
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(trace));
        }
        StringBuilder report = new StringBuilder();
        report.append("==== ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())).append('\n');
        if (context != null) {
            report.append("Package: ").append(context.getPackageName()).append('\n');
        }
        report.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        if (message != null && message.length() > 0) {
            report.append(message).append('\n');
        }
        report.append(trace).append('\n');
        try {
            File file = new File(Utils.getWorkingFolderAbsolutePath(), LOG_FILE_NAME);
            // Trimmed before the append, so the file can pass the limit by at most one report.
            trim(file);
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            try {
                writer.write(report.toString());
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // If the file can't be written or trimmed, the whole report goes to the system log
            // instead.
            Log.e(TAG, report.toString());
        }
    }

    private void trim(File file) throws java.io.IOException {
        if (!file.exists() || file.length() < maxBytes) {
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // Keeps the last half: with 100 KB the limit is 102400 bytes, and a file at 102400 or
            // more is cut to its newest 51200 bytes.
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
