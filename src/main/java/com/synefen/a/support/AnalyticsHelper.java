/*
 * Static helper that forwards session, debug, online-config and error calls to MobclickAgent, and
 * appends category and label events as timestamped lines to a per-day file in userDataDir through
 * LogFileWriter. All its state is set by the static initializer on first use of the class.
 * userDataDir is also scanned by StaleFileChecker, which treats files there whose names lack
 * today's date as stale.
 */
package com.synefen.a.support;

import android.content.Context;
import android.os.Environment;

import com.mobclick.android.MobclickAgent;
import com.synefen.util.ServerConfig;
import com.synefen.json.JsonUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * Track and report analytics events
 * <p/>
 */
public final class  AnalyticsHelper 
{

    public static final String simpleName = AnalyticsHelper.class.getSimpleName();

	private static boolean analyticsEnabled;
	
	private static DateFormat dateFormat;
	private static String userDataDir;

    public static String getUserDataDir() {
		return userDataDir;
	}

	/**
	 * Every MobclickAgent call in this class runs only when analyticsEnabled is true. That flag is
	 * read once from ServerConfig.analyticsEnabled when the class loads.
	 */
	public static void updateConfig(Context context) 	
	{
		if (analyticsEnabled)
        {
			MobclickAgent.updateOnlineConfig(context);
        }
	}
	

	/**
	 * Always writes locally, whatever analyticsEnabled is. The context argument is not used.
	 */
	public static void logEvent(Context context, String category, String label) 
	{
		//statistical data
		writeUserLog(JsonUtil.singlePairToJsonArray(category, label));
	}
	

	private static void writeUserLog(String data)  {
        // Prepare log data
        StringBuffer sb = new StringBuffer();
        // This per-call formatter starts each line with the yyyyMMdd day, a space and HH:mm:ss,
        // then a space and the JSON text; the newline is added at the write.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date now = new Date();
        String ts = dateFormat.format(now);

        sb.append(ts).append(" ");
        sb.append(data);

        // The qualified name picks the static day-only formatter, not the local one, so each file
        // collects one calendar day: userdata, then the yyyyMMdd day, then .dat.
        String fileName = "userdata" + AnalyticsHelper.dateFormat.format(new Date())+".dat";
        LogFileWriter writer = LogFileWriter.getInstance();
        writer.appendToFile(userDataDir, fileName, sb.toString() + '\n');
    }

    public static void setDebugMode(boolean mode) 
	{
		if (analyticsEnabled)
        {
			MobclickAgent.setDebugMode(mode);
        }
	}
	

	public static void onResumeSession(Context context) 
	{
		if (analyticsEnabled)
		{
			MobclickAgent.onResume(context);
		}
	}
	

	public static void onPauseSession(Context context) 
	{
		if (analyticsEnabled)
        {
			MobclickAgent.onPause(context);
        }
	}


    public static void reportError(Context context) 
    {
    	if (analyticsEnabled)
    	{
    		MobclickAgent.onError(context);
    	}
   }
    

    static 
    {
        analyticsEnabled = ServerConfig.analyticsEnabled;
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The path ends with a separator, so callers can append a file name directly.
        userDataDir = Environment.getExternalStorageDirectory()
                + File.separator + "examplecorp"
                + File.separator + "userdata"
                + File.separator;                
	}
}
