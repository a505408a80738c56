/*
 * Lazily created singleton that passes notification status, latest-notification and list queries
 * straight to the database from ServiceLocator. It keeps no state beyond the instance.
 */
package com.synefen.modules.notify.data;

import com.synefen.services.ServiceLocator;
import com.synefen.services.notification.model.NotificationData;

import java.util.List;

public class NotifyManager {

	private static NotifyManager instance;

	private NotifyManager() {

	}

	/**
	 * Synchronized, so two threads calling at once cannot each build their own instance.
	 */
	public synchronized static NotifyManager getInstance() {
		if (instance == null) {
			instance = new NotifyManager();
			

		}
		return instance;
	}

	/**
	 * Passes the key unchanged to queryCount. NotifyAdapter reads 0 as new and 1 as seen.
	 */
	public int getStatus(String notifyKey) {
		return ServiceLocator.getDatabase().queryCount(notifyKey);
	}
	public void setStatus(String notifyKey, int status){
		ServiceLocator.getDatabase().updateStatus(notifyKey, status);
	}

	public NotificationData getLatestNotify() {
		return ServiceLocator.getDatabase().getNotification();
	}

	public List getNotifyList() {
		return ServiceLocator.getDatabase().getAllContacts();
	}

}
