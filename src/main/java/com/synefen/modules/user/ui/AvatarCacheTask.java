/*
 * Runnable that fetches the bytes at the stored URL through the loader and passes them to
 * cacheBitmap for the stored user ID.
 */
package com.synefen.modules.user.ui;

/**
 * 从HTTP得到头像图片并写入缓存。
 */
class AvatarCacheTask implements Runnable {

	private final String url;
	private final String userID;
	private final AvatarLoader loader;

	AvatarCacheTask(AvatarLoader loader, String url, String userID) {

		this.loader = loader;
		this.url = url;
		this.userID = userID;
	}

	@Override
	public void run() {
		byte[] bytes = loader.fetchBytes(url);
		// fetchBytes returns null when the download fails, and cacheBitmap skips null bytes.
		loader.cacheBitmap(userID, bytes);
	}

}
