/*
 * Runnable that fetches the image at the stored URL through the loader and writes the bytes into
 * that user's database record with saveAvatar, which ignores null.
 */
package com.synefen.modules.user.ui;

/**
 * 从HTTP得到头像图片并替换掉本地数据库中的头像图片。
 */
class AvatarSaveTask implements Runnable {

	private final AvatarLoader loader;
	private final String userID;
	private final String url;

	AvatarSaveTask(AvatarLoader loader, String url, String userID) {

		this.loader = loader;
		this.url = url;
		this.userID = userID;
	}

	@Override
	public void run() {
		byte[] bytes = loader.fetchBytes(url);
		loader.saveAvatar(userID, bytes);
	}

}
