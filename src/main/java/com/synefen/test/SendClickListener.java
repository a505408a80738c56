/*
 * On a click, sends one chat message from user 18 to user 16 at the configured server identity
 * over the shared connection, printing any failure instead of passing it on.
 */
package com.synefen.test;

import android.view.View;

import com.synefen.util.ServerConfig;

import org.jivesoftware.smack.packet.Message;

class SendClickListener implements View.OnClickListener {
	final TestLibqsmackActivity activity;

	SendClickListener(TestLibqsmackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {

			Message message = new Message();
			message.setFrom("18@" + ServerConfig.serverIdentity);
			message.setTo("16@" + ServerConfig.serverIdentity);
			message.setBody("18 to 16");
			TestLibqsmackActivity.connection.sendPacket(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
