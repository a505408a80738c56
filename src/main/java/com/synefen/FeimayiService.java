/*
 * Service that, while alive, watches the contacts provider and receives screen on/off and time
 * broadcasts through SystemReceiver. It exposes itself through a static instance so AppManager can
 * stop it. Messages sent to its handler go to a SyncThread, which is created and started on the
 * first message; what 1 also clears pending. onDestroy undoes the registrations, cancels the timer
 * and clears instance only if it still points here.
 */
package com.synefen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;

import com.synefen.a.support.BlockLog;
import com.synefen.a.support.Logger;
import com.synefen.services.system.impl.SystemReceiver;

import java.util.Timer;

public class FeimayiService extends Service implements Handler.Callback {

	private ContentObserver contactsObserver = new ContactsObserver(this);
	private boolean contactsSyncing = false;
	private BroadcastReceiver systemReceiver = SystemReceiver.getInstance();
	private ContentResolver resolver;
	private Timer timer;
	static final String TAG = FeimayiService.class.getSimpleName();

	public static boolean running = false;

	private static FeimayiService instance;
	private boolean enabled = true;
	/**
	 * Created with the service on the main thread, so handleMessage runs there before handing work
	 * to SyncThread.
	 */
	private final Handler handler = new Handler( this ); 
	private SyncThread syncThread;
	private boolean pending = false;

	
	/**
	 * True from onCreate until onDestroy clears the instance.
	 */
	public static boolean isRunning() {
		return instance != null;
	}
	
	public static FeimayiService getInstance() {
		return isRunning() ? instance : null;
	}
		
	
	@Override
  public boolean handleMessage( Message msg ) {
    if ( syncThread == null ) {
      syncThread = new SyncThread( this );
      syncThread.start();
    } 
    if ( 1 == msg.what ) {
      pending = false;
    }
    // enqueue posts a Message.obtain copy because the looper recycles this message once
    // handleMessage returns.
    syncThread.enqueue( msg );
    return true;    
  }
  
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		BlockLog.logService("FeimayiService onCreate begin");
		super.onCreate();

		resolver = getContentResolver();
		resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
				contactsObserver);

		timer = new Timer();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);

		registerReceiver(systemReceiver, intentFilter);
		instance = this;


		Logger.info(TAG, "FeimayiService start");
		BlockLog.logService("FeimayiService onCreate end");

	}

	@Override
	public void onDestroy() {
		BlockLog.logService("FeimayiService onDestroy begin");
		super.onDestroy();

		try {
			// A failed unregister is ignored so the timer and observer cleanup still run.
			unregisterReceiver(systemReceiver);
		} catch (Exception e) {
		}
		if (null != timer) {
			timer.cancel();
		}
		if (null != resolver) {
			resolver.unregisterContentObserver(contactsObserver);
		}
		// Guarded so a newer instance created meanwhile is not cleared.
		if (instance == this) {
			instance = null;
		}

		Logger.info(TAG, "FeimayiService stop");
		BlockLog.logService("FeimayiService onDestroy end");
	}
	
}
