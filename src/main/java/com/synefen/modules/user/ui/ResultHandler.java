/*
 * Handler that turns FriendsAddActivity_old search results into UI. Code -1 shows dialog -1 with a
 * user-not-found error in its bundle. Code 0 opens FriendsAddDetailActivity_old for the found
 * user. Code 1 shows the unregistered dialog, and code 26 shows the foreign_check_code_outtime
 * alert. After every message, unknown codes included, it dismisses and clears the activity's
 * progress dialog.
 */
package com.synefen.modules.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.util.DeviceCapability;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;

class ResultHandler extends Handler {
	final FriendsAddActivity_old activity;

	ResultHandler(FriendsAddActivity_old friendsAddActivity) {
		this.activity = friendsAddActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			Bundle b = new Bundle();
			b.putString("error", "用户不存在!");
			activity.showDialog(-1, b);
			break;
		case 0:
			UserInfo friend = (UserInfo) msg.getData().getSerializable("friend");
			Intent i = new Intent(activity, FriendsAddDetailActivity_old.class);
			i.putExtra("friend", friend);
			i.putExtra("AddFriend", false);
			i.putExtra("AddRequest", true);
			i.putExtra("AddFriendFrom",
					ContactListType.FRIENDNUMMBER.getCode());
			activity.startActivity(i);
			break;
		case 1:
			activity.showUnregisteredDialog();
			break;
		case 26:
			// The alert appears only while the dialog is still up. A 26 that arrives after a
			// result has already cleared the dialog shows nothing.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
				DeviceCapability
				.showAlert(activity, R.string.prompt,
						R.string.foreign_check_code_outtime);
			}
			break;
		default:
			break;
		}
		// This runs after every case; for a handled 26 the dialog is already null here.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
