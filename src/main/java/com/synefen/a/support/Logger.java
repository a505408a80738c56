/*
 * Thin wrapper over android.util.Log in which debug, info, warn and error all depend on a single
 * flag captured at class load. Each joins its varargs into one message.
 */
package com.synefen.a.support;

import android.os.Debug;
import android.util.Log;

import com.synefen.util.ServerConfig;

/**
 * 日志工具
 */
public final class Logger {
	/** 日志标签. */
	public static final String TAG = Logger.class.getSimpleName();

	/**
	 * Concatenates without separators, and null elements become the text null; for example ("id=",
	 * 5, null) gives id=5null.
	 */
	private static String joinArgs(Object... args) {
		StringBuilder message = new StringBuilder();
		for (Object obj : args) {
			message.append(obj);
		}
		return message.toString();
	}
	
	/**
	 * Read once at class load, so later changes to ServerConfig.debugLogging do not affect
	 * logging.
	 */
	private static boolean debugEnabled = ServerConfig.debugLogging;
	private static boolean tracingEnabled = false;
	
	/**
	 * The level is ignored: every level returns the same flag.
	 */
	private static boolean isLoggable(int level) {
        return debugEnabled;
    }
	
	/**
	 * 开始方法跟踪
	 */
	public static void startTracing(String trace) {
		// tracingEnabled starts false and nothing in this class sets it, so startTracing and
		// stopTracing do nothing.
		if (tracingEnabled) {
			Debug.startMethodTracing(trace);
		}
	}

	/**
	 * 停止方法跟踪
	 */
	public static void stopTracing() {
		if (tracingEnabled) {
			Debug.stopMethodTracing();
		}
	}

	/** 记录debug日志. */
	public static void debug(String tag, Object... args) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(tag, joinArgs(args));
		}                                                               
	}

	/** 记录info日志. */
	public static void info(String tag, Object... args) {
		if (isLoggable(Log.INFO)) {
			Log.i(tag, joinArgs(args));
		}
	}

	/** 记录warn日志. */
	public static void warn(String tag, Object... args) {
		if (isLoggable(Log.WARN)) {
			Log.w(tag, joinArgs(args));
		}
	}

	/** 打印异常堆栈. */
	public static void printException(Exception e) {
		if (isLoggable(Log.ERROR)) {
			e.printStackTrace();
		}
	}

	/** 记录error日志. */
	public static void error(String tag, Object... args) {
		if (isLoggable(Log.ERROR)) {
			Log.e(tag, joinArgs(args));
		}
	}
	
}
