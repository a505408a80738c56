/*
 * Compound view for a contact's avatar. It inflates friend_headview into itself and exposes the
 * avatar image, an online indicator and an unread-count badge. Click listeners and tags go to the
 * inner avatar ImageView rather than to the layout itself. Only the constructors that take
 * attributes inflate the layout, so the setters need an instance created from XML or with
 * attributes.
 */
package com.synefen.modules.user.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.util.ServerConfig;

public class FriendHeadView extends RelativeLayout {

	private ImageView headImage;
	private FrameLayout unreadLayout;
	private ImageView netStatusIcon;
	private TextView unreadCountText;

	public String headTag = ServerConfig.appNamespace;

	public FriendHeadView(Context context) {
		super(context);
	}

	public FriendHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public FriendHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		LayoutInflater inflater = LayoutInflater.from(context);
		final View layoutComponents = inflater.inflate(
				R.layout.friend_headview, this, true);
		headImage = (ImageView) layoutComponents
				.findViewById(R.id.contact_photo);
		netStatusIcon = (ImageView) layoutComponents
				.findViewById(R.id.contact_photo_netstatus);
		unreadLayout = (FrameLayout) layoutComponents
				.findViewById(R.id.headview_unread_layout);
		unreadCountText = (TextView) layoutComponents
				.findViewById(R.id.headview_unread_text_count);
	}

	public void setHeadImage(int resId) {
		headImage.setImageResource(resId);
	}

	/**
	 * The listener is routed to headImage, so taps on other parts of this layout are not delivered
	 * to it.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		headImage.setOnClickListener(l);
	}

	@Override
	public void setTag(Object tag) {
		headImage.setTag(tag);
	}

	public void setHeadImage(Bitmap head) {
		headImage.setImageBitmap(head);
	}

	/**
	 * A count of zero or below hides the badge. A positive count shows it with the number, for
	 * example 3 shows "3".
	 */
	public void setUnreadCount(int count) {
		if (count > 0) {
			unreadLayout.setVisibility(View.VISIBLE);
			unreadCountText.setText(count + "");
		} else {
			unreadLayout.setVisibility(View.GONE);
		}
	}

	public void showNetState(boolean isOnline) {
		if (isOnline) {
			netStatusIcon.setVisibility(View.VISIBLE);
		} else {
			netStatusIcon.setVisibility(View.GONE);
		}
	}
}
