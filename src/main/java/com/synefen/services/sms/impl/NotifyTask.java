/*
 * Runs the follow-up for an incoming friend or contact request on its own thread. Through the
 * owning SmsServiceImpl it saves a history record, stores the notification and refreshes the
 * contact, then shows the friend notification, in that order.
 */
package com.synefen.services.sms.impl;

import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.net.model.ChatSession;

class NotifyTask implements Runnable {
	final SmsServiceImpl owner;
	final NotificationData notifyModel;
	final ChatSession smsModel;

	NotifyTask(SmsServiceImpl impl, NotificationData messageModel, ChatSession chatModel) {
		this.owner = impl;
		this.notifyModel = messageModel;
		this.smsModel = chatModel;
	}

	@Override
	public void run() {
		this.owner.saveHistory(this.notifyModel);
		this.owner.refreshContact(this.smsModel, this.notifyModel);
		this.owner.showFriendNotify(this.smsModel, this.notifyModel);
	}
}
