/*
 * List adapter for the notification rows of FriendNotifyActivityImpl. It keeps its own copy of the
 * items passed to setItems. For each row it fills a ViewHolder with the name, relative time,
 * message, source label, avatar and a new-or-seen status icon. The avatar comes from the owner's
 * image cache, then from a friend record's photo, then from a blurred default. bindView uses the
 * holder field that getView has just set, so it only works when called from getView.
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
import com.synefen.util.DeviceCapability;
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

public class NotifyAdapter extends BaseAdapter {

	private List items = new ArrayList();
	/**
	 * Holds the holder of the row being bound. getView sets it before each bindView.
	 */
	private ViewHolder holder = null;
	private final Activity context;
	private final LayoutInflater inflater;
	final FriendNotifyActivityImpl owner;

	NotifyAdapter(FriendNotifyActivityImpl owner, Activity context, ListView listView) {

		this.owner = owner;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	private void bindView(final NotificationData item, int position) {
		holder.nameView.setText(item.getAccount());

		long timestamp = item.getTimestamp();
		String timeValue = TimeUtils.formatRelativeTime(timestamp);
		holder.timeView.setText(timeValue);

		// The time label shows on the first row and on any row at least five minutes from the row
		// above. For example, rows at 10:00, 10:03 and 10:09 show labels on the first and third
		// only. Both branches set visibility because reused rows keep their old state.
		if (position > 0) {
			NotificationData lastItem = (NotificationData) this.items.get(position - 1);
			long lastTimestamp = lastItem.getTimestamp();

			if (!TimeUtils.isGapAtLeastFiveMinutes(timestamp, lastTimestamp)) {
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.timeView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
		}

		holder.msgView.setText(item.getPhoneNum());

		// The code from getSex selects the source label, and any other code gets the third label.
		if (item.getSex() == ContactListType.FRIENDSEARCH.getCode()) {
			holder.sourceView.setText("随便看看");
		} else if (item.getSex() == ContactListType.CONTACTS.getCode()) {
			holder.sourceView.setText("通讯录联系人");
		} else {
			holder.sourceView.setText("好友验证信息");
		}

		SoftReference<Bitmap> headImage = null;
		// The memo is the cache key, and a blank memo falls back to the title.
		String cacheKey = "";
		if (StringUtils.isBlank(item.getMemo())) {
			cacheKey = item.getTitle();

		} else {
			cacheKey = item.getMemo();
		}

		headImage = this.owner.userCache.getCache(cacheKey);

		// Cached bitmaps are drawn with rounded corners of radius 10. Record photos and the
		// default are drawn as they are.
		if (headImage != null && headImage.get() != null) {
			holder.headView.setImageBitmap(DeviceCapability.roundCorners(headImage.get(), 10));

			Logger.info("whb", "whb FriendNotifyActivity updateViewItem headImage.get()");
		} else {
			UserRecord userRecord = FriendManager.getInstance().getFriendRecord(cacheKey);
			if (userRecord != null && userRecord.getPhoto() != null) {
				Bitmap bitmap = BitmapUtils.decodeLargeImage(userRecord.getPhoto());
				if (bitmap != null) {
					holder.headView.setImageBitmap(bitmap);
				} else {
					holder.headView.setImageBitmap(BitmapUtils.getBlurredPortrait());
				}
				Logger.info("whb", "whb FriendNotifyActivity updateViewItem getUserDbInfo");
			} else {
				holder.headView.setImageBitmap(BitmapUtils.getBlurredPortrait());
				Logger.info("whb", "whb FriendNotifyActivity updateViewItem default_portrait");
			}
		}

		// Status 0 shows the new icon, 1 the seen icon, and any other value hides both. Each case
		// sets both views because rows are reused.
		switch (NotifyManager.getInstance().getStatus(cacheKey)) {
		case 0: // new notification
			holder.newStatusView.setVisibility(View.VISIBLE);
			holder.oldStatusView.setVisibility(View.GONE);
			break;
		case 1: // already seen
			holder.newStatusView.setVisibility(View.GONE);
			holder.oldStatusView.setVisibility(View.VISIBLE);
			break;
		default:
			holder.newStatusView.setVisibility(View.GONE);
			holder.oldStatusView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Copies the elements rather than keeping the caller's list, so clearing notifyList later
	 * leaves the rows intact. A null list just empties the adapter.
	 */
	public synchronized void setItems(List items) {
		this.items.clear();

		if (items != null) {
			for (NotificationData item : (List<NotificationData>) items) {
				this.items.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {

		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and stores its holder in the tag. A reused row takes the
		// holder from the tag and skips the view lookups.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.friend_notify_item, null);

			holder.timeView = (TextView) convertView.findViewById(R.id.timeTextView);
			holder.nameView = (TextView) convertView.findViewById(R.id.userName);
			holder.headView = (ImageView) convertView.findViewById(R.id.headImageView);
			holder.sourceView = (TextView) convertView.findViewById(R.id.requestFromView);
			holder.msgView = (TextView) convertView.findViewById(R.id.msgBodyView);
			holder.newStatusView = (ImageView) convertView.findViewById(R.id.notify_status_new);
			holder.oldStatusView = (ImageView) convertView.findViewById(R.id.notify_status_old);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotificationData item = (NotificationData) this.items.get(position);

		// A null item leaves a reused row showing its previous content.
		if (item != null) {
			bindView(item, position);
		}

		return convertView;
	}
}
