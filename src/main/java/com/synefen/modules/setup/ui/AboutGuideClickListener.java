/*
 * Opens the guide screen when its view is clicked, launching GuideActivity from the held about
 * screen with a guideType extra of 0.
 */
package com.synefen.modules.setup.ui;

import android.content.Intent;
import android.view.View;

import com.synefen.modules.register.ui.GuideActivity;

/** 
 * <p>Title: AboutGuideClickListener</p>  
 */
class AboutGuideClickListener implements View.OnClickListener {

	final AboutFeimayiActivity_old activity;
	
	AboutGuideClickListener(AboutFeimayiActivity_old activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Setting the target by class name with a Context resolves it inside the held activity's
		// own package.
		intent.setClassName(activity, GuideActivity.class.getName());
		intent.putExtra("guideType", 0);
		activity.startActivity(intent);
	}

}
