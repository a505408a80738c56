/*
 * Keeps one append-mode stream open across writes to a contacts log file under a fixed sdcard
 * folder. Before writing, writeLog builds a millisecond-stamped line. If there is no file, no
 * stream, or the file has vanished from disk, it first calls rotateLogFile, which closes the old
 * stream and opens a fresh file named with the current time down to milliseconds.
 */
package com.synefen.a.support;

import com.synefen.util.ServerConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends timestamped lines to a file under a fixed sdcard folder, and writes only while
 * ServerConfig.debugLogging is true.
 */
public class ContactsLog {
	/**
	 * The file and stream are static, so this state is shared through the single instance and
	 * lasts until a rotation replaces it.
	 */
	private static ContactsLog instance = null;
	private static File logFile = null;
	private static FileOutputStream logStream = null;

	private ContactsLog() {
	}

	public static synchronized ContactsLog getInstance() {
		if (instance == null) {
			instance = new ContactsLog();
		}

		return instance;
	}

	/**
	 * Errors while closing are printed and ignored, so a new file is still opened afterwards.
	 */
	private void rotateLogFile() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String tail = sdf.format(date);

		if (logStream != null) {
			try {
				logStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (logFile != null) {
			logFile = null;
		}

		String logFolder = "/mnt/sdcard/synefen/contacts_log/";
		File folder = new File(logFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		String logFilePath = "/mnt/sdcard/synefen/contacts_log/contacts_"
				+ tail + ".txt";
		logFile = new File(logFilePath);

		try {
			logStream = new FileOutputStream(logFile, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void writeLog(String log) {
		if(ServerConfig.debugLogging){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date date = new Date();
			String tail = sdf.format(date);
			String logContent = tail + ": [ " + log + " ]\n";
			if ((logFile == null) || (logStream == null) || (!logFile.exists())) {
				rotateLogFile();
			}
			if ((logFile != null) && (logStream != null)) {
				try {
					// getBytes uses the platform default charset.
					byte[] buffer = logContent.getBytes();

					logStream.write(buffer);
				} catch (IOException e) {
					Logger.info("ContactsLogUtil-writeLog", e.getMessage());

					ExceptionLogger.logExceptionWithUrl("ContactsLogUtil-writeLog", e);

					e.printStackTrace();
				}
			}
		}
	}
}
