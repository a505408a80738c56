/*
 * Receives each loaded contact from ImageDownloader, or null when loadImages gets a null list.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.model.UserInfo;

public interface ImageLoadCallback {
	void onImageLoaded(UserInfo contact);
}
