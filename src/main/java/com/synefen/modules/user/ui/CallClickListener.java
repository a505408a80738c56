/*
 * Starts a normal-mode call to the contact whose id is stored in the clicked view's tag, guarded
 * by the adapter's shared clickEnabled flag.
 */
package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.call.callmanager.CallMode;
import com.synefen.a.support.BlockLog;
import com.synefen.a.support.Logger;

class CallClickListener implements View.OnClickListener {
	final UserListAdapter adapter;

	CallClickListener(UserListAdapter userListAdapter) {
		this.adapter = userListAdapter;
	}

	@Override
	public void onClick(View view) {
		BlockLog.logCall("UserListViewAdapter call onClick");
		Logger.info("zpl", "zpl UserListViewAdapter call onClick begin");
		// clickEnabled is shared with the adapter's other listeners; clearing it before the call
		// and restoring it after means a click arriving during startCallWithNetCheck is dropped.
		if (adapter.clickEnabled) {
			adapter.clickEnabled = false;
			String systemId = (String) view.getTag();
			Logger.info("zpl", "zpl checkNetStateBeforeCall begin");
			CallManager2.getInstance().startCallWithNetCheck(adapter.context, systemId, true, CallMode.normal.getValue());
			Logger.info("zpl", "zpl checkNetStateBeforeCall end");
			adapter.clickEnabled = true;
			Logger.info("zpl", "zpl UserListViewAdapter call onClick end");
		}
	}
}
