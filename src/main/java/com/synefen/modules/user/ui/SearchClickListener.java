/*
 * Search button handler for FriendsAddActivity_old. It validates the trimmed input with
 * FriendManager.checkAddFriendError and checks the network and the length. It then shows a
 * cancelable progress dialog, sets up the timer and starts SearchRunnable on activity.thread. The
 * activity's enabled flag blocks re-entry while onClick runs. Every path past that first check
 * sets it back to true.
 */
package com.synefen.modules.user.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.synefen.R;
import com.synefen.util.DeviceCapability;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.user.action.FriendManager;

import java.util.Timer;

class SearchClickListener implements android.view.View.OnClickListener {
	final FriendsAddActivity_old activity;

	SearchClickListener(FriendsAddActivity_old friendsAddActivity) {
		this.activity = friendsAddActivity;
	}

	public void onClick(View v) {
		if (activity.enabled) {
			activity.enabled = false;
			String text = activity.phoneInput.getText().toString().trim();
			String error = FriendManager.getInstance().checkAddFriendError(
					text);
			if (error == "") {
				AnalyticsHelper.logEvent(activity, "20", "");
				// A network type of 0 takes the no-network branch, which only shows an alert.
				if (DeviceCapability.getNetworkType(activity) != 0) {
					int len = activity.phoneInput.getText().toString().trim()
							.length();
					// The accepted length is 1 to 12 characters; for example, a 13-character entry
					// gets the name_too_long alert.
					if (len <= 0) {
						DeviceCapability.showAlert(activity, R.string.prompt,
								R.string.search_firend_prompt);
					} else if (len > 12) {
						DeviceCapability.showAlert(activity, R.string.prompt,
								R.string.name_too_long);
					} else {
						// A dialog left from an earlier search is dismissed before the new one
						// replaces it.
						if (activity.progressDialog != null)
							activity.progressDialog.dismiss();
						activity.progressDialog = ProgressDialog.show(activity,
								"请稍等...", "正在处理请求...", true);
						activity.progressDialog.setCancelable(true);
						activity.progressDialog
						.setOnCancelListener(new SearchCancelListener(this));
						if (activity.timer != null) {
							try {
								activity.timer.cancel();
							} catch (Exception e) {
							}
							activity.timer = null;
						} else if (text.length() > 0) {
							// SearchTimeoutTask fires after 10000 ms and posts 26 to the
							// activity's handler.
							activity.timer = new Timer();
							activity.timer.schedule(new SearchTimeoutTask(
									this), 10000L);
						}
						// The thread reference is kept on the activity so SearchCancelListener can
						// interrupt it.
						activity.thread = new Thread(new SearchRunnable(this, text));
						activity.thread.start();
					}
					activity.enabled = true;
				} else {
					DeviceCapability.showAlert(activity,
							activity.getString(R.string.seach_network_title1),
							activity.getString(R.string.seach_network_title));
					activity.enabled = true;
				}
			} else {
				activity.enabled = true;
				activity.showToast(error);
			}
		}
	}
}
