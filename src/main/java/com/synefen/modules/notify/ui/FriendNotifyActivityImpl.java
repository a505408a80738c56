/*
 * Friend notification screen built as a module registered with UiManager under its class name and
 * driven by ModuleLifecycle callbacks. attachActivity must run before setExtras, which looks up
 * the views, builds the adapter, image cache and handler, and then starts loading. Loading the
 * list and handling a clicked friend request each run on their own thread behind a cancelable
 * progress dialog. Both report back through NotifyHandler with message codes and share the
 * package-private fields below. onDestroy interrupts both threads and releases views, bitmaps and
 * the handler.
 */
package com.synefen.modules.notify.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.modules.user.ui.ImageDownloader;
import com.synefen.modules.user.ui.ImageLoadCallback;
import com.synefen.services.ServiceLocator;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.version.MessageType;
import com.synefen.uicomponent.view.HeadView;

import java.util.List;

public class FriendNotifyActivityImpl implements AdapterView.OnItemClickListener, ModuleLifecycle, ImageLoadCallback {

	private final static String TAG = FriendNotifyActivityImpl.class.getSimpleName();
	/**
	 * Checked by onItemClick. FriendInfoTask sets it back to true when it finishes.
	 */
	boolean clickEnabled = true;
	ProgressDialog progressDialog = null;
	/**
	 * Holds the most recent instance; the constructor assigns it, so building a new screen
	 * replaces it.
	 */
	private static FriendNotifyActivityImpl instance = null;

	/**
	 * Created in setExtras and set to null in onDestroy. Background tasks check it for null before
	 * posting.
	 */
	Handler handler;
	/**
	 * One Runnable is reused for every load, and each loadNotifyList call wraps it in a new
	 * thread.
	 */
	Runnable loadTask = new LoadNotifyListTask(this);
	Thread loadThread = null;
	ListView listView;
	NotifyAdapter adapter;
	ImageDownloader userCache;
	Activity activity;
	Thread requestThread = null;
	/**
	 * Assigned by LoadNotifyListTask on its thread and handed to the adapter when message 1
	 * arrives.
	 */
	List notifyList;

	/**
	 * Creates an instance only when none exists. The constructor itself stores into the field.
	 */
	public static FriendNotifyActivityImpl getInstance() {
		if (instance == null) {
			instance = new FriendNotifyActivityImpl();

		}

		return instance;
	}

	/**
	 * Registering under TAG lets showInFragment and exitPage refer to this screen by the same tag.
	 */
	public FriendNotifyActivityImpl() {
		instance = this;
		UiManager.registerModule(TAG, this);

	}

	public static boolean isInstanceAlive() {
		return instance != null ? true : false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void onResume() {

		// Rebinds the visible rows, which rereads each row's status through NotifyManager.
		adapter.notifyDataSetChanged();
		AnalyticsHelper.onResumeSession(activity);
		AnalyticsHelper.logEvent(activity, "31", "");
		HistoryQuery.getInstance().markNotificationsRead("");
	}

	@Override
	public void onPause() {

		AnalyticsHelper.onPauseSession(activity);
		AnalyticsHelper.logEvent(activity, "33", "");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public void attachActivity(Activity actv, boolean tabletDevice) {
		this.activity = actv;

	}

	@Override
	public void setExtras(Bundle intentData) {

		// Relies on the activity set in attachActivity and on a layout holding these views, such
		// as the one named by showInFragment.
		HeadView headview = (HeadView) activity.findViewById(R.id.headview);
		headview.setCenterText("好友助手");
		headview.setLeftOnClickListener(new BackClickListener(this));

		listView = (ListView) activity.findViewById(R.id.notifyListView);
		adapter = new NotifyAdapter(this, activity, listView);
		userCache = new ImageDownloader();
		listView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
		// Created here, on the calling thread, so its messages are handled on that thread. It must
		// exist before loadNotifyList so the load thread can report back.
		handler = new NotifyHandler(this);
		loadNotifyList();
	}

	@Override
	public void onImageLoaded(UserInfo userProfile) {
		// ImageDownloader calls this for a loaded avatar. Message 2 only redraws rows and does not
		// reload data.
		if (userProfile != null && handler != null) {
			// refresh the list
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * A null bundle is replaced. The resId and tag tell UiManager which layout and which
	 * registered module to show in left_fragment_container.
	 */
	public void showInFragment(Bundle tunnel) {
		if (tunnel == null) {
			tunnel = new Bundle();
		}
		tunnel.putInt("resId", R.layout.friend_notify_view);
		tunnel.putString("tag", TAG);
		UiManager.startActivity(tunnel, R.id.left_fragment_container);
	}

	@Override
	public void onDestroy() {
		if (notifyList != null) {
			notifyList.clear();
		}
		// Interrupting only signals the threads. A running task may still reach its final steps.
		if (requestThread != null && requestThread.isAlive()) {
			requestThread.interrupt();
		}
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		loadThread = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		// Tasks check the handler for null before posting, so clearing it stops later messages
		// from touching released views.
		handler = null;

		// Assumes setExtras ran, since userCache is created only there.
		userCache.recycleBitmaps();
		userCache = null;

		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null) {
			adapter.setItems(null);
			adapter = null;
		}

		if (activity != null) {
			// Recycles the bitmaps under the root view to free image memory before requesting a
			// collection.
			BitmapUtils.recycleView(activity.findViewById(R.id.FriendNotify_RootView));
		}

		System.gc();

	}

	@Override
	public void onItemClick(AdapterView adapter, View v, int pos, long id) {

		// The position is checked against notifyList, the list the handler gave to the adapter.
		if (pos < 0 || pos >= notifyList.size())
			return;

		if (clickEnabled == false)
			return;

		AnalyticsHelper.logEvent(activity, "32", "");
		// A new click interrupts any request still running before starting its own.
		if (requestThread != null && requestThread.isAlive()) {
			requestThread.interrupt();
		}
		NotificationData item = (NotificationData) notifyList.get(pos);

		int msgType = item.getType();
		// Only add-friend and contact-add messages start a request. Other types only log the
		// analytics event.
		if (msgType == MessageType.ADDFRIEND.getCode() || msgType == MessageType.CONTACTADD.getCode()) {
			progressDialog = ProgressDialog.show(activity, "请稍等...", "获取数据中...", true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new CancelThreadListener(this));
			// The cancel listener reads requestThread when the dialog is cancelled, so assigning
			// it here lets that listener find this thread.
			requestThread = new Thread(new FriendInfoTask(this, item));
			requestThread.start();
		}

	}

	public void loadNotifyList() {
		// Replaces the progressDialog field, so the handler dismisses this newest dialog.
		progressDialog = ProgressDialog.show(activity, "请稍等...", "获取数据中...", true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new LoadCancelListener(this));

		loadThread = new Thread(loadTask);
		loadThread.start();
	}

	/**
	 * Closes the screen, then clears the stored notifications in the database.
	 */
	public void exitPage() {

		UiManager.stopActivity(this.activity, TAG);

		ServiceLocator.getDatabase().clearNotifications();

	}

}
