package com.synefen.app;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.synefen.AppState;
import com.synefen.a.support.CrashHandler;
import com.synefen.a.support.Logger;
import com.synefen.test.ScreenActionReceiver;

/**
 * <p/>
 * The app class. It records the application context in the AppState singleton
 * at startup.
 * </p>
 */
public class FeimayiApp extends Application
{   
    private static final String TAG = FeimayiApp.class.getSimpleName();
	
    private void initAnalytics()
    {
    	CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    @Override
    public void onCreate() 
    {
        super.onCreate();
        // Must run before anything loads PreferenceStore or reads AppState's context, because
        // those capture the context when they are first used.
        AppState.getInstance().setContext(getApplicationContext());
        Logger.info(TAG, "FeimayiApp start");
        initAnalytics();
        // The XMPP test screen logs in again when the screen comes on.
        registerReceiver(new ScreenActionReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onTerminate()
    {
        // Android calls onTerminate only in emulated processes, so this line rarely appears on
        // devices.
        super.onTerminate();
        Logger.info(TAG, "FeimayiApp stop");
    }
    
}
