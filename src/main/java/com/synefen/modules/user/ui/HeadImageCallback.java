/*
 * Callback for the enlarged head image download. A non-null path is decoded into BigImageViewer's
 * static bitmap and shown in the given view. A null path dismisses BigImageViewer's popup window.
 */
package com.synefen.modules.user.ui;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.synefen.util.DownloadCallback;

final class HeadImageCallback implements DownloadCallback {
	final ImageView imageView;

	HeadImageCallback(ImageView imageView2) {
		this.imageView = imageView2;
	}

	@Override
	public void onDownloaded(String imagePath1, String userId) {
		if (imagePath1 != null) {
			BigImageViewer.bitmap = BitmapFactory.decodeFile(imagePath1);
			this.imageView.setImageBitmap(BigImageViewer.bitmap);
		} else {
			BigImageViewer.popupWindow.dismiss();
		}
	}
}
