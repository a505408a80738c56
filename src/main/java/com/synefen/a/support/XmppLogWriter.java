/*
 * Singleton that appends timestamped text records to a log file in a fixed xmpp_log directory.
 * write opens the file lazily through rotateLogFile, which closes any previous stream and starts a
 * new append-mode file named with the current time to the millisecond. The file and stream are
 * static and are touched only by write and by rotateLogFile, which runs only from write under the
 * instance lock.
 */
package com.synefen.a.support;

import com.synefen.util.ServerConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XmppLogWriter {

    private static XmppLogWriter instance = null;
    private static File logFile = null;
    private static FileOutputStream logStream = null;

    public static synchronized XmppLogWriter getInstance() {
        if (instance == null) {
            instance = new XmppLogWriter();
        }

        return instance;
    }

    private XmppLogWriter() {
    }

    private void rotateLogFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        Date now = new Date();
        String ts = dateFormat.format(now);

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

		/* Create xmpp log directory */
        File callLogDir = new File("/mnt/sdcard/examplecorp/xmpp_log/");
        // If creating the directory fails, opening the file below throws FileNotFoundException,
        // which is printed and leaves no new stream open.
        if (!callLogDir.exists()) {
            callLogDir.mkdirs();
        }

        String fileName = "/mnt/sdcard/examplecorp/xmpp_log/xmpp_" + ts
                + ".txt";
        logFile = new File(fileName);

        try {
            logStream = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public synchronized void write(String data) {
    	// Records are written only when ServerConfig.debugLogging is true. Otherwise the call
    	// does nothing.
    	if(ServerConfig.debugLogging){
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	        Date now = new Date();
	        String ts = dateFormat.format(now);
	
	        // prepare record
	        StringBuffer record = new StringBuffer(ts + ": [ " + data + " ]\n");
	
	        // check log file before logging
	        if (logFile == null || logStream == null || !logFile.exists()) {
	            // A new file is started on the first write, and again whenever the current file no
	            // longer exists on disk.
	            rotateLogFile();
	        }
	
	        // write record
	        if (logFile != null && logStream != null) {
	            try {
	                // getBytes uses the platform default charset; FileOutputStream writes go
	                // straight to the file, so there is no buffer to flush.
	                byte[] bytes = record.toString().getBytes();
	                logStream.write(bytes);
	            } catch (IOException e) {
	                Logger.info("XmppLogUtil-writeLog", e.getMessage());
	                ExceptionLogger.logExceptionWithUrl("XmppLogUtil-writeLog", e);
	                e.printStackTrace();
	            }
	        }
    	}
    }
}
