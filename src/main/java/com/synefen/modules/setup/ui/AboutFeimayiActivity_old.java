/*
 * Shows the About screen as a standalone Activity. onCreate sets the content view before
 * bindViews, because findViewById searches the inflated layout. bindViews fills the header,
 * version label and help button. onStart finishes the Activity whenever AppManager.enabled is set.
 * onResume and onPause pair analytics session calls with enter and leave events, and onDestroy
 * recycles bitmaps under the root view.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synefen.AppManager;
import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.PhoneInfo;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.uicomponent.view.HeadView;

public class AboutFeimayiActivity_old extends Activity {
    private static final String TAG = AboutFeimayiActivity_old.class
	    .getSimpleName();

    private TextView versionText;
    private Button helpButton;

    private void bindViews() {
	HeadView headView = (HeadView) findViewById(R.id.headview);
	headView.setCenterText("关于");
	headView.setLeftVisibility(View.VISIBLE);
	headView.setLeftOnClickListener(new AboutFeimayiFinishListener(this));
	versionText = (TextView) findViewById(R.id.textView_version);
	// With no user, the version label keeps its layout text.
	if (AppState.getInstance().loadUser() != null)
	    versionText.setText("版本："
		    + PhoneInfo.getAppVersionName());
	helpButton = (Button) findViewById(R.id.btn_help);
	helpButton.setOnClickListener(new AboutGuideClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.about_feimayi);
	bindViews();
    }

    @Override
    protected void onStart() {
	super.onStart();
	if (AppManager.enabled)
	    finish();
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// This runs after super.onDestroy, and the lookup uses RootView, not the AboutFeimayi_RootView
	// id that the fragment version recycles.
	BitmapUtils.recycleView(findViewById(R.id.RootView));
	System.gc();
    }

    @Override
    protected void onResume() {
	super.onResume();
	AnalyticsHelper.onResumeSession(this);
	AnalyticsHelper.logEvent(this, "57", "gointo-AboutFeimayiActivity");
    }

    @Override
    protected void onPause() {
	super.onPause();
	AnalyticsHelper.onPauseSession(this);
	AnalyticsHelper.logEvent(this, "58", "comeout-AboutFeimayiActivity");
    }

}
