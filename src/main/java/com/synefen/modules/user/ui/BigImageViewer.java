/*
 * Shows an image from a URL in a full-screen popup. show inflates view_bigimage and resolves the
 * URL against ServerConfig.serverBaseUrl. It then passes the load to FileDownloader.loadUrl with a
 * HeadImageCallback on the ImageView, and opens the popup centred over parentWindow. The popup,
 * the path and the host activity sit in static fields, so each call overwrites what the previous
 * call stored. A click on the image goes to DismissClickListener.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.synefen.R;
import com.synefen.util.FileDownloader;
import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;

/**
 * 展示大头像
 * 
 */
public class BigImageViewer {
	static PopupWindow popupWindow;
	private static String imagePath;
	static Bitmap bitmap;
	private static Activity hostActivity;

	/**
	 * @param imageUrl
	 *            image url
	 * @param parent
	 *            host activity
	 **/
	public static void show(String imageUrl, Activity parent,
			View parentWindow) {
		// A blank URL returns before any view or popup is built, which leaves the static fields
		// from an earlier call as they were.
		if (StringUtils.isBlank(imageUrl)) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.view_bigimage, null, true);
		ImageView imageView = (ImageView) vg.findViewById(R.id.imageView);
		imageView.requestFocus();
		// A relative path gets the base plus a slash: for example "a/b.jpg" becomes serverBaseUrl
		// + "/a/b.jpg". A URL that already starts with the base is used unchanged.
		if (imageUrl.startsWith(ServerConfig.serverBaseUrl)) {
			imagePath = imageUrl;
		} else {
			imagePath = ServerConfig.serverBaseUrl + "/" + imageUrl;
		}
		hostActivity = parent;
		FileDownloader.loadUrl(imagePath,
				new HeadImageCallback(imageView), parent);
		imageView.setOnClickListener(new DismissClickListener());
		// The popup is focusable and sized to match its parent, so it covers the host window.
		popupWindow = new PopupWindow(vg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(parentWindow, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
}
