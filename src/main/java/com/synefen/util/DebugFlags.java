package com.synefen.util;

/**
 * Each flag is fixed at class load as the inverse of ServerConfig.releaseServers at that moment.
 */
public final class DebugFlags {
  public static final boolean logOff = !ServerConfig.releaseServers;
  public static final boolean traceOff = !ServerConfig.releaseServers;
  public static final boolean dumpOff = !ServerConfig.releaseServers;
  public static final boolean httpDebugging = ServerConfig.releaseServers;
}
