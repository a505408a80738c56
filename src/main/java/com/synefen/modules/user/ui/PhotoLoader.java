/*
 * Shows user photos in ImageViews and caches decoded drawables per user id behind soft references.
 * The main-thread Handler built on this callback runs two steps. Message 1 starts or wakes a
 * PhotoQueryThread, which claims ids through obtainIdsToLoad, reads photo blobs from the friends
 * content provider and stores them with cacheBitmap. Message 2, sent back by that thread, runs
 * processLoadedImages to bind cached drawables to the views waiting in pendingRequests, and it
 * reschedules while any remain. A holder's state goes from 0 to 1 when claimed and to 2 once
 * cached. While paused, both steps and all caching are skipped.
 */
package com.synefen.modules.user.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.synefen.common.BitmapTransform;
import com.synefen.a.support.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoLoader implements Handler.Callback {
	static final String TAG = PhotoLoader.class.getSimpleName();
	static final String[] EMPTY_STRINGS = new String[0];

	private PhotoQueryThread loaderThread;
	private boolean processScheduled;
	private boolean paused;
	private final String[] projection;
	final String[] fullProjection;
	/**
	 * Maps user id to PhotoHolder. Both the main thread and the query thread write to it.
	 */
	private final ConcurrentHashMap holders;
	/**
	 * Maps user id to the ImageView waiting for that photo. An entry is removed only when
	 * loadCachedPhoto reports its view bound, or by clearAll.
	 */
	private final ConcurrentHashMap pendingRequests;
	private final ConcurrentHashMap holderCache;
	final Handler handler;
	private final int defaultResId;
	private final Context context;

	public PhotoLoader(Context context, int defaultResourceId) {
		this.projection = (new String[] { "user_id", "photo" });
		this.fullProjection = (new String[] { "user_id", "photo",
				"photo_timestamp" });
		this.holders = new ConcurrentHashMap();
		this.pendingRequests = new ConcurrentHashMap();
		this.holderCache = new ConcurrentHashMap();
		// Bound to the constructing thread's looper, so handleMessage and processLoadedImages run
		// on that thread.
		this.handler = new Handler(this);
		this.defaultResId = defaultResourceId;
		this.context = context;
	}

	/**
	 * Claims each pending id whose holder is in state 0 by moving it to state 1 and adding it to
	 * both lists. Ids with no holder, or already loading or loaded, are skipped. Both lists are
	 * cleared first, so they hold only this batch.
	 */
	void obtainIdsToLoad(ArrayList idsToLoad, ArrayList idsStrToLoad) {
		idsToLoad.clear();
		idsStrToLoad.clear();
		Logger.info(TAG, "obtainIdsToLoad, mPendingRequests.size=" + this.pendingRequests.size());
		for (Iterator iterator = this.pendingRequests.keySet().iterator(); iterator
				.hasNext();) {
			String userId = (String) iterator.next();
			PhotoHolder photoHolder = (PhotoHolder) this.holders.get(userId);
			if ((photoHolder == null) || (photoHolder.state != 0)) {
				Logger.info(TAG, "holder=" + photoHolder + "state="
						+ (photoHolder == null ? null : photoHolder.state));
				continue;
			}
			photoHolder.state = 1;
			idsToLoad.add(userId);
			idsStrToLoad.add(userId.toString());
		}
	}

	/**
	 * For a loaded holder it binds the view and returns true, using the drawable or the default
	 * image when loading produced none. Otherwise it shows the default image, creates a holder if
	 * none exists, and resets the state to 0 so the next batch claims the id again. A holder still
	 * in state 1 also ends up on this path.
	 */
	private boolean loadCachedPhoto(ImageView view, String userId) {
		PhotoHolder photoHolder = (PhotoHolder) this.holders.get(userId);
		Logger.info(TAG, "view = " + view + " ,loadCachedPhoto, userId = " + userId);
		if (photoHolder == null) {
			photoHolder = new PhotoHolder();
			this.holders.put(userId, photoHolder);
		} else if (photoHolder.state == 2) {
			if (photoHolder.drawableRef == null) {
				Logger.info(TAG,"setImageResource(mDefaultResourceId)");
				view.setImageResource(this.defaultResId);
				return true;
			}
			Drawable cachedDrawable = (Drawable) photoHolder.drawableRef.get();
			Logger.info(TAG, "drawable=" + cachedDrawable);
			if (cachedDrawable != null) {
				view.setImageDrawable(cachedDrawable);
				return true;
			}

			// The soft reference was cleared, so it is dropped and the id falls through to be
			// loaded again.
			photoHolder.drawableRef = null;
		}

		Logger.info(TAG, "setImageResource(mDefaultResourceId)");
		view.setImageResource(this.defaultResId);

		photoHolder.state = 0;
		return false;
	}

	/**
	 * Runs on the query thread once per row. It always stores a holder in state 2, even when the
	 * blob is null or cannot be decoded or transformed, so that user gets the default image
	 * instead of another query. It returns true only when a drawable was built. While paused,
	 * nothing is stored.
	 */
	boolean cacheBitmap(String userId, byte[] compressedBitmap) {
		if (this.paused) {
			return false;
		}

		PhotoHolder photoHolder = new PhotoHolder();
		photoHolder.state = 2;

		if (compressedBitmap != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						compressedBitmap, 0, compressedBitmap.length, null);
				if (bitmap != null) {
					Bitmap bits = BitmapTransform.transform(bitmap);
					if (bits != null) {

						BitmapDrawable bmpDraw = new BitmapDrawable(
								context.getResources(), bits);
						photoHolder.drawableRef = new SoftReference(
								bmpDraw);
					} else {
						photoHolder.drawableRef = null;
					}
				} else {
					photoHolder.drawableRef = null;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}

		Logger.info(TAG, "bytes=" + compressedBitmap + "userId=" + userId);
		this.holders.put(userId, photoHolder);
		return photoHolder.drawableRef != null ? true : false;
	}

	private void scheduleProcessing() {
		// The flag keeps at most one message 1 queued. handleMessage clears it.
		if (!this.processScheduled) {
			this.processScheduled = true;
			this.handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Called after each query batch. Ids that are still not bound keep their entries and trigger
	 * another round.
	 */
	private void processLoadedImages() {
		Logger.info(TAG,"processLoadedImages");
		Iterator iterator = this.pendingRequests.keySet().iterator();
		while (iterator.hasNext()) {
			String userId = (String) iterator.next();
			boolean loaded = loadCachedPhoto((ImageView) this.pendingRequests
					.get(userId), userId);
			
			
			Logger.info(TAG, "processLoadedImages, userId = "+ userId + " loaded=" + loaded);
			if (loaded) {
				iterator.remove();
			}
		}
		if (!this.pendingRequests.isEmpty()) {
			scheduleProcessing();
		}
	}

	
	public void clearAll() {
		// The loader stays paused after this call. resume must run before loading starts again,
		// and the next message 1 then creates a fresh query thread.
		pause();
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}

		pendingRequests.clear();
		Logger.debug("PhotoLoader", "call mBitmapCache.clear();");
		holders.clear();

	}

	
	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
		if (!this.pendingRequests.isEmpty())
			scheduleProcessing();
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 1:
			// start the background query thread and ask it to load
			this.processScheduled = false;
			if (!this.paused) {
				// The query thread is created lazily and reused, and requestLoad wakes it for one
				// batch.
				if (this.loaderThread == null) {
					this.loaderThread = new PhotoQueryThread(this,
							context.getContentResolver());

					this.loaderThread.start();
				}
				this.loaderThread.requestLoad();
			}
			break;
		case 2:
			// the query thread has finished a batch
			if (!this.paused) {
				processLoadedImages();
			}
			break;
		default:
			handled = false;
		}

		return handled;
	}
}
