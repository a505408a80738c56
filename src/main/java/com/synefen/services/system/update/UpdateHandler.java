/*
 * Acts on codes from AppUpdater, DownloadTask and DownloadProgressHandler on the handler's thread.
 * Codes 1 to 4 close the check spinner and may show the result dialog, 5 advances the progress
 * bar, 6 reports a failed download and 7 installs the file.
 */
package com.synefen.services.system.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateHandler extends Handler {
	final AppUpdater updater;

	UpdateHandler(AppUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 1:
				updater.saveCheckTime();
				// Up-to-date results are shown only for manual checks, and silent checks just save
				// the time.
				if (updater.showProgress > 0) {
					if (updater.progressDialog != null) {
						updater.progressDialog.dismiss();
					}
					updater.showUpdateDialog();
				}
				break;
			case 2:
				if (AppUpdater.context != null) {
					if (updater.showProgress > 0) {
						updater.progressDialog.dismiss();
					}
					updater.showUpdateDialog();
				}
				break;
			case 3:
				if (AppUpdater.context != null) {
					if (updater.showProgress > 0) {
						updater.progressDialog.dismiss();
						updater.showUpdateDialog();
					} else if (!updater.isCheckedToday(false)) {
						updater.showUpdateDialog();
					}
					updater.saveCheckTime();
				}
				break;
			case 4:
				if (AppUpdater.context != null) {
					// Failures are shown only for manual checks.
					if (updater.showProgress > 0) {
						updater.progressDialog.dismiss();
						updater.showUpdateDialog();
					}
				}
				break;

			case 5:
				// Example: with lastReportedSize 1000 and downloadedSize 4000, this adds 3000 to
				// the bar and stores 4000.
				int temp = updater.downloadedSize - updater.lastReportedSize;
				updater.lastReportedSize = updater.downloadedSize;
				updater.progressDialog.incrementProgressBy(temp);
				break;
			case 6:
				updater.lastReportedSize = 0;
				if (updater.progressDialog != null) {
					updater.progressDialog.dismiss();
				}
				Toast.makeText(AppUpdater.context, "下载更新失败!",
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				updater.lastReportedSize = 0;
				updater.progressDialog.dismiss();
				updater.installApk();
				break;
			default:
				break;
			}
		}
		super.handleMessage(msg);
	}
}
