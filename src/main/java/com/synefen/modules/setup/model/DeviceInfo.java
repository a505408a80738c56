/*
 * Holds one feedback entry set through its setters and formats it in toString as the typed
 * content, then a bracketed device summary. The static getters fetch those device values from
 * PhoneInfo or the package manager, for a caller to pass to the setters.
 */
package com.synefen.modules.setup.model;

import android.content.Context;

import com.synefen.util.PhoneInfo;

/**
 * A feedback entry: the text the user typed plus the device it came from. toString() is the
 * message body sent to the feedback account.
 */
public class DeviceInfo {
	private String deviceId;
	private String platform;
	private String systemVersion;
	private String model;
	private String content;
	private String appVersion;
	private String channel;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public static String getDeviceId(Context context) {
		return PhoneInfo.getDeviceId();
	}

	public static String getSystemVersion() {
		return PhoneInfo.getOsVersion();
	}

	public static String getModel(Context context) {
		return PhoneInfo.getModel();
	}

	public static String getAppVersion() {
		return PhoneInfo.getAppVersionName();
	}

	/**
	 * The store the app was installed from; "" when unknown.
	 */
	public static String getChannel(Context context) {
		// getInstallerPackageName returns null for an app that no store installed, and that null
		// becomes "".
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer == null ? "" : installer;
	}

	@Override
	public String toString() {
		// Any unset field prints as "null", so an entry with no content starts with the line
		// "null".
		return content + "\n[deviceId=" + deviceId + ", platform=" + platform + ", systemVersion="
				+ systemVersion + ", model=" + model + ", appVersion=" + appVersion + ", channel="
				+ channel + "]";
	}
}
