/*
 * Applies friend-search events by message code: 1 shows loaded results, 2 redraws the list, 3
 * loads more, 4 closes the progress dialog and 5 opens a cancellable one.
 */
package com.synefen.modules.user.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class FriendSearchHandler extends Handler {
	final FriendSearchActivityImpl activity;

	FriendSearchHandler(FriendSearchActivityImpl FriendSearchActivity) {
		super();
		this.activity = FriendSearchActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Result delivery: a null or empty list shows a toast and the retry text, otherwise the
		// adapter gets the list; either way the footer hides and the progress dialog closes.
		case 1: {
			if (activity.friendList == null || activity.friendList.isEmpty()) {
				activity.showToast("暂时没有好友!");
				if (activity.refreshText != null) {
					activity.refreshText.setVisibility(View.VISIBLE);
				}
			} else {
				if (activity.adapter != null) {
					activity.adapter.setData(activity.friendList);
					activity.adapter.notifyDataSetChanged();
				}

				if (activity.refreshText != null) {
					activity.refreshText.setVisibility(View.GONE);
				}
			}
			activity.footerView.setVisibility(View.GONE);
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			break;
		}
		case 2: {
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}
		case 3: {
			// Message 3 is what both the retry text and the end-of-list refresh send.
			activity.loadFriends(false);
			break;
		}
		case 4: {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			break;
		}
		case 5: {
			// Any earlier dialog is dismissed first, so progressDialog holds at most one;
			// cancelling the new one goes to ProgressCancelListener, which interrupts the load and
			// sends 4.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			activity.progressDialog = ProgressDialog.show(activity.activity, "请稍等...", "获取数据中...", true);
			activity.progressDialog.setCancelable(true);
			activity.progressDialog.setOnCancelListener(new ProgressCancelListener(this));

			break;
		}
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
