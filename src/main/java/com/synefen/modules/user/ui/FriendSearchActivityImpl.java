/*
 * Drives a paged list of users to browse, shown as a module registered with UiManager. setExtras
 * builds the views, restores any users already in friendList, starts avatar loading for the first
 * 20 and asks for another page. Each page is loaded by FriendListLoadTask on a background thread,
 * which reports back through FriendSearchHandler messages. loadMore starts nothing while canLoad
 * is false, and paging stops at 50 users or once noMoreData is set.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.uicomponent.view.HeadView;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchActivityImpl implements View.OnClickListener, ModuleLifecycle, ImageLoadCallback {

	private static final String TAG = FriendSearchActivityImpl.class.getSimpleName();
	Activity activity;
	List friendList = new ArrayList();
    /**
     * Shared instance, created lazily by getInstance. Each constructor call also registers the new
     * object with UiManager under TAG.
     */
    private static FriendSearchActivityImpl instance;

	private PullToRefreshListView refreshListView;
	ProgressDialog progressDialog=null;
	FriendSearchImplAdapter adapter;
	ImageDownloader pager;
	Handler handler;
	TextView refreshText;
	/**
	 * lastUserId is reset to "-1" whenever the list is empty at setup; pageSize is held as a
	 * string.
	 */
	String pageSize = "10";
	String lastUserId="-1";
	View footerView;
	StringBuffer queryBuffer = new StringBuffer();
	boolean noMoreData = false;
	Thread loadThread;
	boolean canLoad=true;
	Runnable loadTask=new  FriendListLoadTask(this);
	public FriendSearchActivityImpl() {
		super();
		UiManager.registerModule(TAG, this);
	}
	public static FriendSearchActivityImpl getInstance(){
		if (instance == null) {
			instance = new FriendSearchActivityImpl();
		}
		return instance;
	}
	public static boolean hasInstance(){
		return instance != null;
	}
	void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	private void initHeadView(){
		HeadView headView = (HeadView) activity.findViewById(R.id.headview);
		headView.setCenterText("随便看看");
		headView.setRightVisibility(View.GONE);
		headView.setLeftVisibility(View.VISIBLE);
		headView.setLeftOnClickListener(new FriendSearchClickListener(this));
		
	}
	private View createFooterView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.share_list_bottom_loading, null);
		return view;
	}
	private void bindListeners(){
		refreshListView.setOnRefreshListener( new FriendSearchPageListener(this));
		refreshText.setOnClickListener(new FriendSearchRetryListener(this));
		refreshListView.setOnItemClickListener(new FriendSearchItemClickListener(this));
	}
	
	@Override
	public void onImageLoaded(UserInfo user) {
		// Each loaded avatar sends messages 2 then 3 to the handler. After onDestroy the handler
		// is null and nothing is sent.
		if (user != null && handler != null) {
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);
		}
	}

    private void loadMore(boolean showBusyDialog){//加载更多user
		// For example, with 40 users and more available, a load starts if canLoad is true. At 50
		// users, or once noMoreData is set, the footer is removed and nothing is fetched.
		if(friendList.size()<50&&!noMoreData){
			if(canLoad){
	    	    // canLoad is cleared before the thread starts, so a repeat call, such as a second
	    	    // pull while one is in flight, returns without spawning another thread.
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
	public void loadFriends(boolean showBusyDialog){
		loadMore(showBusyDialog);
	}

	@Override
	public void setExtras(Bundle extras) {
		Logger.info("kdl", "kdl FriendSearchActivityImpl initView");
		noMoreData = false;
		// A new handler is made on every setExtras because onDestroy sets it to null.
		handler=new FriendSearchHandler(this);
		initHeadView();
	    pager = new ImageDownloader();
		refreshListView = (PullToRefreshListView) activity.findViewById(R.id.share_listView);
		refreshText = (TextView) activity.findViewById(R.id.push_to_refresh_text);
		refreshText.setVisibility(View.GONE);
		footerView = createFooterView();
    	refreshListView.addFooterView(footerView);
    	adapter = new FriendSearchImplAdapter( this,activity, refreshListView);
    	refreshListView.setAdapter(adapter);
    	if(friendList.size()==0){
    		lastUserId="-1";
    	}
        // Users kept from an earlier visit are shown at once, and only the first 20 have their
        // avatars requested. For example, 35 cached users load images for indexes 0 to 19.
        if(friendList.size()>0&&adapter!=null){//如果已经加载过用户
    	    adapter.setData(friendList);
    	    adapter.notifyDataSetChanged();
    	    if(friendList==null||pager==null){
    	    	return;
    	    }
    	    //加载当前可见范围的用户头像
        	List visibleusers=friendList;
        	if(friendList.size()>20){
        		visibleusers=friendList.subList(0, 20);
        	}
            pager.loadImages(visibleusers, this);
        }
    	// A further page is requested even when users were restored. Listeners are bound last,
    	// after the adapter and footer exist.
    	loadFriends(true);//加载很多用户
    	bindListeners();
	}

	@Override
	public void attachActivity(Activity activity, boolean fake) {
		this.activity=activity;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {		
	}
	@Override
	public void onClick(View v) {		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	@Override
	public void onResume() {
		Logger.info("kdl", "kdl FriendSearchActivityImpl onResume");
		AnalyticsHelper.onResumeSession(activity);
		AnalyticsHelper.logEvent(activity, "25", "");		
	}
	@Override
	public void onPause() {
		AnalyticsHelper.onPauseSession(activity);
		AnalyticsHelper.logEvent(activity, "26", "");			
	}
	/**
	 * A null bundle is replaced. Then the layout id and TAG are added so UiManager can build this
	 * module into left_fragment_container.
	 */
	public void showAsFragment(Bundle bundle){
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("resId", R.layout.share_list);
		bundle.putString("tag", TAG);
		UiManager.startActivity(bundle, R.id.left_fragment_container);
	}
	@Override
	public void onDestroy() {
		Logger.info("kdl", "kdl FriendSearchActivityImpl onDestroy");
		friendList.clear();
		queryBuffer.setLength(0);
    	handler = null;
    	// The handler is cleared before the loader thread is interrupted. The interrupt does not
    	// wait for the thread to end.
    	if(loadThread!=null&&loadThread.isAlive()){
    		loadThread.interrupt();
    		loadThread = null;
    	}
    	// pager is used without a null check, so onDestroy expects setExtras to have run first.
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
    	if(activity!=null){
    		BitmapUtils.recycleView(activity.findViewById(R.id.FriendSearch_RootView));
    	}
		System.gc();
	}
	public void close(){
		UiManager.stopActivity(activity, TAG);
	}
}
