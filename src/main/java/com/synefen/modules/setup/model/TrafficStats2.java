/*
 * Holds four traffic counters, for today and for this month, each split into mobile and Wi-Fi.
 * FlowActivity reads them through the getters, and its formatBytes treats each value as a byte
 * count, dividing by 1024 to get kilobytes.
 */
package com.synefen.modules.setup.model;

public class TrafficStats2 {
	private long todayMobile;
	private long todayWifi;
	private long monthMobile;
	private long monthWifi;
	
	public long getTodayMobile() {
		return todayMobile;
	}
	public void setTodayMobile(long todayMobile) {
		this.todayMobile = todayMobile;
	}
	public long getTodayWifi() {
		return todayWifi;
	}
	public void setTodayWifi(long todayWifi) {
		this.todayWifi = todayWifi;
	}
	public long getMonthMobile() {
		return monthMobile;
	}
	public void setMonthMobile(long monthMobile) {
		this.monthMobile = monthMobile;
	}
	public long getMonthWifi() {
		return monthWifi;
	}
	public void setMonthWifi(long monthWifi) {
		this.monthWifi = monthWifi;
	}
}
