/*
 * Splash screen. On create it records the screen size in pixels and the diagonal in inches in
 * AppState. On resume it routes at once if a tablet main activity exists. Otherwise it schedules
 * one timer that starts AppService and FeimayiService after 100 ms and another that routes after
 * AppState.timerDelay. Routing opens the tablet main screen, the guide when no saved user loads,
 * or the phone main screen, then finishes the splash. The static instance is set in onCreate and
 * cleared in onDestroy, which is what isAlive reports.
 */
package com.synefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.BlockLog;
import com.synefen.a.support.Logger;
import com.synefen.modules.UiManager;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.register.ui.GuideFragment;

import java.util.Timer;

public class AppActivity extends Activity {
	private static final String TAG = AppActivity.class.getSimpleName();
	private static AppActivity instance = null;
	private DisplayMetrics metrics;

	public static boolean isAlive() {
		return instance != null;
	}

	public static AppActivity getInstance() {
		if ( instance == null ) {
			instance = new AppActivity();
		}
		return instance;
	}

	/**
	 * Runs on a Timer thread when StartActivityTask calls it, and on the UI thread when onResume
	 * does. Tablet mode never consults the saved user.
	 */
	final void startNextScreen() {
		Intent intent = new Intent();
		if (UiManager.isTabletMode()) {
			intent.setClass(this, PadMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			if (instance != null) {
				instance.finish();
			}
		} else {
			if (null == AppState.getInstance().loadUser()) { // 无本地账号信息
				// The guide is shown with a null container, and the splash finishes without
				// starting another activity.
				GuideFragment guide = GuideFragment.getInstance();
				guide.showInContainer(null);
				if (instance != null) {
					instance.finish();
				}
			} else {
				// 已有账号信息
			    BlockLog.logLogin("AppActivity start MainActivity begin");
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				if (instance != null) {
					instance.finish();
				}
				BlockLog.logLogin("AppActivity start MainActivity end");
			}
		}
	}

	public void finishActivity() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BlockLog.logLogin("AppActivity onCreate begin");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_view);
		instance = this;

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppState.setScreenHeight(metrics.heightPixels);
		AppState.setScreenWidth(metrics.widthPixels);
		// Inches = pixel diagonal / (160 × density). For example, 1080×1920 at density 3.0 gives
		// about 2203 pixels / 480 ≈ 4.59 inches.
		double x = Math.pow(metrics.widthPixels, 2);
		double y = Math.pow(metrics.heightPixels, 2);
		double diagonalPixels = Math.sqrt(x + y);
		double screenInches = diagonalPixels / (160 * metrics.density);
		AppState.setScreenInches(screenInches);

		Logger.info(TAG, "AppActivity onCreate");
		Logger.startTracing("fmy_start");
		BlockLog.logLogin("AppActivity onCreate end");
	}

	@Override
	protected void onDestroy() {
		BlockLog.logLogin("AppActivity onDestroy begin");
		Logger.info(TAG, "AppActivity onDestroy");
		super.onDestroy();
		instance = null;
		BlockLog.logLogin("AppActivity onDestroy end");
	}

	@Override
	protected void onPause() {
		BlockLog.logLogin("AppActivity onPause begin");
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "50", "");
		Logger.info(TAG, "AppActivity onPause");
		BlockLog.logLogin("AppActivity onPause end");
	}

	@Override
	protected void onResume() {
		BlockLog.logLogin("AppActivity onResume begin");
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "49", "");
		// instance was set in onCreate, which runs before onResume, so it can supply the context
		// here.
		if (null == AppState.getInstance().getContext()) {
			AppState.getInstance().setContext(instance.getApplicationContext());
		}
		if (PadMainActivity.hasInstance()) {
			startNextScreen();
		} else {
			// Each task cancels its own timer after running. timerDelay is 2000 ms on the first
			// resume and is reset to 0 below, so later resumes route almost at once.
			final Timer startTimer = new Timer();
			startTimer.schedule(new StartActivityTask(this, startTimer),
					AppState.timerDelay);
			final Timer startTimerService = new Timer();
			startTimerService
					.schedule(new StartServiceTask(this, startTimerService),
							100);
			AppState.timerDelay = 0;
			Logger.info(TAG, "AppActivity onResume");
			BlockLog.logLogin("AppActivity onResume end");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info(TAG, "AppActivity onStart");
	}

	@Override
	protected void onStop() {
		BlockLog.logLogin("AppActivity onStop begin");
		super.onStop();
		Logger.info(TAG, "AppActivity onStop");
		BlockLog.logLogin("AppActivity onStop end");
	}

	/**
	 * Consumes every touch so the splash ignores taps.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
