/*
 * Dialog button listener holding a RegisterUserInfoNewActivity_old reference; its onClick body is
 * empty, so the click triggers no code here.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class RegisterOldCancelListener implements DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivity_old activity;
	
	RegisterOldCancelListener( RegisterUserInfoNewActivity_old activity ) {
		this.activity = activity;
	}

    @Override
    public void onClick( DialogInterface dialog, int which ) {

    }
}
