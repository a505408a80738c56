/*
 * Handles the photo source choice. Item 0 calls takePhoto, but only when external storage is
 * mounted, and item 1 calls pickPhoto. Any exception from either action becomes a toast.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.os.Environment;

class StorageChoiceListener implements
		android.content.DialogInterface.OnClickListener {

	final ProfileEditor page;

	StorageChoiceListener(ProfileEditor editor) {
		this.page = editor;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		// The choice dialog is dismissed before either action starts, so it is already gone when
		// an action throws.
		dialogInterface.dismiss();
		switch (which) {
		case 0:
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				try {
					this.page.takePhoto();
				} catch (Exception e) {
					this.page.showToast("无法打开");
				}
			} else {
				this.page.showToast("没有SD卡");
			}
			break;
		case 1:
			try {
				this.page.pickPhoto();
			} catch (Exception e) {
				this.page.showToast("无法打开");
			}
			break;
		}
	}
}
