/*
 * Handles taps on this app's notifications: it reads NotifyType from the start intent's extras and
 * opens the screen for that type. In tablet mode, unless the main activity is resumed, the extras
 * go to PadMainActivity. Otherwise the static dispatchNotification routes them. NotifyHandler
 * feeds message Bundles into the same method.
 */
package com.synefen.services.system.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.synefen.AppState;
import com.synefen.a.support.Logger;
import com.synefen.modules.UiManager;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.history.ui.HistoryFragment;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.sms.ui.ChatController;
import com.synefen.modules.user.ui.AddFriendDetailFragment;
import com.synefen.services.system.version.MessageType;

public class NotifyDispatchService extends Service {
	private static Handler handler = new NotifyHandler();

	public static void dispatchNotification(Bundle notifyExtras) {
		// A Bundle without NotifyType falls back to the SMS code, so it opens a chat.
		int type = notifyExtras.getInt("NotifyType", MessageType.SMS.getCode());

		Logger.info("whb","whb NotifyDispatchService tyep=" + type);
		if (type == MessageType.CALLMISSED.getCode()) {
			HistoryFragment.getInstance().showInMain(notifyExtras);
		} else if (type == MessageType.SMS.getCode()){
			ChatController.getInstance().startChat(notifyExtras);
		}else if (type == MessageType.CALLING.getCode()){
			// A call screen is only shown when there is no PadMainActivity and CallActivity is not
			// active. SINGLE_TOP is passed as an extra for that screen to apply.
			if((!PadMainActivity.hasInstance())) {
				notifyExtras.putInt("intent_flag", Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (!CallActivity.isActive()) {
					CallActivity.getInstance().showFragment(notifyExtras);
				}
			}
		} else if (type == MessageType.ADDFRIEND.getCode()){
			AddFriendDetailFragment.getInstance().showFragment(notifyExtras);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);

 		Bundle localBundle = intent.getExtras();
		// On a tablet, unless the main activity is in front, the extras are handed to it (started
		// anew if there is none) instead of dispatched here. FLAG_ACTIVITY_NEW_TASK is required to
		// start an activity from a non-activity context.
		if(UiManager.isTabletMode() && !(PadMainActivity.hasInstance() && PadMainActivity.getInstance().isResumed())) {
			final Context c = AppState.getInstance().getContext();

			Intent i = new Intent();
			i.setClass(c, PadMainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(localBundle);
			c.startActivity(i);
		} else {
			dispatchNotification(localBundle);
		}

		// Each start handles a single intent and then stops the service.
		stopSelf();
	}

}
