/*
 * Appends timestamped lines to a per-day log file in the working folder and deletes old log files.
 * A lazily created singleton holds the output stream: writeToFile reopens the day's file through
 * initializeLogFile on each call, writes one line and closes it. deleteLogFile scans the folder
 * and removes .log files whose name date falls before a cutoff.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logmanager;

import gr.mivilin.errormanager.ErrorManager;
import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Κλάση που γράφει μηνύματα της εφαρμογής σε ημερήσιο αρχείο log
 */
public class LogManager {
	/********************************
	 * fields
	 ********************************/
	protected static LogManager _instance;

	private FileOutputStream mFos;

	/********************************
	 * singleton implementation
	 *******************************/
	public synchronized static LogManager getInstance() {
		if (_instance == null)
			_instance = new LogManager();
		return _instance;
	}
	private LogManager() {
	}

	/********************************
	 * initialization / termination
	 *******************************/
	public void initializeLogFile() {
		try {
			String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
			String slmid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid();
			// The name joins today's date and the slmid from the app bundle holder, so a new file
			// starts each day for each slmid.
			String path = String.format("%1s/%2s_%3s.log", Utils.getWorkingFolderAbsolutePath(), currentDateTimeString, slmid);
			final File f = new File(path);
			f.createNewFile();
			// createNewFile leaves an existing file untouched and append mode writes at its end,
			// so repeated calls keep the day's earlier lines.
			mFos = new FileOutputStream(f, true);
		} catch (IOException e) {
			ErrorManager.getInstance().showErrorMessage(e);
		}
	}

	public void deleteLogFile(int daysEllapsed) {
		try {
			String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
			String slmid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid();
			String path = Utils.getWorkingFolderAbsolutePath();
			File d = new File(path);
			File[] files = d.listFiles();
			// folder missing or unreadable
			if (files == null)
				return;
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				String fileName = f.getPath();
				if(fileName.endsWith(".log")){
					String a = fileName.substring(fileName.lastIndexOf('/') + 1);
					// The first ten characters of the name are read as the yyyy-MM-dd date that
					// initializeLogFile puts there.
					String firstLogDateString = a.substring(0,10);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date firstLogDate = formatter.parse(firstLogDateString);
					Calendar previousDate=Calendar.getInstance();
					previousDate.add(Calendar.DAY_OF_MONTH, -daysEllapsed);
					// Formatting and re-parsing drops the time of day, so both dates are
					// midnights; with daysEllapsed 7, a file dated eight days ago is deleted,
					// while one dated exactly seven days ago is kept because after() is strict.
					if(formatter.parse(formatter.format(previousDate.getTime())).after(firstLogDate)){
						f.delete();
					}

				}
			}


		} catch (ParseException e) {
			ErrorManager.getInstance().showErrorMessage(e);
		}
	}

	/********************************
	 * core methods
	 *******************************/
	public void writeToFile(String value) {
		try {
			// Opens the stream fresh for each line, because the previous write left mFos closed.
			initializeLogFile();
			String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
			String text = String.format("%1s: %2s\n", currentDateTimeString, value);
			OutputStreamWriter out = new OutputStreamWriter(mFos);
			out.append(text);
			// Closing the writer flushes the text into the file; the later closes of mFos then act
			// on an already closed FileOutputStream, which does nothing.
			out.close();
			mFos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (mFos != null)
					mFos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
