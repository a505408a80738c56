/*
 * Lazily created singleton whose hasStaleFiles scans the exception, crash, user-data and call
 * directories and gathers into staleFiles the full path of every entry whose name does not contain
 * today's date in yyyyMMdd form. AnalyticsHelper names its daily files with the same date pattern,
 * so only files from earlier days match. The result is true when at least one such path was found.
 */
package com.synefen.a.support;

import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StaleFileChecker {

    private static StaleFileChecker instance = null;

    private DateFormat dateFormat;

    private String[] cachedFiles;
    private String[] userFiles;
    private String[] xmppFiles;
    private String[] callFiles;

    private List staleFiles;

    private StaleFileChecker()
    {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        cachedFiles = null;
        userFiles = null;
        xmppFiles = null;
        callFiles = null;
        staleFiles = null;
    }

    public static StaleFileChecker getInstance()
    {
        if (instance == null)
        {
            instance = new StaleFileChecker();
        }
        return instance;
    }


    /**
     * Collects the log files whose names do not contain today's date.
     */
    public boolean hasStaleFiles()
    {
        boolean status = false;
        // The list is rebuilt on every call, so paths from an earlier scan never carry over.
        staleFiles = new ArrayList();

        File exceptionDir = new File(ExceptionLogger.exceptionDir);
        Date now = new Date();
        String dateStr = dateFormat.format(now);

        if (exceptionDir.exists())
        {
            cachedFiles = exceptionDir.list();

            // File.list returns null when the path is not a readable directory, and the loop
            // condition then skips it. Subdirectory names are tested the same way as file names.
            for (int i = 0; cachedFiles != null && i < cachedFiles.length; i ++)
            {
                String file = cachedFiles[i];
                // This is a plain substring match: a file named userdata plus today's day plus
                // .dat is kept, and the same name with the previous day is added.
                if (!file.contains(dateStr))
                {
                    // The directory string is joined to the name with no separator added.
                    staleFiles.add(ExceptionLogger.exceptionDir + file);
                }
            }
        }


        File userDir = new File(CrashHandler.crashDir);
        if (userDir.exists())
        {
            userFiles = userDir.list();

            for (int i = 0; userFiles != null && i < userFiles.length; i ++)
            {
                String file = userFiles[i];
                if (!file.contains(dateStr))
                {
                    staleFiles.add(CrashHandler.crashDir + file);
                }
            }
        }


        File xmppDir = new File(AnalyticsHelper.getUserDataDir());
        if (xmppDir.exists())
        {
            xmppFiles = xmppDir.list();

            for (int i = 0; xmppFiles != null && i < xmppFiles.length; i ++)
            {
                String file = xmppFiles[i];
                if (!file.contains(dateStr))
                {
                    staleFiles.add(AnalyticsHelper.getUserDataDir() + file);
                }
            }
        }
        
        File callDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "examplecorp"
                + File.separator + "call"
                + File.separator);
        if (callDir.exists())
        {
            callFiles = callDir.list();

            for (int i = 0; callFiles != null && i < callFiles.length; i ++)
            {
                String file = callFiles[i];
                if (!file.contains(dateStr))
                {
                    staleFiles.add(Environment.getExternalStorageDirectory()
                            + File.separator + "examplecorp"
                            + File.separator + "call"
                            + File.separator + file);
                }
            }
        }

        if (staleFiles.size() > 0)
        {
            status = true;
        }

        return status;
    }
}
