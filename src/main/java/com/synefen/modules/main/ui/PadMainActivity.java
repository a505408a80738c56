package com.synefen.modules.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.register.ui.GuideEndFragment;
import com.synefen.modules.register.ui.GuideFragment;
import com.synefen.services.system.impl.NotifyDispatchService;

/**
 * The tablet main screen: the tab bar and the left pane, the main pane and the right pane, each
 * a container for module screens (ModuleFragment). Without a saved account the left pane shows
 * the guide's end page, which leads to the login page; the right pane starts with the guide. As
 * BaseActivity does for its one module, it hands keys to the modules in its panes and answers the
 * dialogs they ask for.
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
			GuideEndFragment.getInstance().showInContainer(null);
		} else {
			PadMainTabs.getInstance().show(null);
		}
		openNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openNotification(intent);
	}

	/** A notification tap that NotifyDispatchService handed on while this screen was not in front. */
	private void openNotification(Intent intent) {
		if (intent.hasExtra("NotifyType")) {
			NotifyDispatchService.dispatchNotification(intent.getExtras());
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

	/** The module showing in a pane, or null. */
	private ModuleLifecycle paneModule(int container) {
		Fragment f = getFragmentManager().findFragmentById(container);
		return f == null || f.getArguments() == null ? null : UiManager.getModule(f.getArguments().getString("tag"));
	}

	/** Long-press menus registered on this activity belong to the main pane's module screen. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ModuleLifecycle module = paneModule(R.id.main_fragment_container);
		if (module != null) {
			module.onCreateContextMenu(menu, v, menuInfo);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/** The modules in the panes (the call screen's on the right first) see a key before the default. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int[] panes = {R.id.right_fragment_container, R.id.main_fragment_container, R.id.left_fragment_container};
		for (int container : panes) {
			ModuleLifecycle module = paneModule(container);
			if (module != null && module.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialogs its modules ask for with showDialog(id, args): -1 a failed friend search, 0 a
	 * failed registration. Created here, the message ("error" of args) set in onPrepareDialog: on
	 * Android showDialog(id, args) reaches both, on Robolectric these two forms only.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case -1:
			return new AlertDialog.Builder(this).setTitle("提示").setMessage("")
					.setPositiveButton("确定", null).create();
		case 0:
			return new AlertDialog.Builder(this).setTitle("注册失败").setMessage("")
					.setPositiveButton(" OK ", null).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		if (id == -1 || id == 0) {
			((AlertDialog) dialog).setMessage(args.getString("error"));
		}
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
