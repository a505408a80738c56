/*
 * Callback contract for a full refresh and for a change to the range from start to end.
 */
package com.synefen.modules.user.ui;

public interface RefreshCallback {

	void onRefresh();

	void onRangeChanged(int start, int end);

}
