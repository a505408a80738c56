/*
 * Installs itself as the process-wide uncaught-exception handler and turns a crash into a report.
 * init saves the Context and the previous default handler, and uncaughtException then calls
 * handleError. handleError starts CrashRestartThread and fills the shared deviceInfo map with
 * package and Build fields. It then appends the map, the stack trace and the cause chain to a
 * daily crash file, and sends the same text to MobclickAgent when analytics is on. Afterwards the
 * process sleeps three seconds and kills itself.
 */
package com.synefen.a.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.mobclick.android.MobclickAgent;
import com.synefen.util.ServerConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = CrashHandler.class.getSimpleName();

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	// CrashHandler实例
	private static CrashHandler instance = new CrashHandler();

	// 程序的Context对象
	Context context;

	// 用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	/**
	 * Crash reports go to <external storage>/synefen/crash/.
	 */
	public static String crashDir=Environment.getExternalStorageDirectory()+File.separator+"synefen"+File.separator+"crash"+File.separator;
	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}


	/** 
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成. 
	 * 
	 * @param ex 
	 * @return true:如果处理了该异常信息;否则返回false. 
	 */
	private boolean handleError(Throwable ex) {
		// Returns true for every non-null throwable, so uncaughtException reaches the default
		// handler only for a null one.
		if (ex == null) {
			return false;
		}

		// 在新线程中提示用户并重启服务
		new CrashRestartThread(this).start();

		// 收集设备参数信息
		collectDeviceInfo(context);

		// Must follow collectDeviceInfo: it adds CrashTime to the same map and prints the whole
		// map, so both the file and the later report carry the device fields and the crash time.
		saveCrashToFile(ex);

		BlockLog.logLogout("CrashHandler umengReportError-begin");
		// Reporting to MobclickAgent happens only when ServerConfig.analyticsEnabled is true.
		if(ServerConfig.analyticsEnabled){
			reportToUmeng(ex);
		}
		BlockLog.logLogout("CrashHandler umengReportError-end");

		return true;
	}

	/**
	 * Builds key=value lines from deviceInfo in HashMap order, followed by the stack trace of ex
	 * and then of each cause in turn.
	 */
	private void reportToUmeng(Throwable ex){
		// Umeng 记录错误信息
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		MobclickAgent.reportError(context, sb.toString());
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashToFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date crashTime = new Date();
		String crashTimeStr=sdf.format(crashTime);
		// Overwrites any earlier CrashTime entry, since deviceInfo lives as long as the singleton.
		deviceInfo.put("CrashTime",crashTimeStr);

		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		// The name depends only on the day (crash, eight yyyyMMdd digits, .crs), so every crash on
		// one day is appended to the same file.
		String time = fileDateFormat.format(new Date());
		String fileName = "crash" + time + ".crs";
		try {
			// When storage is not mounted nothing is written, yet the name is still returned; null
			// is returned only when writing throws.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				LogFileWriter.getInstance().appendToFile(crashDir, fileName, sb.toString() + "\n");
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器,   设置该CrashHandler为程序的默认处理器
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		context = ctx;
		// The previous handler is saved before being replaced so that uncaughtException can hand a
		// null throwable back to it. init must run before any crash, because handleError and
		// CrashRestartThread use context.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 收集设备参数信息
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = "null";
				versionName = pi.versionName == null ? "null" : pi.versionName;

				String versionCode = "";
				versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		// Reads each field declared on Build through reflection with a null receiver, which works
		// for static fields. A field that throws, including one holding null, is logged and
		// skipped without stopping the loop.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/** 
	 *当UncaughtException发生时会转入该重写的方法来处理   
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleError(ex) && defaultHandler != null) {
			//如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		}else {
			//Sleep一会后结束程序
			BlockLog.logLogout("CrashHandler wait 3000ms-begin");
			try {
				// Gives the thread started in handleError time to show its toast and start the
				// services before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			BlockLog.logLogout("CrashHandler wait 3000ms-end");
			BlockLog.logLogout("CrashHandler killProcess-begin");
			android.os.Process.killProcess(android.os.Process.myPid());
			BlockLog.logLogout("CrashHandler killProcess-end");
			BlockLog.logLogout("CrashHandler exit-begin");
			System.exit(1);
			BlockLog.logLogout("CrashHandler exit-end");
		}
	}
}
