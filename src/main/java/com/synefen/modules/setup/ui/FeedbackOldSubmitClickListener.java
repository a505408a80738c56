/*
 * Validates and sends feedback on click. An empty field shows a notice; otherwise the button is
 * disabled and the activity's shared request object is filled with device details and the typed
 * text. Its string form is then passed to submitFeedback.
 */
package com.synefen.modules.setup.ui;

import android.view.View;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.modules.setup.model.DeviceInfo;

/** 
 * <p>Title: FeedbackOldSubmitClickListener</p>  
 */
class FeedbackOldSubmitClickListener implements View.OnClickListener {

	final FeedbackActivity_old activity;
	
	FeedbackOldSubmitClickListener(FeedbackActivity_old activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the exact empty string is rejected; text made only of spaces is sent.
		if(activity.inputEditText.getText().toString().equals("")){
			Toast.makeText(activity, activity.getResources().getString(R.string.feedback_no_content), Toast.LENGTH_SHORT).show();
		}else{
			// Turned off before sending, so further taps do nothing while it stays disabled.
			activity.confirmButton.setEnabled(false);
			activity.feedbackRequest.setDeviceId(DeviceInfo.getDeviceId(activity));
			activity.feedbackRequest.setPlatform("Android");
			activity.feedbackRequest.setSystemVersion(DeviceInfo.getSystemVersion());
			activity.feedbackRequest.setModel(DeviceInfo.getModel(activity));
			activity.feedbackRequest.setContent(activity.inputEditText.getText().toString());
			activity.feedbackRequest.setAppVersion(DeviceInfo.getAppVersion());
			activity.feedbackRequest.setChannel(DeviceInfo.getChannel(activity));
			// The request travels as the string from its toString, not as the object itself.
			activity.submitFeedback(activity.feedbackRequest.toString());
		}
	}

}
