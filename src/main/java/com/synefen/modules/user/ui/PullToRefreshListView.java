/*
 * ListView that listens to its own scrolling and remembers the visible range. When scrolling
 * stops, it reports that range to a RefreshCallback and asks the callback to refresh if the last
 * row is visible. Nothing is reported until setOnRefreshListener supplies a callback.
 */
package com.synefen.modules.user.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.synefen.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener{

	// Layout inflater
	private LayoutInflater inflater;

	// Listener to process load more items when user reaches the end of the list
	private RefreshCallback refreshListener;
	private int firstVisibleItem = 0;
	private int lastVisibleItem = 0;
	ListAdapter adapter;

	public PullToRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Initialize the list view
	 */
	private void initView(final Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setOnScrollListener(this);
		this.setFooterDividersEnabled(false);
		this.setDivider(this.getResources().getDrawable(R.color.color_seperator));
		this.setDividerHeight(1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Before clamping, this is one past the last visible position. Near the end it is clamped:
		// first 10, visible 5 and total 12 give 15, which becomes 11. With an empty list it
		// becomes -1.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		if(lastVisibleItem >= totalItemCount){
			lastVisibleItem = totalItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if(refreshListener != null){
				refreshListener.onRangeChanged(firstVisibleItem, lastVisibleItem);
				// Reaching the bottom is judged from the view's own positions rather than the
				// stored range, so onRefresh fires on every idle stop while the last row is
				// visible.
				if (view.getLastVisiblePosition() == (view.getCount() - 1) ) {
					//已经滚动到最底部
					refreshListener.onRefresh();
				}
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
		// The selection moves to position 1 every time an adapter is set, not only the first time.
		setSelection(1);
	}

	/**
	 * Set the callback listener to when user reaches the end of the list
	 * 
	 * @param loadMoreListener
	 *            The listener
	 */
	public void setOnRefreshListener(RefreshCallback loadMoreListener) {
		this.refreshListener = loadMoreListener;
	}
	
}
