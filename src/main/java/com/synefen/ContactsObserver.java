/*
 * Contacts-provider observer registered by FeimayiService; each change only writes a debug log,
 * delivered on the creating thread's Handler.
 */
package com.synefen;

import android.database.ContentObserver;
import android.os.Handler;

import com.synefen.a.support.Logger;

class ContactsObserver extends ContentObserver {
	final FeimayiService service;

	public ContactsObserver(FeimayiService service) {
		super(new Handler());
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		Logger.debug(FeimayiService.TAG, "ContactsContentObserver onChange");
	}


}
