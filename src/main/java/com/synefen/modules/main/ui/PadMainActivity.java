package com.synefen.modules.main.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.login.ui.LoginPage;
import com.synefen.modules.register.ui.GuideFragment;

/**
 * The tablet main screen: the tab bar and the left pane, the main pane and the right pane, each
 * a container for module screens (ModuleFragment). Without a saved account the left pane shows
 * the login page; the right pane starts with the guide.
 */
public class PadMainActivity extends Activity {

	private static PadMainActivity instance = null;
	private boolean locked = false;

	public static boolean hasInstance() {
		return instance != null;
	}

	public static PadMainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.pad_main);
		GuideFragment.getInstance().showInContainer(null);
		if (AppState.getInstance().loadUser() == null) {
			LoginPage.getInstance().setupFragment(null);
		} else {
			PadMainTabs.getInstance().show(null);
		}
	}

	public int getRightWidth() {
		return findViewById(R.id.right_fragment_container).getWidth();
	}

	public int getRightHeight() {
		return findViewById(R.id.right_fragment_container).getHeight();
	}

	/** While locked (the call panel is hidden) only the right pane takes touches. */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (locked) {
			View right = findViewById(R.id.right_fragment_container);
			int[] location = new int[2];
			right.getLocationOnScreen(location);
			if (ev.getRawX() < location[0]) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Long-press menus registered on this activity belong to the main pane's module screen. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Fragment f = getFragmentManager().findFragmentById(R.id.main_fragment_container);
		ModuleLifecycle module = f == null || f.getArguments() == null ? null : UiManager.getModule(f.getArguments().getString("tag"));
		if (module != null) {
			module.onCreateContextMenu(menu, v, menuInfo);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void finishIfRunning() {
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
