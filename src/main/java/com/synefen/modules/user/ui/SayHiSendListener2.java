/*
 * Starts the say-hi send by calling sendSayHi on the old say-hi activity when clicked.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class SayHiSendListener2 implements View.OnClickListener {
	final SayHiActivity_old activity;

	SayHiSendListener2(SayHiActivity_old SayHiActivity) {
		this.activity = SayHiActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.sendSayHi();
	}
}
