/*
 * Status badge that inflates a layout holding one ImageView and, once given a system id, shows or
 * hides that icon. Only the constructors that take attributes run init, which inflates the layout
 * and sets stateIcon. setSystemId and showNetState therefore depend on one of those constructors
 * having been used.
 */
package com.synefen.modules.user.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synefen.R;
import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.modules.user.action.FriendManager;

public class NetStateView extends RelativeLayout {

	public NetStateView(final Context context) {
		super(context);
	}

	public NetStateView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public NetStateView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	private void afterInflate() {
	}

	private Context context;
	private ImageView stateIcon;
	public String stateKey = ServerConfig.appNamespace;
	private String systemId = null;
	private void init(final Context context, final AttributeSet attrs) {
		this.context = context;
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.netstateview, this, true);
		this.stateIcon = (ImageView) view.findViewById(R.id.imageView);
		afterInflate();
	}

	public void setSystemId(final String systemId) {
		this.systemId = systemId;
		// A blank id leaves the icon unchanged. The user's own id hides it and any other id shows
		// it; either way showNetState then sets the online drawable.
		if (!StringUtils.isBlank(this.systemId)) {
			if(FriendManager.getInstance().isSelf(systemId)){
				stateIcon.setVisibility(View.GONE);
			}else{
				stateIcon.setVisibility(View.VISIBLE);
			}
			showNetState(true);
		}
	}
	
	public void showNetState(boolean onLine){
		stateIcon.setImageResource(R.drawable.free_online);
	}

	public void updateOnLineStatus() {
	}
}
