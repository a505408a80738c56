/*
 * Runs on the thread that showCallerInfo starts: fetches the peer's avatar from the server base
 * URL plus peerAccount and, when bytes arrive and uiHandler exists, sends them as message 6 under
 * "head". Exceptions are only printed, and headThread is cleared either way.
 */
package com.synefen.modules.call.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.util.ServerConfig;
import com.synefen.services.ServiceLocator;

class CallHeadLoader implements Runnable {

	final CallActivity callActivity;

	CallHeadLoader(CallActivity pCallActivity) {
		callActivity = pCallActivity;
	}

	@Override
	public void run() {
		try {
			byte[] head = ServiceLocator.getUserService().fetchRemoteAvatar(
					ServerConfig.serverBaseUrl + callActivity.peerAccount);
			if (head != null && head.length > 0) {
				Bundle bundle = new Bundle();
				final Message msg = new Message();
				msg.setData(bundle);
				msg.what = 6;
				// Filling the bundle after setData still works because the message holds this same
				// Bundle instance.
				bundle.putByteArray("head", head);
				if (callActivity.uiHandler != null) {
					callActivity.uiHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		callActivity.headThread = null;
	}
}
