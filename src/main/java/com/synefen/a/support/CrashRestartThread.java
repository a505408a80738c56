/*
 * Runs on its own thread during a crash. It prepares a Looper so a Toast can be shown off the main
 * thread, and shows it only while debugLogging is true. It then calls quitApplication, starts
 * AppService and FeimayiService, and loops to keep processing messages.
 */
package com.synefen.a.support;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.synefen.AppService;
import com.synefen.FeimayiService;
import com.synefen.util.ServerConfig;
import com.synefen.modules.setup.manager.SetupManager;

class CrashRestartThread extends Thread {
	final CrashHandler crashHandler;
	CrashRestartThread(CrashHandler crashHandler){
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		
		Logger.info("dev", "dev 很抱歉,程序出现异常,即将退出！");
		if(ServerConfig.debugLogging){
			Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将退出!", Toast.LENGTH_LONG).show();
		}

		BlockLog.logLogout("CrashHandler crash");
		SetupManager.getInstance().quitApplication(crashHandler.context);
		
		crashHandler.context.startService(new Intent(crashHandler.context, AppService.class));
		crashHandler.context.startService(new Intent(crashHandler.context, FeimayiService.class));

		Looper.loop();
	}

}
