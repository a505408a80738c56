/*
 * Shows the same paged user list as FriendSearchActivityImpl, built as a standalone Activity.
 * onCreate inflates share_list and sets up the views, the image downloader and the listeners.
 * onStart fetches a page only while the list is empty, so returning to the activity keeps the
 * users already shown. FriendSearchOldLoadTask runs on a worker thread and reports back through
 * FriendSearchOldHandler. onDestroy tears all of this down.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.uicomponent.view.HeadView;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchActivity_old extends Activity implements ImageLoadCallback {

	private static final String TAG = FriendSearchActivity_old.class.getSimpleName();
	List friendList = new ArrayList();
	private PullToRefreshListView refreshListView;
	ProgressDialog progressDialog=null;
	FriendSearchOldAdapter adapter;
	ImageDownloader pager;
	/**
	 * The handler is created with the activity object, before onCreate, and carries background
	 * results back. onDestroy sets it to null.
	 */
	Handler handler=new FriendSearchOldHandler(this);
	TextView refreshText;
	String pageSize = "10";
	String lastUserId="-1";
	View footerView;
	StringBuffer queryBuffer = new StringBuffer();
	boolean noMoreData = false;
	Thread loadThread;
	boolean canLoad=true;
	Runnable loadTask=new  FriendSearchOldLoadTask(this);
	private void initViews() {
		initHeadView();
	    
	    refreshListView = (PullToRefreshListView) findViewById(R.id.share_listView);
		refreshText = (TextView) findViewById(R.id.push_to_refresh_text);
		refreshText.setVisibility(View.GONE);
		footerView = createFooterView();
    	refreshListView.addFooterView(footerView);
    	adapter = new FriendSearchOldAdapter( this ,this, refreshListView);
    	refreshListView.setAdapter(adapter);
	}
	void showToast(String msg) {
		Toast.makeText(FriendSearchActivity_old.this, msg, Toast.LENGTH_SHORT).show();
	}
	private void initHeadView(){
		HeadView headView = (HeadView) findViewById(R.id.headview);
		headView.setCenterText("随便看看");
		headView.setRightVisibility(View.GONE);
		headView.setLeftVisibility(View.VISIBLE);
		headView.setLeftOnClickListener(new FriendSearchOldBackListener(this));
		
	}
	private void loadMore(boolean showBusyDialog){//加载更多user
		// Paging stops at 50 users or once noMoreData is set. In that case the loading footer is
		// removed instead of a thread being started.
		if(friendList.size()<50&&!noMoreData){
			if(canLoad){
	    	    // Clearing canLoad first makes later calls do nothing until it is set back, so
	    	    // this method starts only one loader thread at a time.
	    	    canLoad =false;
				this.footerView.setVisibility(View.VISIBLE);
	    		if(showBusyDialog&&handler!=null){
	    			handler.sendEmptyMessage(5);
	    		}
				this.loadThread = new Thread(loadTask);
				this.loadThread.start();
			}
		}else{
			refreshListView.removeFooterView(this.footerView);
		}		

    }
	private View createFooterView() {
		View view = LayoutInflater.from(FriendSearchActivity_old.this).inflate(R.layout.share_list_bottom_loading, null);
		return view;
	}
	private void bindListeners(){
		refreshListView.setOnRefreshListener( new FriendSearchOldLoadMoreListener(this));
		refreshText.setOnClickListener(new FriendSearchOldRetryListener(this));
		refreshListView.setOnItemClickListener(new FriendSearchOldItemClickListener(this));
	}
	
	@Override
	public void onImageLoaded(UserInfo user) {
		// Each finished avatar triggers messages 2 then 3. Nothing is sent once onDestroy has set
		// the handler to null.
		if (user != null && handler != null) {
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);
		}
		
	}
	public void loadFriends(boolean showBusyDialog){
		loadMore(showBusyDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list);
	    pager = new ImageDownloader();
		initViews();
		bindListeners();
		
	}
	
	@Override
	protected void onDestroy() {
		friendList.clear();
    	// The handler is cleared before super.onDestroy and before the loader is interrupted.
    	handler = null;
		super.onDestroy();
    	if(loadThread!=null&&loadThread.isAlive()){
    		loadThread.interrupt();
    		loadThread = null;
    	}
    	pager.recycleBitmaps();
    	pager=null;
    	if(refreshListView!=null){
    		refreshListView.setAdapter(null);
    		refreshListView=null;
    	}
    	if(adapter!=null){
    		adapter.setData(null);
    		adapter=null;
    	}
    	// Bitmaps under RootView are recycled only after the adapter has been detached.
    	BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
	}
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "26", "");

	}
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "25", "");
	}
	@Override
	protected void onStart() {
		super.onStart();
		Logger.info("kdl", "kdl lastFriendUserID=" + lastUserId);
		// Only an empty list triggers a load, so a restart after onStop keeps the current users
		// and does not fetch again.
		if(friendList.size()<1){
			loadFriends(true);
		}
		
	}
}
