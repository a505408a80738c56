/*
 * Message handler for FriendNotifyActivity_old that turns codes from background threads into UI
 * work. Code 1 installs the loaded list and scrolls to its end, 2 redraws rows, 3 reloads, 4
 * dismisses the progress dialog and -1 shows a failure toast.
 */
package com.synefen.modules.notify.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LegacyHandler extends Handler {

	private final FriendNotifyActivity_old owner;

	LegacyHandler(FriendNotifyActivity_old owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4: // friend request handled
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.dismiss();
			}
			break;
		case 1: // notification list loaded
			// The adapter and list view are null after onDestroy, and then only the dialog is
			// dismissed.
			if (this.owner.adapter != null && this.owner.listView != null) {
				this.owner.adapter.setNotifies(this.owner.notifyList);

				this.owner.listView.setAdapter(this.owner.adapter);

				this.owner.adapter.notifyDataSetChanged();
				// Selecting getCount() - 1 moves to the last row; with 5 rows that is position 4.
				this.owner.listView.setSelection(this.owner.adapter.getCount() - 1);
			}

			// Dismissed even when the views are gone, so a finished load closes the dialog after
			// the views are released.
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.dismiss();
			}
			break;
		case 2: // refresh the list
			if (this.owner.adapter != null) {
				this.owner.adapter.notifyDataSetChanged();
			}

			break;
		case 3: // reload the list
			this.owner.loadNotifyList();
			break;
		case -1: // user info request failed
			Toast.makeText(this.owner, "获取个人信息失败!", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
