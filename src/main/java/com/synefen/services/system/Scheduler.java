package com.synefen.services.system;

/**
 * Drives the periodic keep-alive (AlarmScheduler): started by AppService, stopped on quit.
 */
public interface Scheduler {

	public void start();

	public void stopAlarm();

}
