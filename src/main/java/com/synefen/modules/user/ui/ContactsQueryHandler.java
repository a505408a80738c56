/*
 * Receives asynchronous friends-table query results for a FriendsView and updates its list adapter
 * and empty-list hints according to the token. Token 2 is the full list started by FriendsView and
 * token 1 is the search from SearchTextWatcher; tokens 3 and 7 are also handled. startQuery
 * cancels pending work before each new query and replaces the sort order for token 2.
 */
package com.synefen.modules.user.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.synefen.util.PhoneNumberNormalizer;
import com.synefen.a.support.Logger;

import java.util.ArrayList;
import java.util.List;

class ContactsQueryHandler extends AsyncQueryHandler {

	/**
	 * sortKeys and names are parallel lists, where index i in both comes from the same row of the
	 * last full-list result.
	 */
	private List sortKeys = new ArrayList();; // 保存每个好友号码转换后的结果
	private List names = new ArrayList();; // 保存好友的昵称

	private final FriendsView friendsView;

	public ContactsQueryHandler(FriendsView friendsView, ContentResolver cr) {
		super(cr);
		this.friendsView = friendsView;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		Logger.debug(
				"FriendsView",
				"token=" + token + ", cursor.size is: "
						+ (cursor != null ? cursor.getCount() : "-1"));

		// Tokens other than 2 and 7 hand their cursor to the adapter here. Token 2 does so after
		// its scan below, and token 7 never does.
		if (token != 2 && token != 7 && friendsView.adapter != null) {
			friendsView.adapter.changeCursor(cursor);
		}

		switch (token) {
		case 1: {
			// For a search, an empty result shows the hints only when contacts are marked synced,
			// and that setting defaults to true.
			if (null == cursor || cursor.getCount() <= 0) {
				if (friendsView.isContactsSynced()) {
					friendsView.setHintVisibility(View.VISIBLE);
				}
			} else {
				friendsView.setHintVisibility(View.GONE);
				friendsView.emptyHintView.setVisibility(View.GONE);
			}
			break;
		}
		case 2: {
			// 如果没有用户则显示提示信息
			if (null == cursor || cursor.getCount() <= 1) {
				friendsView.setHintVisibility(View.VISIBLE);
			} else {
				friendsView.setHintVisibility(View.GONE);
				friendsView.emptyHintView.setVisibility(View.GONE);
			}

			if (null != cursor && cursor.getCount() > 1) {
				// 每次查询时都要清空
				sortKeys.clear();
				names.clear();
				// moveToFirst cannot fail here because the count is above one.
				cursor.moveToFirst(); // 制动到第一条数据，准备遍历
				// 遍历
				do {
					String phone = cursor.getString(3);
					String name = cursor.getString(4);
					// Each phone number is normalized into a sort key, stored at the same index as
					// the row's nick name in names.
					String sortKey = PhoneNumberNormalizer.normalize(phone);
					sortKeys.add(sortKey);
					names.add(name);
				} while (cursor.moveToNext());
			}

			if (friendsView.adapter != null) {
				friendsView.adapter.changeCursor(cursor);
			}
			break;
		}
		case 3: {
			// Token 3 uses the same more-than-one-row rule as token 2 but does not scan the rows.
			if (null == cursor || cursor.getCount() <= 1) {
				friendsView.setHintVisibility(View.VISIBLE);
			} else {
				friendsView.setHintVisibility(View.GONE);
				friendsView.emptyHintView.setVisibility(View.GONE);
			}
			break;
		}
		default:
			// Other tokens are only logged; except for 7, whose cursor is closed here, their cursor
			// was already given to the adapter above.
			if (token == 7 && cursor != null) {
				cursor.close();
			}
			Logger.warn("FriendsView", "Invalid toke got");
			break;
		}
	}

	@Override
	public void startQuery(int token, Object cookie, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String orderBy) {
		// 查询前先取消之前的查询
		if (token != 7) {
			cancelOperation(7);
		}
		cancelOperation(token);

		Logger.debug("FriendsView", "startQuery, token=" + token);
		String sortBy = orderBy;
		// For token 2, the given order is replaced by pinyin_name ascending when the adapter
		// reports it is available. This reads friendsView.adapter, so the adapter must exist
		// before a token 2 query.
		if (token == 2
				&& friendsView.adapter.isAvailable()) {
			sortBy = "pinyin_name ASC";
		}

		super.startQuery(token, cookie, uri, projection, selection,
				selectionArgs, sortBy);
	}

}
