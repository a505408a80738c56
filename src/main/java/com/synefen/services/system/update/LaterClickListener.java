/*
 * Cancel button of the code-3 dialog. It clears the dialog flag and dismisses the dialog without
 * downloading, and the month has already been saved by then.
 */
package com.synefen.services.system.update;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
											final AppUpdater updater;

											LaterClickListener(AppUpdater updater) {
												this.updater = updater;
											}

												@Override
												public void onClick(DialogInterface dialog, int which) {
													updater.dialogShowing = 0;
													dialog.dismiss();
												}
											}
