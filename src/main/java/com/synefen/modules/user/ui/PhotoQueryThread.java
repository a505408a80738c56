/*
 * Background HandlerThread that runs one photo query for each requestLoad call. Each run claims
 * pending ids from the PhotoLoader and fetches their rows from the friends content provider with a
 * single IN query. It passes every blob to cacheBitmap, then sends message 2 back so the loader
 * binds the results on its own thread.
 */
package com.synefen.modules.user.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.synefen.a.support.Logger;
import com.synefen.services.basic.db.FriendsColumns;

import java.util.ArrayList;

class PhotoQueryThread extends HandlerThread implements Handler.Callback {

	private final StringBuilder selectionBuilder;
	private final ArrayList idsToLoad;
	private final ArrayList idStrings;
	private Handler handler;
	final PhotoLoader loader;
	private final ContentResolver contentResolver;

	public PhotoQueryThread(PhotoLoader loader, ContentResolver resolver) {
		super(PhotoLoader.TAG);
		selectionBuilder = new StringBuilder();
		idsToLoad = new ArrayList();
		idStrings = new ArrayList();
		this.loader = loader;
		contentResolver = resolver;
		// Priority 1 is Thread.MIN_PRIORITY.
		setPriority(1);
	}

	private void queryPhotos() {
		loader.obtainIdsToLoad(idsToLoad, idStrings);
		int count = idsToLoad.size();
		if (count == 0)
			return;
		// The builder is reused across batches, so it is reset first. With three ids it produces
		// user_id IN(?,?,?), and the ids become the selection arguments.
		selectionBuilder.setLength(0);
		selectionBuilder.append("user_id IN(");
		for (int k = 0; k < count; k++) {
			if (k != 0)
				selectionBuilder.append(',');
			selectionBuilder.append('?');
		}
		selectionBuilder.append(')');
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(FriendsColumns.CONTENT_URI,
					loader.fullProjection, selectionBuilder.toString(),
					(String[]) idStrings.toArray(PhotoLoader.EMPTY_STRINGS),
					null);
			if (cursor == null) {
				return;
			}
			
			Logger.info(PhotoLoader.TAG,
					TextUtils.join(",", idStrings.toArray()));
			Logger.info(PhotoLoader.TAG, "cursor.count=" + cursor.getCount());
			// Rewinds to before the first row so the loop visits every row.
			cursor.moveToPosition(-1);

			while (cursor.moveToNext()) {
				// Columns follow fullProjection: 0 is user_id and 1 is the photo blob.
				String userId = cursor.getString(0);
				byte bitmapBytes[] = cursor.getBlob(1);
				boolean cacheBitmap = loader.cacheBitmap(userId, bitmapBytes);
				if (cacheBitmap) {
					Logger.info(PhotoLoader.TAG, "cacheBitmap successfully");
					idsToLoad.remove(userId);
					idStrings.remove(userId);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Must be called after start, because getLooper waits until the thread's looper exists. The
	 * handler is created once and reused.
	 */
	public void requestLoad() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message message) {
		queryPhotos();
		// Sent even when nothing was claimed or the cursor was null, so the loader always
		// re-checks its pending views.
		loader.handler.sendEmptyMessage(2);
		return true;
	}

}
