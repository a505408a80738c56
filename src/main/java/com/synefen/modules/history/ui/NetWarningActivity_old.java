package com.synefen.modules.history.ui;

import android.app.Activity;
import android.os.Bundle;

import com.synefen.R;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.uicomponent.view.HeadView;

/**
 * Screen that shows the network-unavailable layout with a titled HeadView. The header's left
 * button is wired to OldNetWarningCloseListener, and pause and resume are reported to the
 * analytics session.
 */
public class NetWarningActivity_old extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_connect_disable);
		initHeadView();
	}
	
	private void initHeadView(){
		// The layout must contain a HeadView under this id, or the cast or the calls below throw.
		HeadView view = (HeadView)findViewById(R.id.headview);
		view.setCenterText("网络连接不可用");
		view.setLeftOnClickListener(new OldNetWarningCloseListener(this));
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onPauseSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onResumeSession(this);
    }
}
