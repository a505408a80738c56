/*
 * Shows how much data was used today and this month over mobile and Wi-Fi. onCreate inflates the
 * layout, and bindViews fills the fixed headings and keeps the four value fields. onStart then
 * asks SetupManager for a TrafficStats2 and writes each counter through formatBytes. Because the
 * fetch is in onStart, the figures are read again each time the screen becomes visible.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.synefen.AppManager;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.modules.setup.model.TrafficStats2;
import com.synefen.uicomponent.view.HeadView;

public class FlowActivity extends Activity {
    private static final String TAG = FlowActivity.class.getSimpleName();

    private HeadView headView;

    private TextView todayMobileText;
    private TextView todayWifiText;
    private TextView monthMobileText;
    private TextView monthWifiText;

    private TrafficStats2 trafficStats;

    /**
     * Turns a byte count into a KB, MB or GB label with up to three decimals. Example: 1572864
     * bytes become 1536 KB, which is at least 1024, so 1536/1024 = 1.5 and the label is "1.5MB".
     * Anything under 1024 bytes shows "0KB".
     */
    private String formatBytes(long value) {
	String format = null;
	value = value / 1024;
	if (value < 1024) {
	    format = value + "KB";
	} else if (value < 1024 * 1024) {
	    format = Math.round(((double) value / 1024) * 1000) / (double) 1000
		    + "MB";
	} else {
	    // value/1024 is integer division, so whole megabytes are taken before the division to GB.
	    // For example, 3221225472 bytes give 3145728 KB, then 3072 MB, then "3.0GB".
	    format = Math.round(((double) (value / 1024) / 1024) * 1000)
		    / (double) 1000 + "GB";
	}
	return format;
    }

    private void updateTraffic() {
	trafficStats = SetupManager.getInstance().getTrafficStats();
	// A null result leaves the four labels with their previous or layout text.
	if (trafficStats != null) {
	    todayMobileText.setText(formatBytes(trafficStats.getTodayMobile()));
	    todayWifiText.setText(formatBytes(trafficStats.getTodayWifi()));
	    monthMobileText.setText(formatBytes(trafficStats.getMonthMobile()));
	    monthWifiText.setText(formatBytes(trafficStats.getMonthWifi()));
	}
    }

    private void bindViews() {
	headView = (HeadView) findViewById(R.id.headview);
	headView.setLeftOnClickListener(new FlowBackClickListener(this));

	todayMobileText = (TextView) findViewById(R.id.flow_item_today_mobile);
	todayWifiText = (TextView) findViewById(R.id.flow_item_today_wifi);
	monthMobileText = (TextView) findViewById(R.id.flow_item_month_mobile);
	monthWifiText = (TextView) findViewById(R.id.flow_item_month_wifi);

	headView.setCenterText("流量统计");

	TextView titleView = (TextView) findViewById(R.id.titleView);
	titleView.setText("飞蚂蚁流量统计");

	TextView itemTitleTimeView = (TextView) findViewById(R.id.flow_item_title_time);
	itemTitleTimeView.setText("时间段");
	TextView itemTitleMobileView = (TextView) findViewById(R.id.flow_item_title_mobile);
	itemTitleMobileView.setText("2G/3G流量");
	TextView itemTitleWifiView = (TextView) findViewById(R.id.flow_item_title_wifi);
	itemTitleWifiView.setText("Wifi流量");

	TextView itemTodayTimeView = (TextView) findViewById(R.id.flow_item_today_time);
	itemTodayTimeView.setText("本日");
	TextView itemMonthTimeView = (TextView) findViewById(R.id.flow_item_month_time);
	itemMonthTimeView.setText("本月");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_flowview);
	bindViews();
    }

    @Override
    protected void onStart() {
	super.onStart();
	// finish() does not return from onStart, so updateTraffic still runs on this pass.
	if (AppManager.enabled)
	    finish();
	updateTraffic();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	BitmapUtils.recycleView(findViewById(R.id.RootView));
	System.gc();
    }

    @Override
    protected void onResume() {
	super.onResume();
	AnalyticsHelper.onResumeSession(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	AnalyticsHelper.onPauseSession(this);
    }

}
