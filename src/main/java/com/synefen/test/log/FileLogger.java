/*
 * Appends timestamped lines to a log file in a folder on the SD card, opening the file lazily on
 * the first write. The file and stream live in static fields, so all writes share one stream. Each
 * line holds the time to the millisecond, a colon and the text in square brackets.
 */
package com.synefen.test.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
	
	private static FileLogger instance = null;
	private static File logFile = null;
	private static FileOutputStream outputStream = null;
	
	private FileLogger() {
		super();
	}
	
	public static synchronized FileLogger getInstance() {
		if (instance == null) {
			instance = new FileLogger();
		}
		return instance;
	}
	
	private void createLogFile() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
		
		String timeString = sdf.format(new Date());
		
		String pathString = "/mnt/sdcard/appvendor/libqsmack/";
		
		File dir = new File(pathString);
		
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		pathString += "libqsmack_" + timeString + ".txt";
		logFile = new File(pathString);
		
		try {
			outputStream = new FileOutputStream(logFile);
		} catch (FileNotFoundException e) {
			System.out.println("libqsmack createLogFile FileNotFoundException " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void writeLog(String text) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String timeString = sdf.format(new Date());
		
		String dataString = timeString + ": [ " + text + " ]\n";
		
		// If the folder or file cannot be created, outputStream stays null. The second check then
		// drops the line, and the next write tries to open the file again.
		if (logFile == null || outputStream == null) {
			createLogFile();
		}
		
		if (logFile == null || outputStream == null) {
			return;
		}
		
		try {
			byte[] data = dataString.getBytes();
			outputStream.write(data);
			
		} catch (IOException e) {
			System.out.println("libqsmack write_log IOException " + e.getMessage());
			e.printStackTrace();
		}
		
	}
}
