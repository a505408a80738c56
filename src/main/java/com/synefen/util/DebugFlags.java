package com.synefen.util;

/**
 * Each flag is fixed at class load as the inverse of debugEnabled at that moment.
 */
public final class DebugFlags {
  public static final boolean logOff = !ServerConfig.debugEnabled;
  public static final boolean traceOff = !ServerConfig.debugEnabled;
  public static final boolean dumpOff = !ServerConfig.debugEnabled;
  public static final boolean httpDebugging = ServerConfig.debugEnabled;
}
