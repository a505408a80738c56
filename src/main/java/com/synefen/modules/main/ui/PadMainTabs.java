package com.synefen.modules.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.modules.UiManager;
import com.synefen.modules.history.ui.HistoryFragment;
import com.synefen.modules.login.ui.LoginPage;
import com.synefen.modules.register.ui.GuideEndFragment;
import com.synefen.modules.setup.ui.SetupActivityImpl;
import com.synefen.modules.user.ui.FriendsAddFragment;
import com.synefen.modules.user.ui.UserActivityImpl;

/**
 * The main tabs, shown once logged in. On a tablet: the tab bar of PadMainActivity (conversations,
 * friends, find friends, settings), each button opening its module screen; on a phone: MainActivity.
 */
public class PadMainTabs implements View.OnClickListener {

	public static CompoundButton homeButton;
	public static CompoundButton newsButton;
	public static CompoundButton searchButton;

	private static PadMainTabs instance = null;

	public static boolean hasInstance() {
		return instance != null;
	}

	public static synchronized PadMainTabs getInstance() {
		if (instance == null) {
			instance = new PadMainTabs();
		}
		return instance;
	}

	/**
	 * Shows the main tabs with the conversation list; the login page and the first run's end page,
	 * if open, are closed.
	 */
	public void show(Bundle bundle) {
		if (LoginPage.isActive()) {
			LoginPage.getInstance().close();
		}
		if (!UiManager.isTabletMode()) {
			Intent intent = new Intent(AppState.getInstance().getContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppState.getInstance().getContext().startActivity(intent);
			return;
		}
		Activity activity = PadMainActivity.getInstance();
		UiManager.stopActivity(activity, GuideEndFragment.class.getSimpleName());
		homeButton = (CompoundButton) activity.findViewById(R.id.pad_tab_home);
		newsButton = (CompoundButton) activity.findViewById(R.id.pad_tab_news);
		searchButton = (CompoundButton) activity.findViewById(R.id.pad_tab_search);
		homeButton.setOnClickListener(this);
		newsButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		activity.findViewById(R.id.pad_tab_setup).setOnClickListener(this);
		activity.findViewById(R.id.pad_main_tabs).setVisibility(View.VISIBLE);
		HistoryFragment.getInstance().showInMain(bundle);
	}

	/** Lets go of the tab bar (on quit): the buttons are no longer toggled. */
	public void bindTabs() {
		homeButton = null;
		newsButton = null;
		searchButton = null;
		instance = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pad_tab_home:
			HistoryFragment.getInstance().showInMain(null);
			break;
		case R.id.pad_tab_news:
			UserActivityImpl.getInstance().openFriendsList(null);
			break;
		case R.id.pad_tab_search:
			FriendsAddFragment.getInstance().showFragment(null);
			break;
		case R.id.pad_tab_setup:
			SetupActivityImpl.getInstance().showInFragment(null);
			break;
		}
	}
}
