package com.synefen.modules.history.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;
import com.synefen.util.TimeUtils;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.notify.data.NotifyManager;
import com.synefen.modules.user.ui.FriendHeadView;
import com.synefen.services.ServiceLocator;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.UserRecord;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.version.MessageType;

public class HistoryAdapter extends CursorAdapter {

    private static final String TAG = HistoryAdapter.class.getSimpleName();
    private Context context;
    private boolean sent = false;

    public HistoryAdapter(Context context, Cursor c) {
        // autoRequery true makes the adapter re-query the cursor whenever its content changes.
        super(context, c, true);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        HistoryQuery query = HistoryQuery.getInstance();

        CallRecord record = query.fromCursor(cursor);

        // A new holder is built on every bind and never stored on the view, so the views are
        // looked up each time.
        ViewHolder holder = new ViewHolder(this);

        holder.headView = (FriendHeadView) view.findViewById(R.id.friendheadview);
        holder.nameView = (TextView) view.findViewById(R.id.record_friend_name);
        holder.snippetView = (TextView) view.findViewById(R.id.record_snippet);
        holder.timeView = (TextView) view.findViewById(R.id.record_time);

        String address = record.getNumber();
        UserRecord contact = ServiceLocator.getDatabase().getContact(address);
        // The blurred portrait is set first, so a reused row never keeps an earlier image when
        // this contact has no usable photo.
        holder.headView.setHeadImage(BitmapUtils.getBlurredPortrait());
        if (contact != null) {
            // For a matched contact the name comes from the email field. Otherwise the record's
            // own name is used.
            String name = contact.getEmail();
            holder.nameView.setText(name);
            byte[] bytes = contact.getPhoto();
            if (bytes != null) {
                Bitmap headImg = BitmapUtils.decodeSmallImage(bytes);
                if (headImg != null) {
                    holder.headView.setHeadImage(headImg);
                }
            }
        } else {
            holder.nameView.setText(record.getName());
        }
        // The action type is read from getDuration. The branches below compare it with the
        // ActionType codes.
        int action = record.getDuration();// type;
        holder.headView.showNetState(false);
        long time = record.getTime();
        String snippet = record.getDisplayName();
        // Each bound row runs two more queries.
        int count = HistoryQuery.getInstance().countByThread(address);
        int unreadcount = HistoryQuery.getInstance().getUnreadCount(address);
        holder.timeView.setText(TimeUtils.formatTime(time, "HH:mm MM/dd"));
        // The relative time replaces the formatted time set just above.
        holder.timeView.setText(TimeUtils.formatRelativeTime(time));
        // Friend requests and contact joins share one assistant row with a fixed title and icon.
        // Its snippet and time come from the latest notification when there is one.
        if (action == ActionType.ADDFRIEND.getCode() || action == ActionType.ADDCONTACT.getCode()) {
            holder.nameView.setText("好友助手");
            NotificationData data = NotifyManager.getInstance().getLatestNotify();
            if (data != null) {
                holder.timeView.setText(TimeUtils.formatRelativeTime(data.getTimestamp()));
                if (data.getType() == MessageType.ADDFRIEND.getCode()) {
                    holder.snippetView.setText(data.getAccount() + " 请求加你为好友");
                } else if (data.getType() == MessageType.CONTACTADD.getCode()) {
                    holder.snippetView.setText(data.getAccount() + " 加入了飞蚂蚁");
                } else {
                    holder.snippetView.setText("您一共有0条未读消息");
                }
            }

            holder.timeView.setVisibility(View.VISIBLE);
            // The icon is decoded from resources and rounded with radius 10 on every bind.
            holder.headView.setHeadImage(
                    DeviceCapability.roundCorners(BitmapFactory.decodeResource(AppState.getInstance().getContext().getResources(),
                            R.drawable.msgremind), 10));
            holder.headView.setUnreadCount(unreadcount);

        } else if (action == ActionType.SMS.getCode()) {
            holder.timeView.setVisibility(View.VISIBLE);

            holder.snippetView.setText(snippet);
            // SMS and call rows take their badge from countByThread. The assistant row uses
            // getUnreadCount.
            holder.headView.setUnreadCount(count);
        } else if (action == ActionType.CALL.getCode()) {
            holder.timeView.setVisibility(View.VISIBLE);
            // A blank display name falls back to fixed text.
            if (!StringUtils.isBlank(record.getDisplayName())) {
                holder.snippetView.setText(record.getDisplayName());
            } else {
                holder.snippetView.setText("暂时无法呼叫好友");
            }
            holder.headView.setUnreadCount(count);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(context);
        // attachToRoot is false, so the list adds the row itself.
        return vi.inflate(R.layout.activity_record_list_item, parent, false);
    }
}
