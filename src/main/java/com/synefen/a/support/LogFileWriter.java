/*
 * Shared file appender used by the loggers. On each call, appendToFile creates the folder if
 * needed, opens the target in append mode, writes the text and closes the stream. When a user is
 * loaded and the file does not exist yet, the first write is prefixed with a USERID line and an
 * account-id line, so each new file begins with the user. I/O errors are printed and swallowed.
 */
package com.synefen.a.support;

import com.synefen.AppState;
import com.synefen.util.ServerConfig;
import com.synefen.test.log.FileLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogFileWriter {
	private static LogFileWriter instance = null;
	private static File logFile = null;
	private static FileOutputStream logStream = null;

	private LogFileWriter() {
	}

	public static synchronized LogFileWriter getInstance() {
		if (instance == null) {
			instance = new LogFileWriter();
		}
		return instance;
	}
	
	public void writeTestLog(String message) {
		if(ServerConfig.debugLogging) {
			FileLogger.getInstance().writeLog(message);
		}
	}
	
	public void appendToFile(String filePath, String fileName, String content){
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			String writeContent = content;
			// 新建文件时把用户的基本信息放在写入文件的第一行
			if (AppState.getInstance().loadUser() != null
					&& !new File(filePath + File.separator + fileName).exists()) {
				writeContent = "USERID=" + AppState.getInstance().loadUser().getUserId() + "\n" + AppState.getInstance().loadUser().getAccountId()
						+ "\n" + content;
			}
			FileOutputStream logFileStream = new FileOutputStream(filePath + File.separator + fileName, true);
			try {
				logFileStream.write(writeContent.getBytes());
			} finally {
				logFileStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
