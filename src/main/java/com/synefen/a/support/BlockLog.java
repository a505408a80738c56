/*
 * Appends debug lines to per-category text files on the sdcard. Each line is stamped to the
 * millisecond by formatLine and written through LogFileWriter.appendToFile. The file-name suffix
 * is fixed once when the class loads, so every call for a category during one process run lands in
 * the same file, and each new run starts new files. Login and logout share a folder but use
 * separate files.
 */
package com.synefen.a.support;

import com.synefen.util.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将调试日志按类别写入文件
 */
public class BlockLog {
	
	
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss"); 
	
	/**
	 * Formatted once at class load with the pattern above, which has no spaces or colons, so it
	 * can sit in a file name; every method reuses this same value.
	 */
	final static String timestamp = sdf.format(new Date());

	public static void logCall(String message) {
		// All categories write only while ServerConfig.debugLogging is true.
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/call_block/", "testcall_" + timestamp+".txt", formatLine(message));
		}
	}
	
	public static void logUi(String message) {
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/ui_block/", "ui_" + timestamp+".txt", formatLine(message));
		}
	}
	
	public static void logLogin(String message) {
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/login_logout_block/", "login_" + timestamp+".txt", formatLine(message));
		}
	}

	public static void logLogout(String message) {
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/login_logout_block/", "logout_" + timestamp+".txt", formatLine(message));
		}
	}
	
	public static void logReceiver(String message) {
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/receiver_block/", "connection_receiver_" + timestamp+".txt", formatLine(message));
		}
	}
	
	public static void logPower(String message) {
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/power/", "power_" + timestamp+".txt", formatLine(message));
		}
	}
	
	public static void logService(String message) {
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/service/", "service" + timestamp+".txt", formatLine(message));
		}
	}
	
	public static void logBug(String message) {
		if(ServerConfig.debugLogging) {
			LogFileWriter.getInstance().appendToFile(
					"/mnt/sdcard/synefen/bug/", "bug" + timestamp+".txt", formatLine(message));
		}
	}
	
	/**
	 * Builds one line from the current time as yyyy-MM-dd HH:mm:ss.SSS, then ": [ ", the message
	 * and " ]\n"; a null message shows as the text null.
	 */
	private static String formatLine(String log) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = new Date();
		String tail = sdf.format(date);
		String logContent = tail + ": [ " + log + " ]\n";
		return logContent;
	}
}
