/*
 * Runs the self-update flow as a singleton. checkUpdate starts a VersionCheckTask thread, which
 * posts a result code through postState to UpdateHandler: 1 for up to date, 2 or 3 for a new
 * version, 4 for failure. The handler shows showUpdateDialog, whose buttons may call
 * startDownload. A DownloadTask thread then posts codes 5, 6 and 7, which drive the progress bar,
 * the failure toast and installApk.
 */
package com.synefen.services.system.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.ExceptionLogger;
import com.synefen.a.support.Logger;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.download.FileDownloader;

import java.io.File;

public class AppUpdater {
	private static AppUpdater instance;

	static final String logTag = AppUpdater.class.getSimpleName();
	/**
	 * Set by checkUpdate, and UpdateHandler skips cases 2 to 4 while it is null.
	 */
	static Context context = null;
	/**
	 * Holds 1 while a VersionCheckTask runs, and the task resets it on every exit.
	 */
	static int checking = 0;
	static String downloadPath = "";
	/**
	 * Refreshed from network connectivity on every getInstance call and read by startVersionCheck.
	 */
	private static boolean autoDownloadAllowed = false;
	private static Thread checkThread = null;

	private final int MSG_PROGRESS = 5;
	private final int MSG_FAILED = 6;
	private final int MSG_INSTALL = 7;

	private String storageDir;

	int downloadedSize = 0;
	int totalSize = 0;
	/**
	 * Size already added to the bar. Case 5 adds only the difference, and cases 6 and 7 reset it.
	 */
	int lastReportedSize = 0;
	/**
	 * Last code posted by postState, 0 before any check, and it selects both the dialog text and
	 * which check time is saved.
	 */
	private int updateResult = 0;
	/**
	 * Year times 12 plus month of the last up-to-date check, held only in memory. -1 means no such
	 * check since construction.
	 */
	private int checkedMonth = -1;
	private File apkFile;

	int showProgress = 0;
	/**
	 * Holds 1 while an update dialog is up, and checkUpdate and every button listener clear it.
	 */
	int dialogShowing = 0;
	ProgressDialog progressDialog;
	Handler handler;

	private AppUpdater() {
		// A no-argument Handler binds to the Looper of the thread that first calls getInstance.
		this.handler = new UpdateHandler(this);
		this.storageDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
	}

	public synchronized static AppUpdater getInstance() {
		if (instance == null) {
			instance = new AppUpdater();
		}
		autoDownloadAllowed = ServiceLocator.getNetworkService()
				.isConnected();
		return instance;
	}

	/**
	 * With checkDay false and result 3, returns true when the stored month is the current one.
	 * With result 1, returns true when the stored day of month and checkedMonth both match now.
	 * Every other case returns false.
	 */
	final boolean isCheckedToday(boolean checkDay) {
		boolean ret = false;
		if (updateResult == 3 && !checkDay) {
			Time t = new Time();
			t.setToNow();
			if (Long.valueOf("" + t.month) == PreferenceStore
					.getLong("update_time_month")) {
				ret = true;
			}

		} else if (updateResult == 1) {
			Time t = new Time();
			t.setToNow();
			if (Long.valueOf("" + t.monthDay) == PreferenceStore
					.getLong("update_time_day") && t.year * 12 + t.month == checkedMonth) {
				ret = true;
			}
		}

		return ret;
	}

	void postState(int whatMessage) {
		updateResult = whatMessage;
		handler.sendEmptyMessage(whatMessage);
	}

	void startDownload(String url) {
		try {
			// Setup runs on the calling thread. Any exception here becomes message 6, which
			// dismisses the dialog and shows a failure toast.
			FileDownloader loader = new FileDownloader(context, url,
					storageDir, 1);
			totalSize = loader.getFileSize();
			apkFile = loader.getSaveFile();

			showDownloadProgress();
			Logger.info(logTag, "file size =" + totalSize);
			new Thread(new DownloadTask(this, loader)).start();
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_FAILED);
			ExceptionLogger.logException(e);
		}
	}

	private synchronized void startVersionCheck() {
		// A running check blocks a new one only while autoDownloadAllowed is false, and the
		// live-thread test below still prevents two check threads.
		if ((checking == 1) && !autoDownloadAllowed) {
			return;
		}
		if (checkThread != null && checkThread.isAlive()) {
			return;
		}

		checkThread = new Thread(new VersionCheckTask(this));
		checkThread.start();
	}

	final void showUpdateDialog() {
		if (dialogShowing == 1) {
			return;
		}
		dialogShowing = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Dialog dialog = null;
		builder.setTitle("系统更新");
		switch (updateResult) {
		case 1:
			dialog = builder.setMessage("已经是最新版本!")
					.setPositiveButton("确定", new LatestVersionClickListener(this))
					.create();
			break;
		case 2:
			dialog = builder.setMessage("发现新版本,请更新!")
					.setPositiveButton("确定", new DownloadClickListener(this))
					.create();
			break;
		case 3:
			dialog = builder.setMessage("发现新版本,请更新!")
					.setPositiveButton("确定", new ForceDownloadClickListener(this))
					.setNegativeButton("取消", new LaterClickListener(this))
					.create();
			break;
		case 4:
			dialog = builder.setMessage("获取版本失败,请稍候重试!")
					.setPositiveButton("确定", new FailedRetryClickListener(this))
					.create();
			break;
		default:
			break;
		}

		if (dialog != null) {
			dialog.setCancelable(false);
			if (dialog.isShowing() == false) {
				dialog.show();
			}
		}
	}

	private void showDownloadProgress() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setIcon(R.drawable.logo);
		progressDialog.setTitle("正在下载更新...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(totalSize);
		progressDialog.show();
		progressDialog.setCancelable(false);
	}

	final void installApk() {
		if (apkFile == null) {
			Toast.makeText(context, "下载打开安装应用失败,请重新下载!",
					Toast.LENGTH_SHORT).show();
		} else {
			Uri uri = Uri.fromFile(apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * Result 3 records only the month, so a silent check shows that dialog once per month. With
	 * result 1 on day 5 of month index 4 in year Y, it stores 5 and sets checkedMonth to Y*12+4.
	 */
	final void saveCheckTime() {
		if (updateResult == 3) {
			Time t = new Time();
			t.setToNow();
			PreferenceStore.putLong("update_time_month", Long.valueOf("" + t.month));
		} else if (updateResult == 1) {
			Time t = new Time();
			t.setToNow();
			PreferenceStore.putLong("update_time_day",
					Long.valueOf("" + t.monthDay));
			checkedMonth = t.year * 12 + t.month;
		}
	}

	public void checkUpdate(Context cx, int showProgressDialog) {
		this.showProgress = showProgressDialog;
		this.dialogShowing = 0;
		context = cx;

		// A manual check shows a spinner and always runs. A silent one stops when
		// isCheckedToday(true) finds an up-to-date result saved today.
		if (showProgressDialog > 0) {
			progressDialog = ProgressDialog.show(cx, "正在验证版本...", "请稍等...",
					true);
		} else if (isCheckedToday(true)) {
			return;
		}

		startVersionCheck();
	}

}
