/*
 * Activity form of the friend notification screen, with the same flow as FriendNotifyActivityImpl.
 * onCreate builds the views and starts a background load. A click on a friend-request entry starts
 * a request thread. Both threads show a cancelable progress dialog and report to LegacyHandler
 * through message codes. Unlike the module form, it creates its handler at construction and clears
 * stored notifications in onStop.
 */
package com.synefen.modules.notify.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.modules.user.ui.ImageDownloader;
import com.synefen.modules.user.ui.ImageLoadCallback;
import com.synefen.services.ServiceLocator;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.version.MessageType;
import com.synefen.uicomponent.view.HeadView;

import java.util.List;

public class FriendNotifyActivity_old extends Activity implements AdapterView.OnItemClickListener, ImageLoadCallback {

	boolean clickEnabled = true;
	ProgressDialog progressDialog = null;

	/**
	 * Created together with the activity object, on the thread that constructs it, so its messages
	 * are handled there.
	 */
	Handler handler = new LegacyHandler(this);
	/**
	 * One Runnable is reused, and each loadNotifyList call wraps it in a new thread.
	 */
	Runnable loadTask = new NotifyLoadTask(this);
	Thread loadThread = null;
	ListView listView;
	FriendNotifyAdapter adapter;
	ImageDownloader userCache;

	Thread requestThread = null;
	List notifyList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the header and the list.
		setContentView(R.layout.friend_notify_view);
		initViews();
		// Loading starts only after the adapter and list view exist, because message 1 fills them.
		loadNotifyList();
	}

	private void initViews() {
		HeadView headview = (HeadView) findViewById(R.id.headview);
		headview.setCenterText("好友助手");
		headview.setLeftOnClickListener(new ActivityFinishListener(this));

		listView = (ListView) findViewById(R.id.notifyListView);
		adapter = new FriendNotifyAdapter(this, this, listView);
		userCache = new ImageDownloader();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the stored notifications each time the activity stops, not only when it is
		// destroyed.
		ServiceLocator.getDatabase().clearNotifications();
	}

	@Override
	public void onImageLoaded(UserInfo userProfile) {
		if (userProfile != null && handler != null) {
			// refresh the list
			handler.sendEmptyMessage(2);

		}

	}

	@Override
	protected void onDestroy() {

		notifyList.clear();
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

		// Set to null before the views are released, so background threads that check it post
		// nothing afterwards.
		handler = null;

		super.onDestroy();
		userCache.recycleBitmaps();
		userCache = null;

		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null) {
			adapter.setNotifies(null);
			adapter = null;
		}

		// Recycles the bitmaps under the root view before requesting a collection.
		BitmapUtils.recycleView(findViewById(R.id.FriendNotify_RootView));

		System.gc();

	}

	@Override
	public void onItemClick(AdapterView adapter, View v, int pos, long id) {

		// The position is checked against notifyList, the list the handler gave to the adapter.
		if (pos < 0 || pos >= notifyList.size())
			return;

		if (clickEnabled == false)
			return;

		AnalyticsHelper.logEvent(this, "32", "");
		// A new click interrupts any request still running before starting its own.
		if (requestThread != null && requestThread.isAlive()) {
			requestThread.interrupt();
		}
		NotificationData item = (NotificationData) notifyList.get(pos);

		int msgType = item.getType();
		// Only add-friend and contact-add messages start a request thread.
		if (msgType == MessageType.ADDFRIEND.getCode() || msgType == MessageType.CONTACTADD.getCode()) {
			progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new AcceptCancelListener(this));
			requestThread = new Thread(new AcceptRequestTask(this, item));
			requestThread.start();
		}

	}

	public void loadNotifyList() {
		// Replaces the progressDialog field, so LegacyHandler dismisses this newest dialog.
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new LoadCancelListener2(this));

		loadThread = new Thread(loadTask);
		loadThread.start();
	}

	@Override
	protected void onPause() {

		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "33", "");
	}

	@Override
	protected void onResume() {

		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "31", "");
		// Marks notifications read each time the activity resumes.
		HistoryQuery.getInstance().markNotificationsRead("");
	}

}
