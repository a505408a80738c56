/*
 * Confirm button of the failure dialog for code 4. It only clears the dialog flag, so later
 * results can show a dialog again.
 */
package com.synefen.services.system.update;

import android.content.DialogInterface;

class FailedRetryClickListener implements DialogInterface.OnClickListener {
											final AppUpdater updater;

											FailedRetryClickListener(AppUpdater updater) {
												this.updater = updater;
											}

												@Override
												public void onClick(DialogInterface dialog, int which) {
													updater.dialogShowing = 0;
												}
											}
