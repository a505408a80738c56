package com.synefen.services.system;

import android.content.Context;
import android.os.Bundle;

import com.synefen.services.system.version.VersionInfo;

/**
 * Status-bar notices, the version check and the periodic upload timer (NotificationServiceImpl).
 */
public interface ServiceHandler {

	/** Wipes the preferences and the saved user (logout). */
	public void start();

	/** Cancels the notice with this id; -1 cancels all. */
	public void bind(int id, Context context);

	public void handle(VersionInfo notifyModel);

	public void handleWithExtras(VersionInfo notifyModel, Bundle extras);

	public String getKey();

	public void pause();

	public void resume();

	/** Posts the version check and returns the server's answer. */
	public String getName();

	/** Starts the upload timer. */
	public void release();

}
