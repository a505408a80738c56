/*
 * Confirm button of the up-to-date dialog for code 1. It logs and clears the dialog flag but
 * starts nothing, so a later result can show its own dialog.
 */
package com.synefen.services.system.update;

import android.content.DialogInterface;

import com.synefen.a.support.Logger;

class LatestVersionClickListener implements DialogInterface.OnClickListener {
									final AppUpdater updater;

									LatestVersionClickListener(AppUpdater updater) {
										this.updater = updater;
									}

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Logger.info(AppUpdater.logTag, "download");
											updater.dialogShowing = 0;
										}
									}
