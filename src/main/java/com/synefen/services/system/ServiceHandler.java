package com.synefen.services.system;

import android.content.Context;
import android.os.Bundle;

import com.synefen.services.system.version.VersionInfo;

/**
 * Status-bar notices, the version check and the periodic upload timer (NotificationServiceImpl).
 */
public interface ServiceHandler {

	/** Wipes the preferences and the saved user (logout). */
	public void clearUserData();

	/** Cancels the notice with this id; -1 cancels all. */
	public void cancelNotification(int id, Context context);

	public void showNotification(VersionInfo notifyModel);

	public void showOngoingCallNotification(VersionInfo notifyModel, Bundle extras);

	public String getAppVersionName();

	public void pause();

	public void destroy();

	/** Posts the version check and returns the server's answer. */
	public String requestVersionInfo();

	/** Starts the upload timer. */
	public void startUploadTimer();

}
