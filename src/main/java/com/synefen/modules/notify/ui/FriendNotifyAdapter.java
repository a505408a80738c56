/*
 * Feeds the friend-request list. The adapter keeps its own copy of the notifications and inflates
 * or reuses a row for each item. Each row shows the name, time, message, source label, head image
 * and a new or old icon. A head image comes from the activity's userCache, then from the friend
 * record's stored photo, then from the default portrait. getView sets the shared holder field
 * before bindItem reads it, so the two must run in that order.
 */
package com.synefen.modules.notify.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.util.TimeUtils;
import com.synefen.a.support.Logger;
import com.synefen.modules.notify.data.NotifyManager;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.model.UserRecord;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.notification.model.NotificationData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请适配器
 */
public class FriendNotifyAdapter extends BaseAdapter {
	private final Activity context;
	private final LayoutInflater inflater;
	/**
	 * This is the adapter's own list, filled by setNotifies, so adding to or removing from the
	 * caller's list does not change it.
	 */
	private List<NotificationData> notifyList = new ArrayList<NotificationData>();
	/**
	 * Holds the row being bound. getView sets it and bindItem reads it, so it has meaning only
	 * during one getView call.
	 */
	private ViewHolder2 holder = null;

	final FriendNotifyActivity_old activity;

	FriendNotifyAdapter(FriendNotifyActivity_old friendNotify, Activity context, ListView listView) {
		activity=friendNotify;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replaces the contents, not the list object, and null leaves the list empty. It does not call
	 * notifyDataSetChanged itself.
	 */
	public synchronized void setNotifies(List<NotificationData> list) {
		notifyList.clear();
		if (list != null) {
			for (final NotificationData info : list) {
				notifyList.add(info);
			}
		}
	}


	public int getCount() {
		return notifyList.size();
	}

	public Object getItem(int index) {
		return notifyList.get(index);
	}

	/**
	 * The position serves as the id, so an id names whatever item sits at that index after the
	 * latest setNotifies.
	 */
	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View converView, ViewGroup parent) {
		// A null convertView means a new row: it is inflated and its child views are cached in a
		// tag holder. A recycled row reuses the holder from its tag.
		if (converView == null) {
			holder = new ViewHolder2(this);
			converView = inflater.inflate(R.layout.friend_notify_item, null);
			holder.timeView = (TextView) converView.findViewById(R.id.timeTextView);
			holder.userNameView = (TextView) converView.findViewById(R.id.userName);
			holder.headImageView = (ImageView) converView.findViewById(R.id.headImageView);
			holder.requestFromView = (TextView) converView.findViewById(R.id.requestFromView);
			holder.msgBodyView = (TextView) converView.findViewById(R.id.msgBodyView);
			holder.newStatusIcon = (ImageView) converView.findViewById(R.id.notify_status_new);
			holder.oldStatusIcon = (ImageView) converView.findViewById(R.id.notify_status_old);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder2) converView.getTag();
		}

		NotificationData notifyData = notifyList.get(index);
		// Null entries skip binding, and the row view is returned as inflated or as last bound.
		if (notifyData != null) {
			bindItem(notifyData, index);
		}
		return converView;
	}

	private void bindItem(NotificationData notifyData, int position) {
		holder.userNameView.setText(notifyData.getAccount());
		long thisTime = notifyData.getTimestamp();
		String relativeTime = TimeUtils.formatRelativeTime(thisTime);
		holder.timeView.setText(relativeTime);
		// The time label shows for the first row and for any row at least five minutes from the
		// row above. For rows stamped three minutes apart, only the upper one shows its time.
		if (position > 0) {
			NotificationData preNotifyData = notifyList.get(position - 1);
			long lastTime = preNotifyData.getTimestamp();
			if (!TimeUtils.isGapAtLeastFiveMinutes(thisTime, lastTime)) {
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.timeView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
		}
		holder.msgBodyView.setText(notifyData.getPhoneNum());

		// The sex field is compared with ContactListType codes to pick the source label; any other
		// value gets the verification-message label.
		if (notifyData.getSex() == ContactListType.FRIENDSEARCH.getCode()) {
			holder.requestFromView.setText("随便看看");
		} else if (notifyData.getSex() == ContactListType.CONTACTS.getCode()){
			holder.requestFromView.setText("通讯录联系人");
		}else {
			holder.requestFromView.setText("好友验证信息");
		}

		// A blank memo falls back to the title, and this key is used for the image cache, the
		// friend record and the status lookup.
		String userId = null;
		if (StringUtils.isBlank(notifyData.getMemo())) {
			userId = notifyData.getTitle();
		} else {
			userId = notifyData.getMemo();
		}
		SoftReference<Bitmap> headImageRef = activity.userCache.getCache(userId);
		if (headImageRef != null && headImageRef.get() != null) {
			holder.headImageView.setImageBitmap(headImageRef.get());
			Logger.info("whb", "whb FriendNotifyActivity updateViewItem headImage.get()");
		} else {
			// On a cache miss the stored photo is decoded. A photo that fails to decode, or a
			// missing record or photo, shows the default portrait.
			UserRecord dbRecord = FriendManager.getInstance().getFriendRecord(userId);
			if (dbRecord != null && dbRecord.getPhoto() != null) {
				Bitmap headImage = BitmapUtils.decodeLargeImage(dbRecord.getPhoto());
				if (headImage != null) {
					holder.headImageView.setImageBitmap(headImage);
				} else {
					holder.headImageView.setImageResource(R.drawable.default_portrait);
				}
				Logger.info("whb", "whb FriendNotifyActivity updateViewItem getUserDbInfo");
			} else {
				holder.headImageView.setImageResource(R.drawable.default_portrait);
				Logger.info("whb", "whb FriendNotifyActivity updateViewItem default_portrait");
			}
		}

		// Status 0 shows the new icon, 1 shows the old icon, and any other value hides both.
		switch (NotifyManager.getInstance().getStatus(userId)) {
		case 0:
			holder.newStatusIcon.setVisibility(View.VISIBLE);
			holder.oldStatusIcon.setVisibility(View.GONE);
			break;
		case 1:
			holder.newStatusIcon.setVisibility(View.GONE);
			holder.oldStatusIcon.setVisibility(View.VISIBLE);
			break;
		default:
			holder.newStatusIcon.setVisibility(View.GONE);
			holder.oldStatusIcon.setVisibility(View.GONE);
			break;
		}
	}

}
