/*
 * Message handler for FriendNotifyActivityImpl that turns codes from its background tasks and
 * image callback into UI work. Code 1 installs the loaded list and scrolls to its end, 2 redraws
 * rows, 3 reloads, 4 dismisses the progress dialog and -1 shows a failure toast.
 */
package com.synefen.modules.notify.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class NotifyHandler extends Handler {

	private final FriendNotifyActivityImpl impl;

	NotifyHandler(FriendNotifyActivityImpl impl) {
		this.impl = impl;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4: // friend request handled
			if (this.impl.progressDialog != null) {
				this.impl.progressDialog.dismiss();
			}
			break;
		case 1: // notification list loaded
			// Both views are null after onDestroy, and then only the dialog is dismissed.
			if (this.impl.adapter != null && this.impl.listView != null) {
				// The adapter copies notifyList, so later changes to that list need another
				// message 1 to appear.
				this.impl.adapter.setItems(this.impl.notifyList);

				this.impl.listView.setAdapter(this.impl.adapter);

				this.impl.adapter.notifyDataSetChanged();
				// Selecting getCount() - 1 moves to the last row; with 5 rows that is position 4.
				this.impl.listView.setSelection(this.impl.adapter.getCount() - 1);
			}

			if (this.impl.progressDialog != null) {
				this.impl.progressDialog.dismiss();
			}
			break;
		case 2: // refresh the list
			if (this.impl.adapter != null) {
				this.impl.adapter.notifyDataSetChanged();
			}

			break;
		case 3: // reload the list
			this.impl.loadNotifyList();
			break;
		case -1: // user info request failed
			// Uses the attached activity as the toast context, since the impl class is not an
			// Activity.
			Toast.makeText(this.impl.activity, "获取个人信息失败!", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
