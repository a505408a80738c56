/*
 * Service that brings the application up when created. It ensures AppState has a context and runs
 * AppManager.start with flag 0. When a saved user loads, it also logs in, starts the notification
 * upload timer and uploads the user's own info. Last it starts the keep-alive scheduler and
 * registers ServiceSyncReceiver for device shutdown, which onDestroy unregisters. It returns no
 * binder, so it is only started, never bound.
 */
package com.synefen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.synefen.a.support.BlockLog;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.ServiceLocator;

public class AppService extends Service {

	BroadcastReceiver shutdownReceiver = new ServiceSyncReceiver(this);

	private static AppService instance;

	public static AppService getInstance() {
		return instance;
	}

	private void registerShutdownReceiver(Context context) {
	  IntentFilter intentFilter = new IntentFilter();
	  intentFilter.addAction(Intent.ACTION_SHUTDOWN);
	  
	  context.registerReceiver(shutdownReceiver, intentFilter);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		BlockLog.logService("AppService onCreate begin");
		super.onCreate();
		instance = this;

		// Set before loadUser, which reads preferences only when a context is available.
		if (null == AppState.getInstance().getContext()) {
			AppState.getInstance()
					.setContext(instance.getApplicationContext());
		}

		AppManager.start(AppState.getInstance(), 0);
		if (null != AppState.getInstance().loadUser()) {
			LoginManager.getInstance().loginWithCurrentAccount();
			ServiceLocator.getNotificationService().startUploadTimer();
			FriendManager.getInstance().uploadSelfInfo();
		}

		ServiceLocator.getKeepAliveScheduler().start();

		registerShutdownReceiver(this);
		BlockLog.logService("AppService onCreate end");
	}

	@Override
	public void onDestroy() {
		BlockLog.logService("AppService onDestroy begin");
		super.onDestroy();
		// Nulled after unregistering so a second destroy skips it; a failed unregister is ignored
		// and leaves the field set.
		if(shutdownReceiver!=null){
      try{
        unregisterReceiver(shutdownReceiver);
        shutdownReceiver = null;
      }catch(Exception e){
        // ignore
      }
		}
		BlockLog.logService("AppService onDestroy end");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		BlockLog.logService("AppService onStart begin");
		super.onStart(intent, startId);
		BlockLog.logService("AppService onStart end");
	}

}
