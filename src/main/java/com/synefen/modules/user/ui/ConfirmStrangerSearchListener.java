/*
 * Confirm-button handler for the strangers hint dialog. It always opens friend search as a
 * fragment.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.synefen.a.prefs.PreferenceStore;

class ConfirmStrangerSearchListener implements
		android.content.DialogInterface.OnClickListener {

	final FriendsAddFragment fragment;
	final CheckBox checkBox;

	ConfirmStrangerSearchListener(FriendsAddFragment fragment, CheckBox checkBox) {
		this.fragment = fragment;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		FriendSearchActivityImpl.getInstance().showAsFragment(null);
		// Writing 1 here makes FriendsAddFragment skip this dialog next time, because the fragment
		// shows it only while the stored value is 0.
		if (checkBox.isChecked()) {
			PreferenceStore
					.putInt("gointo_share_list_info_dialog_show_again",
							1);
		}
	}

}
