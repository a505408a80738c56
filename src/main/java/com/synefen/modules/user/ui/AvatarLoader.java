/*
 * Loads user avatars from three tiers: a map of soft references keyed by user ID, image files in
 * the icon download directory, and HTTP. loadAvatar checks memory first, then the file. On a miss
 * it starts a thread running AvatarCacheTask, which calls fetchBytes and then cacheBitmap to fill
 * both memory and disk. A second path, downloadAndSave or saveAvatars, fetches bytes and writes
 * them into the photo column of the friends content provider through saveAvatar. The loader is a
 * lazily created singleton, and its Context comes from the first getInstance call.
 */
package com.synefen.modules.user.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.synefen.util.AttachmentPaths;
import com.synefen.util.SdCardUnavailableException;
import com.synefen.util.file.FileUtils;
import com.synefen.a.support.Logger;
import com.synefen.services.basic.db.FriendsColumns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 头像加载器，用于从网络加载头像并写入Cache以及持久化到数据库。
 */
public class AvatarLoader {

	/**
	 * Set on construction from the attachment paths. It stays null if the SD card is unavailable,
	 * and that null value is then passed to the file helpers.
	 */
	private static String cacheDir;
	private Context context;
  private static final String TAG = AvatarLoader.class.getSimpleName();

	/**
	 * 保存最近一次请求的地址
	 */
	private Map lastRequest = new LinkedHashMap();

	/**
	 * 图像缓存
	 */
	private ConcurrentHashMap memoryCache = new ConcurrentHashMap();

	private static AvatarLoader instance = null;

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static AvatarLoader getInstance(Context context) {

		if (null == instance) {
			instance = new AvatarLoader(context);
		}

		return instance;
	}

	private AvatarLoader(Context context) {

		initCacheDir();
		this.context = context;
	}

	private static void initCacheDir() {

		try {
			cacheDir = AttachmentPaths.getIconDownloadDir();
		} catch (SdCardUnavailableException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 获取下载的头像并写入缓存和本地文件。
	 */
	void cacheBitmap(String userID, byte[] bytes) {
		if (bytes != null) {
			// decodeByteArray returns null for bytes it cannot decode; such bytes are neither
			// cached nor saved.
			Bitmap pic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					null);
			if (pic == null) {
				return;
			}

			// Soft references let the collector reclaim bitmaps under memory pressure, and
			// loadAvatar treats a cleared reference as a miss.
			memoryCache.put(userID, new SoftReference(pic));

			// The file is named by the user ID, which is the name loadAvatar later reads back with
			// FileUtils.readBytes.
			FileUtils.saveBitmap(pic, cacheDir, userID);
		}
	}

	/**
	 * 获取远程的URL存放的头像。
	 * 
	 * @param userID
	 *            要取得数据的用户名ID
	 * @param imageUrl
	 *            要取得数据的用户头像地址
	 */
	private void downloadAndCache(String userID, String imageUrl) {
		// Each call starts its own thread, so repeated misses for the same user start repeated
		// downloads.
		new Thread(new AvatarCacheTask(this, imageUrl, userID)).start();
	}

	/**
	 * Returns nothing; it only fills memoryCache, either directly from the disk file or later from
	 * the download thread. The fileName argument is used as the download URL.
	 */
	public void loadAvatar(String userID, String fileName) {

		// A missing entry, or an entry whose bitmap was collected, triggers loading.
		SoftReference soft = (SoftReference) memoryCache.get(userID);
		if (soft == null || soft.get() == null) {
			// 缓存中没有该用户的头像。
			byte[] bytes = FileUtils.readBytes(cacheDir, userID);
			if (bytes != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
				// If the file cannot be decoded, the stored reference holds null, so the next call
				// counts it as a miss and reads the file again.
				memoryCache.put(userID, new SoftReference(bitmap));
			} else {
				downloadAndCache(userID, fileName);
			}
		}
	}

	/**
	 * 将头像写入数据库中对应用户的记录。
	 */
	protected synchronized void saveAvatar(String userID, byte[] bytes) {
		// The method is synchronized on the loader, so it is serialized with saveAvatars, which
		// calls it while holding the same lock.
		if (context == null) {
			return;
		}

		if (bytes != null) {

			ContentResolver resolver = context.getContentResolver();

			ContentValues values = new ContentValues();
			values.put("photo", bytes);
			// Updates the rows whose user_id equals the ID. The returned count, which is zero when
			// no friend row matches, is only logged.
			int i = resolver.update(FriendsColumns.CONTENT_URI, values,
					"user_id= ?", new String[] { String.valueOf(userID) });
			Logger.info(
					"dev",
					"result=" + i + ",image length=" + bytes.length
							+ ",userID=" + userID);
		}
	}

	/**
	 * 保存远程的URL存放的头像。
	 * 
	 * @param list
	 *            用户ID与头像地址的对应表
	 */
	public synchronized void saveAvatars(Map list) {
		// Each entry maps a user ID to a URL. The downloads run one after another on the calling
		// thread while it holds the loader's lock.
		if (!list.isEmpty()) {
			try {
				Set entrys = list.entrySet();
				for (Iterator it = entrys.iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					String key = (String) entry.getKey();
					String url = (String) entry.getValue();
					// A failed download yields null and that user is skipped. Any exception, such
					// as a non-String key, ends the loop, but the broadcast below is still sent.
					byte[] bytes = fetchBytes(url);
					if (bytes != null) {
						saveAvatar(key, bytes);
					}
				}
			} catch (Exception ex) {
				// Ignore the exception
			}
		}
		// Sent even for an empty map, telling listeners the user list changed.
		context.sendBroadcast(new Intent(
				"com.synefen.action.user_list_changed"));
	}

	/**
	 * 根据给定图像的URL得到图像的字节数据
	 */
	public byte[] fetchBytes(String imageUrl) {
		// Reads the whole response body into memory in 4096-byte chunks.
		InputStream is = null;

		byte[] buf = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(imageUrl);
			// Download threads share lastRequest, so each write holds its monitor. Only the latest
			// URL is kept, under the key url.
			synchronized (lastRequest) {
				lastRequest.put("url", imageUrl);
			}
			connection = (HttpURLConnection) url
					.openConnection();
			is = connection.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] tmpbuffer = new byte[4096];
			int ln = 0;
			while ((ln = is.read(tmpbuffer)) != -1) {
				output.write(tmpbuffer, 0, ln);
				output.flush();
			}
			buf = output.toByteArray();
			output.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// is stays null when the URL was malformed or the stream never opened, so those cases
		// return null. If reading failed after the stream opened, buf is still null and null is
		// returned as well.
		if (is == null) {
			return null;
		} else {
			return buf;
		}
	}

	/**
	 * 从指定URL中得到用户头像并写入数据库。
	 * 
	 * @param userID
	 *            用户ID
	 */
	public void downloadAndSave(String userID, String imageUrl) {

		// Runs AvatarSaveTask on a new thread. That task stores the image in the friends table
		// through saveAvatar instead of the cache.
		new Thread(new AvatarSaveTask(this, imageUrl, userID)).start();
	}

}
