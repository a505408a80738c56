/*
 * Click handler for the confirm button of a dialog that holds a checkbox. It always opens friend
 * search through FriendManager.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.synefen.a.prefs.PreferenceStore;
import com.synefen.modules.user.action.FriendManager;

class AddFriendDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final FriendsAddViewActivity_old activity;
	final CheckBox checkBox;

	AddFriendDialogListener(FriendsAddViewActivity_old activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		FriendManager.getInstance().openFriendSearch(activity);
		// The dialog is suppressed once this key holds 1, so a ticked checkbox stops it from
		// appearing again.
		if (checkBox.isChecked()) {
			PreferenceStore
					.putInt("gointo_share_list_info_dialog_show_again",
							1);
		}
	}

}
