/*
 * Grid click handler for the emoticon dialog. A tap on a real icon stores its emotion text in the
 * dialog's message and dismisses the dialog, which sends that message.
 */
package com.synefen.modules.sms.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class SmileClickListener implements AdapterView.OnItemClickListener {
	
	final SmileDialog dialog;
	final List emotions;

	SmileClickListener(SmileDialog smileDialog, List emotions) {
		this.dialog = smileDialog;
		this.emotions = emotions;
	}

	public void onItemClick(AdapterView adapterView, View v, int position,
			long id) {
		// Padding cells from the grid's multiple-of-five count fall outside the list, so they are
		// ignored and the dialog stays open.
		if (position < emotions.size()) { // 在有图标的位置
			Bundle data = new Bundle();
			data.putString("smiletext", EmotionManager.getInstance(dialog.context)
					.getEmotionText(position));
			this.dialog.dismissMessage.setData(data);
			this.dialog.dismiss();
		}
	}
}
