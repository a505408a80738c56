/*
 * Process-wide holder for the application context, the logged-in user and screen measurements,
 * kept in static fields behind a lazily created singleton. saveUser writes a user to preferences
 * and caches it. loadUser returns the cached user or rebuilds one from the same keys, so the two
 * lists of keys must change together. getContext falls back to the splash activity or AppService
 * when no context was set.
 */
package com.synefen;

import android.content.Context;

import com.synefen.a.prefs.PreferenceStore;
import com.synefen.services.system.impl.NotificationServiceImpl;

public class AppState {

	private static Context appContext;
	private static AppState instance = null;
	private static volatile UserInfo userInfo = null;
	/**
	 * Milliseconds before the splash routes on; AppActivity.onResume sets it to 0 after its first
	 * use.
	 */
	public static int timerDelay = 2000;

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * These stay zero until AppActivity.onCreate measures the display.
	 */
	private static double screenInches = 0;

	private AppState() {
		super();
	}
	
	public static synchronized AppState getInstance() {
		if ( instance == null ) {
			instance = new AppState();
		}
		return instance;
	}


	public void setContext( Context context ) {
		appContext = context;
	}

	public static void setScreenInches( double inches ) {
		screenInches = inches;
	}
	
	public static void setScreenWidth( int width ) {
		screenWidth = width;
	}
	
	public static void setScreenHeight( int height ) {
		screenHeight = height;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Null clears only the cached copy; the preference keys remain, so a later loadUser rebuilds
	 * the user from them. A non-null user is stored only when a context exists, otherwise false is
	 * returned. The token is set on the caller's object after the writes and is not persisted.
	 */
	public synchronized boolean saveUser( UserInfo userInfo ) {
		boolean res = false;
		if ( userInfo == null ) { // logout (NotificationServiceImpl.start) forgets the saved user
			AppState.userInfo = null;
		}
		if ( userInfo != null && getContext() != null ) {
			AppState.userInfo = userInfo;
			PreferenceStore.putString( "self_account_id", userInfo.getAccountId() );
			PreferenceStore.putString( "self_user_id", userInfo.getUserId() );
			PreferenceStore.putString( "self_systemId", userInfo.getSystemId() );
			PreferenceStore.putString( "self_nickName", userInfo.getNickName());
			PreferenceStore.putString( "imageHeadIcon_server_url", userInfo.getHeadIconUrl());
			PreferenceStore.putString( "imageBigHeadIcon_server_url", userInfo.getBigHeadIconUrl());
			PreferenceStore.putString( "self_phone_num", userInfo.getPhone() );
			PreferenceStore.putString( "self_login_pwd", userInfo.getLoginPwd() );
			PreferenceStore.putString( "name_card_city", userInfo.getCity() );
			PreferenceStore.putString( "name_card_memo",userInfo.getMemo());
			PreferenceStore.putInt( "binding_State",userInfo.getBindingState());
			PreferenceStore.putInt( "name_card_sex", userInfo.getSex() );
			userInfo.setToken(NotificationServiceImpl.getInstance().getAppVersionName());
			res = true;
		}
		return res;
	}

	/**
	 * Resolved once, on first need: the splash's application context while it is alive, otherwise
	 * AppService's. After that the value is kept.
	 */
	public Context getContext() {
		if (null == appContext) {
			if ( AppActivity.isAlive() ) {
				appContext = AppActivity.getInstance().getApplicationContext();
			} else {
				appContext = AppService.getInstance().getApplicationContext();
			}
		}
		return appContext;
	}

	/**
	 * Cached after the first read that finds an account id. A missing or empty id returns null,
	 * which the splash treats as no local account and answers by showing the guide.
	 */
	public synchronized UserInfo loadUser() {
		if ( userInfo == null && getContext() != null ) {
			String accountId = PreferenceStore.getStringWithDefault( "self_account_id", "" );
			if ( !accountId.equals("") ) {
				userInfo = new UserInfo();
				userInfo.setAccountId(accountId);
				userInfo.setUserId( PreferenceStore.getString( "self_user_id" ) );
				userInfo.setSystemId( PreferenceStore.getString( "self_systemId" ) );
				userInfo.setNickName(PreferenceStore.getString( "self_nickName" ));
				userInfo.setHeadIconUrl(PreferenceStore.getString( "imageHeadIcon_server_url" ));
				userInfo.setBigHeadIconUrl(PreferenceStore.getString( "imageBigHeadIcon_server_url" ));
				userInfo.setPhone( PreferenceStore.getString( "self_phone_num" ) );
				userInfo.setLoginPwd(PreferenceStore.getString( "self_login_pwd" ) );
				userInfo.setCity( PreferenceStore.getString( "name_card_city" ) );
				userInfo.setMemo( PreferenceStore.getString( "name_card_memo" ) );
				userInfo.setBindingState(PreferenceStore.getInt( "binding_State" ));
				userInfo.setSex(PreferenceStore.getInt( "name_card_sex" ));
				userInfo.setToken(NotificationServiceImpl.getInstance().getAppVersionName());
			}
		}
		return userInfo;
	}

}
