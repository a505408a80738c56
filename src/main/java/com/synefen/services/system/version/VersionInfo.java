/*
 * Plain holder for one version record with setters and getters, plus static methods that each
 * return a fixed notification id.
 */
package com.synefen.services.system.version;

public class VersionInfo {

	private int id;
	private String versionName;
	private int versionCode;
	private int minVersionCode;
	private String downloadUrl;
	private String description;
	
	
	
	
	/**
	 * The four static methods take no state and return four distinct constants.
	 */
	public static int getFriendNotifyId() {
		return 2012031811;
	}
	
	public static int getMissedCallNotifyId() {
		return 2012031813;
	}
	
	public static int getCallingNotifyId() {
		return 2012031812;
	}
	
	public static int getMessageNotifyId() {
		return 2012032116;
	}




	public void setId(int id) {
		this.id = id;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	
	public void setMinVersionCode(int minVersionCode) {
		this.minVersionCode = minVersionCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	
	

	public int getId() {
		return id;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getMinVersionCode() {
		return minVersionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDescription() {
		return description;
	}
	
}
