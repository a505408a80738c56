/*
 * Walks the downloader's imageList on a background thread and, for each contact not yet cached,
 * gets a small avatar bitmap, stores it in the downloader's soft-reference cache and notifies the
 * callback.
 */
package com.synefen.modules.user.ui;

import android.graphics.Bitmap;

import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.model.UserRecord;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.json.JsonUtil;
import com.synefen.a.support.Logger;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

class ImageDownloadThread extends Thread {
	final ImageDownloader downloader;
	ImageDownloadThread(ImageDownloader imageDownloader) {
		super();
		this.downloader = imageDownloader;
	}
	@Override
	public void run() {
		try {
			// size() is re-read on each pass; if loadImages clears the list meanwhile, the loop
			// ends or the failed get returns from run.
			for (int index = 0; index < this.downloader.imageList.size(); index++) {
				UserInfo contact = null;
				try {
					contact = (UserInfo) downloader.imageList.get(index);
				} catch (Exception e) {
					return;
				}
				if (contact == null) {
					continue;
				}
				if (StringUtils.isBlank(contact.getSignature())) {
					continue;
				}
				String url = contact.getSignature();
				// The signature is used as the image location and the nick name as the cache key,
				// which is also the key passed to putCache and isFriend.
				String imageUrl = contact.getNickName();
				Bitmap p = null;
				if (downloader.cache == null) {
					downloader.cache = new ConcurrentHashMap();
				}
				SoftReference ref = (SoftReference) downloader.cache.get(imageUrl);
				// A soft reference whose bitmap was reclaimed counts as missing, so its entry is
				// removed and the image is fetched again.
				if (ref != null && ref.get() == null) {
					ref = null;
					downloader.cache.remove(imageUrl);
				}
				// already cached, nothing to download
				if (ref != null) {
					continue;
				}

				Logger.info("zpl", " imageUrl=" + url);
				byte[] data = null;
				// For a friend with stored photo bytes those are decoded, so only friends without
				// a photo and non-friends reach the network.
				if (FriendManager.getInstance().isFriend(imageUrl)) {
					UserRecord friend = FriendManager.getInstance().getFriendRecord(imageUrl);
					if (friend == null || friend.getPhoto() == null) {
						url = JsonUtil.resolveAvatarPath(url);
						data = downloader.downloadBytes(url);
						p = BitmapUtils.decodeSmallImage(data);
					} else {
						p = BitmapUtils.decodeSmallImage(friend.getPhoto());
					}
				} else {
					url = JsonUtil.resolveAvatarPath(url);
					data = downloader.downloadBytes(url);
					p = BitmapUtils.decodeSmallImage(data);
				}

				if (p != null) {
					downloader.putCache(p, imageUrl, contact);
					downloader.callback.onImageLoaded(contact);
				} else {
					Logger.error(ImageDownloader.TAG, "net work down load image faile!");
				}
			}
		} catch (Exception e) {
			// Any exception escaping the loop stops the rest of the batch and clears the
			// downloader's downloadThread.
			this.downloader.downloadThread = null;
		}
	}
}
