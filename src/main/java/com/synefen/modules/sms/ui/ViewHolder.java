/*
 * Caches one bubble row's child views, stored in the row's tag, so MessageAdapter can restyle a
 * recycled row.
 */
package com.synefen.modules.sms.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView bodyText;
	TextView timeText;
	ImageView headImage;
	ImageView callIcon;
	LinearLayout bubbleLayout;
	View rootView;
}
