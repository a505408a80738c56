/*
 * Binds chat-history cursor rows to bubble views. Each row is turned into a message by SmsModule,
 * then updateBubble sets its text, optional timestamp, avatar, side and call icon. setConversation
 * must run first: until it does, incoming bubbles keep whatever avatar and alignment the recycled
 * view last had, and AvatarClickListener has no conversation to compare against. When registered
 * as the list's scroll listener, it holds back content-change refreshes while the list moves and
 * replays one held-back change once scrolling goes idle.
 */
package com.synefen.modules.sms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.model.UserRecord;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.util.TimeUtils;
import com.synefen.a.support.Logger;

public class MessageAdapter extends SimpleCursorAdapter implements
		OnScrollListener {

	private static final String TAG = MessageAdapter.class.getSimpleName();
	/**
	 * Conversation partner, read by AvatarClickListener; set only through setConversation.
	 */
	UserRecord conversation;
	/**
	 * Cleared by any non-idle scroll state; while false, onContentChanged only records the change.
	 */
	private boolean notifyEnabled = true;
	/**
	 * At most one change is remembered, however many arrive during a scroll.
	 */
	private boolean contentChangePending = false;
	/**
	 * Decoded once in setConversation so binding a row never decodes an image; the left bitmap is
	 * the partner's, the right one is the user's.
	 */
	private Bitmap leftHeadBitmap = null;
	private Bitmap rightHeadBitmap = null;
	/**
	 * Kept for AvatarClickListener, which passes it to FriendManager.openSelfInfo.
	 */
	Context mContext = null;

	public MessageAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to) {
		super(context, layout, c, from, to);
		this.mContext = context;
	}

	/**
	 * Restyles one recycled bubble from a message. Views are reused, so each layout rule added in
	 * one branch is removed in the other by calling addRule with 0; without that, a row would keep
	 * the alignment of the message previously bound to it. Any exception is printed and leaves the
	 * bubble partly updated.
	 */
	private void updateBubble(ViewHolder holder, Context context,
			UserInfo message) {

		try {
			holder.rootView.setId(message.getType());
			EmotionManager emo = EmotionManager.getInstance(context);
			String body = message.getHeadUrl();

			if (message.getGender() == 1) {
				holder.rootView.findViewById(R.id.msg_fail_image)
						.setVisibility(View.VISIBLE);
			} else {
				holder.rootView.findViewById(R.id.msg_fail_image)
						.setVisibility(View.GONE);
			}

			Resources res = context.getResources();
			int msgType = message.getLevel();

			// Emotion replacement is applied first; for call messages this text is overwritten
			// further down.
			holder.bodyText.setText(emo.replaceWithEmotions(body, false));

			long when = message.getTime();

			String deliveryStr = new String("");

			// State 1 shows the timestamp and pushes both avatar and bubble below it; otherwise
			// the BELOW rule is cleared so the row closes the gap.
			if (message.getState() == 1) {
				String timestamp = TimeUtils.formatRelativeTime(when);
				holder.timeText.setText(timestamp);
				holder.timeText.setVisibility(View.VISIBLE);
				((RelativeLayout.LayoutParams) holder.headImage
						.getLayoutParams()).addRule(RelativeLayout.BELOW,
						R.id.message_time);
				((RelativeLayout.LayoutParams) holder.bubbleLayout
						.getLayoutParams())
						.addRule(RelativeLayout.BELOW, R.id.message_time);
			} else {
				holder.timeText.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams) holder.headImage
						.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
				((RelativeLayout.LayoutParams) holder.bubbleLayout
						.getLayoutParams())
						.addRule(RelativeLayout.BELOW, 0);
			}

			// 用户头像跳转到用户个人页面
			holder.headImage
					.setTag(message.getAccount());
			// A new listener is made on every bind; it reads the account from the tag set just
			// above.
			holder.headImage.setOnClickListener(new AvatarClickListener(this));

			// Age 1 puts the bubble on the right: avatar pinned to the parent's right, bubble to
			// its left, outgoing background. With no right bitmap, a blurred portrait is shown.
			if (message.getAge() == 1) {
				if (rightHeadBitmap != null) {
					holder.headImage.setImageBitmap(rightHeadBitmap);
				} else {
					holder.headImage.setImageBitmap(BitmapUtils
							.getBlurredPortrait());
				}
				((RelativeLayout.LayoutParams) holder.headImage
						.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						0);

				((RelativeLayout.LayoutParams) holder.headImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				((RelativeLayout.LayoutParams) holder.bubbleLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
				((RelativeLayout.LayoutParams) holder.bubbleLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.head_imageView);
				Drawable msg_sent = res
						.getDrawable(R.drawable.msg_out_selector_white);

				holder.bubbleLayout.setBackgroundDrawable(msg_sent);

				// Types other than SMS and CALL leave the call icon as the recycled view had it.
				if (msgType == MessageType.SMS.getCode()) {
					holder.callIcon.setVisibility(View.GONE);
				} else if (msgType == MessageType.CALL.getCode()) {
					holder.callIcon.setVisibility(View.VISIBLE);
					holder.callIcon.setImageResource(R.drawable.chat_call_blue);
				}
			} else {// 左方消息
				Drawable msg_receive = res
						.getDrawable(R.drawable.msg_in_selector_blue);
				holder.bubbleLayout.setBackgroundDrawable(msg_receive);

				if (msgType == MessageType.SMS.getCode()) {
					holder.callIcon.setVisibility(View.GONE);
				} else if (msgType == MessageType.CALL.getCode()) {
					holder.callIcon.setVisibility(View.VISIBLE);

					holder.callIcon
							.setImageResource(R.drawable.chat_call_white);
				}
				// Without a conversation, the left avatar and its alignment rules are skipped
				// entirely.
				if (null != conversation) {
					if (leftHeadBitmap != null) {
						holder.headImage.setImageBitmap(leftHeadBitmap);
					} else {
						holder.headImage
								.setImageBitmap(
										BitmapUtils.getBlurredPortrait());
					}
					((RelativeLayout.LayoutParams) holder.headImage
							.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							0);
					((RelativeLayout.LayoutParams) holder.headImage
							.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					((RelativeLayout.LayoutParams) holder.bubbleLayout
							.getLayoutParams())
							.addRule(RelativeLayout.LEFT_OF, 0);
					((RelativeLayout.LayoutParams) holder.bubbleLayout
							.getLayoutParams())
							.addRule(
									RelativeLayout.RIGHT_OF, R.id.head_imageView);
				}
			}

			// Call bodies are rewritten. "0" becomes a fixed can't-call text. A numeric body such
			// as "75" becomes a duration label via formatMinutesSeconds(75). A non-numeric body
			// fails parsing silently and stays as it is. A blank result falls back to the
			// can't-call text.
			if (msgType == MessageType.CALL.getCode()) {
				if ("0".equals(body)) {
					body = "暂时无法呼叫好友!";
					// 没有时长信息 无法通话
				} else {// 先尝试解析时长
					Logger.info("chat", "chat updateUi message=" + body);
					try {
						int allInterval = Integer.valueOf(body).intValue();
						body = "通话时长 "
								+ TimeUtils.formatMinutesSeconds(allInterval);
					} catch (Exception e) {
					}
				}
				if (!StringUtils.isBlank(body)) {
					holder.bodyText.setText(body);
				} else {
					holder.bodyText.setText("暂时无法呼叫好友");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dereferences the argument, so it must not be null. The right bitmap is the placeholder that
	 * FriendManager.saveSelfInfo sets after a profile photo change, or a blurred portrait when
	 * none is set. Rows already bound keep their old bitmaps until they are bound again.
	 */
	public void setConversation(UserRecord conversationId) {
		this.conversation = conversationId;
		leftHeadBitmap = BitmapUtils.decodeSmallImage(this.conversation
				.getPhoto());
		rightHeadBitmap = BitmapUtils.getPlaceholderBitmap();
		if (rightHeadBitmap == null) {
			rightHeadBitmap = BitmapUtils.getBlurredPortrait();
		}
	}

	public void setNotifyEnabled(boolean f) {
		this.notifyEnabled = f;
	}

	/**
	 * The holder stored in the tag is reused, but its view lookups are redone on every bind. The
	 * row is read at the cursor position the framework has moved to.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewHolder holder = null;

		holder = (ViewHolder) view.getTag();

		if (holder == null) {
			holder = new ViewHolder();
		}
		holder.rootView = view;
		holder.bodyText = (TextView) view.findViewById(R.id.message_body);
		holder.timeText = (TextView) view.findViewById(R.id.message_time);
		holder.headImage = (ImageView) view.findViewById(R.id.head_imageView);
		holder.callIcon = (ImageView) view
				.findViewById(R.id.chat_call_imageView);
		holder.bubbleLayout = (LinearLayout) view
				.findViewById(R.id.message_layout);

		view.setTag(holder);
		UserInfo message = SmsModule.getInstance().toMessage(cursor);
		updateBubble(holder, context, message);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing no parent means the inflated root's layout params from XML are not applied.
		return LayoutInflater.from(context).inflate(R.layout.list_bubble_view, null, false);
	}

	@Override
	protected void onContentChanged() {
		Logger.debug(TAG, "onContentChanged");
		// While notifications are disabled, changes are only remembered. The idle scroll state
		// replays a remembered change to catch up.
		if (notifyEnabled) {
			super.onContentChanged();
		} else {
			contentChangePending = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
		Logger.debug(TAG, "onScrolling");
	}

	/**
	 * Idle re-enables notifications before replaying the remembered change; in the reverse order
	 * the replay would just set the pending flag again. The flag is cleared before the call, and
	 * notifyDataSetChanged then rebinds the visible rows. Touch scroll and fling both suspend
	 * notifications.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			Logger.debug(TAG, "SCROLL_STATE_IDLE:"
					+ OnScrollListener.SCROLL_STATE_IDLE);
			setNotifyEnabled(true);
			if (contentChangePending) {
				contentChangePending = false;
				onContentChanged();
			}
			notifyDataSetChanged();
			break;
		default:
			Logger.debug(TAG, "SCROLL_STATE_IDLE:" + scrollState);
			setNotifyEnabled(false);
			break;
		}
	}

}
