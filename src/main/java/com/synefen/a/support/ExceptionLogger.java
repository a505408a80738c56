/*
 * Appends a caught exception to a per-day file under the external-storage exception folder via
 * LogFileWriter, without checking debugLogging or whether storage is mounted. Each entry is
 * prefixed ExceptionInfo= and holds an optional URL line, the time and the stack traces.
 */
package com.synefen.a.support;

import android.os.Environment;

import com.synefen.util.StringUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionLogger {
	private static DateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Exception logs go to <external storage>/synefen/exception/, one file per day.
	 */
	public static String exceptionDir=Environment.getExternalStorageDirectory()+File.separator+"synefen"+File.separator+"exception"+File.separator;
	
	public static void logException(Exception exception){
		logExceptionWithUrl("",exception);
	}
	
	public static void logExceptionWithUrl(String url, Exception exception){
		StringBuffer sb = new StringBuffer();
		if(!StringUtils.isBlank(url)){
			sb.append("URL="+url+"\n");
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date crashTime = new Date();
		String crashTimeStr=sdf.format(crashTime);
		sb.append("ExceptionTime="+crashTimeStr+"\n");

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		
		// Causes are printed first, from the direct cause outward, and the exception's own trace
		// comes last; CrashHandler uses the reverse order.
		Throwable cause = exception.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		exception.printStackTrace(printWriter);
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		String time = fileDateFormat.format(new Date());
		// One file per day: the name is exception, followed by the eight-digit yyyyMMdd date and
		// .exc.
		String fileName = "exception" + time + ".exc";
		
		LogFileWriter.getInstance().appendToFile(exceptionDir, fileName, "ExceptionInfo="+sb.toString()+"\n");

	}
}
