/*
 * Shutdown receiver registered by AppService. When a saved user loads, it runs the account
 * service's online check for that user id, clears the SMS service history and refreshes
 * FlowManager.
 */
package com.synefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synefen.services.ServiceLocator;
import com.synefen.services.system.netflow.FlowManager;

class ServiceSyncReceiver extends BroadcastReceiver {
	final AppService service;

	ServiceSyncReceiver(AppService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ( null != AppState.getInstance().loadUser() ) {
      ServiceLocator.getAccountService().checkOnline( AppState.getInstance().loadUser().getUserId() );
			ServiceLocator.getSmsService().clearHistory();
			// 刷新流量
			FlowManager.getInstance().refresh();
		}
	}
}
