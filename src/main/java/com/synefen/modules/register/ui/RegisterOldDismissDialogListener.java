/*
 * Button listener that dismisses managed dialog 0 of the old registration activity and touches no
 * other state.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class RegisterOldDismissDialogListener implements DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivity_old activity;
	
	RegisterOldDismissDialogListener( RegisterUserInfoNewActivity_old activity ) {
		this.activity = activity;
	}

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        activity.dismissDialog( 0 );
    }
}
