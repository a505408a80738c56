/*
 * Per-row cache of the views NotifyAdapter fills, stored as the row's tag so reused rows skip view
 * lookups.
 */
package com.synefen.modules.notify.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {

	final NotifyAdapter adapter;

	public ViewHolder(NotifyAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView timeView;
	public TextView nameView;
	public TextView sourceView;
	public TextView msgView;
	public ImageView headView;
	/**
	 * Shown or hidden together according to the status value NotifyAdapter reads for the row.
	 */
	public ImageView newStatusView;
	public ImageView oldStatusView;
}
