/*
 * Drives the About screen as a module that UiManager hosts inside a fragment container rather than
 * as its own Activity. showInFragment packs the layout id and TAG into a Bundle for
 * UiManager.startActivity. The host then hands over its Activity through attachActivity and calls
 * setExtras, which must come after attach because it looks up every view through that Activity.
 * setExtras fills the header title, shows the version label and wires the back and help buttons,
 * passing the extras on to the help listener. getInstance, the listeners and onDestroy share the
 * static instance, and onDestroy clears it.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synefen.AppManager;
import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.PhoneInfo;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.uicomponent.view.HeadView;

public class AboutFeimayiActivityImpl implements ModuleLifecycle {
    private static final String TAG = AboutFeimayiActivityImpl.class
	    .getSimpleName();

    Activity activity;
    private TextView versionText;
    private Button helpButton;

    private static AboutFeimayiActivityImpl instance;

    /**
     * Registration uses the same TAG that showInFragment puts into the extras and that close
     * passes to stopActivity.
     */
    AboutFeimayiActivityImpl() {
	instance = this;
	UiManager.registerModule(TAG, this);
    }

    public static AboutFeimayiActivityImpl getInstance() {
	if (instance == null) {
	    instance = new AboutFeimayiActivityImpl();
	}
	return instance;
    }

    @Override
    public void attachActivity(Activity activity, boolean isNewCreated) {
	this.activity = activity;
    }

    @Override
    public void setExtras(Bundle extras) {
	if (AppManager.enabled) {
	    getInstance().close();
	}
	HeadView headView = (HeadView) activity.findViewById(R.id.headview);
	headView.setCenterText("关于");
	headView.setLeftVisibility(View.VISIBLE);
	headView.setLeftOnClickListener(new AboutBackClickListener(this));
	versionText = (TextView) activity.findViewById(R.id.textView_version);
	// When no user is loaded, the label keeps whatever text the layout gives it.
	if (AppState.getInstance().loadUser() != null)
	    versionText.setText("版本："
		    + PhoneInfo.getAppVersionName());
	helpButton = (Button) activity.findViewById(R.id.btn_help);
	helpButton.setOnClickListener(new AboutFeimayiCallListener(this,
		extras));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
	    ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
	return false;
    }

    @Override
    public void onResume() {
	AnalyticsHelper.onResumeSession(activity);
	AnalyticsHelper.logEvent(activity, "57", "gointo-AboutFeimayiActivity");
    }

    @Override
    public void onPause() {
	AnalyticsHelper.onPauseSession(activity);
	AnalyticsHelper.logEvent(activity, "58", "comeout-AboutFeimayiActivity");
    }

    public void showInFragment(Bundle extras) {
	if (extras == null) {
	    extras = new Bundle();
	}
	extras.putInt("resId", R.layout.about_feimayi);
	extras.putString("tag", TAG);
	UiManager.startActivity(extras, R.id.left_fragment_container);
    }

    @Override
    public void onDestroy() {
	// activity is null before attachActivity and after an earlier onDestroy. The static instance
	// is cleared only when it is this object, so a newer instance made by getInstance survives
	// this one's destroy.
	if (activity != null) {
	    BitmapUtils.recycleView(activity
		    .findViewById(R.id.AboutFeimayi_RootView));
	}
	activity = null;
	if (instance == this) {
	    instance = null;
	}
	System.gc();
    }

    public void close() {
	UiManager.stopActivity(activity, TAG);
    }
}
