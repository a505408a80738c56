/*
 * Connects the paged list to the search screen: reaching the end asks the handler for more with
 * message 3, and a change of visible range loads images for that slice.
 */
package com.synefen.modules.user.ui;

import com.synefen.a.support.Logger;

import java.util.List;

class FriendSearchPageListener implements RefreshCallback {
	final FriendSearchActivityImpl activity;

	FriendSearchPageListener(FriendSearchActivityImpl FriendSearchActivity) {
		this.activity = FriendSearchActivity;
	}

	@Override
	public void onRefresh() {
		Logger.info("zpl", "zpl  lastListvew");
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(3);
	}

	@Override
	public void onRangeChanged(int startIndex, int endIndex) {
		Logger.info("zpl", "zpl  pageImgLoad startIndex=" + startIndex
				+ ",endIndex=" + endIndex);
		if (activity.friendList != null && activity.pager != null) {
			// subList excludes endIndex, so a range of 0 to 10 loads items 0 through 9.
			List childList = activity.friendList.subList(startIndex, endIndex);
			activity.pager.loadImages(childList, activity);
		}
	}
}
