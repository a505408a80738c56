/*
 * Binds contact rows from a cursor into the contact list, wiring each row's head image, call
 * button and chat area to listeners that share the adapter's clickEnabled flag. Rows are mapped
 * with CursorMapper, head images come from stored photo bytes or a placeholder, and online state
 * comes from FriendManager. While the list is flung the photo loader is paused, and it is resumed
 * in any other scroll state.
 */
package com.synefen.modules.user.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.basic.db.CursorMapper;
import com.synefen.services.model.UserRecord;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.XmppLogWriter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserListAdapter extends CursorAdapter implements AbsListView.OnScrollListener {
	private PhotoLoader callback;
	private boolean pendingClick = false;
	/**
	 * Shared by the click listeners of this adapter; each clears it while acting and sets it again
	 * afterwards, so overlapping clicks are ignored.
	 */
	boolean clickEnabled = true;
	Context context;
	/**
	 * Soft references to decoded avatars of other contacts, keyed by phone; entries are added in
	 * bindHeadImage.
	 */
	private ConcurrentHashMap imageCache;
	private List friends;

	public UserListAdapter(Context paramContext, Cursor paramCursor,
			PhotoLoader paramPhotoLoader) {
		super(paramContext, paramCursor, true);
		this.context = paramContext;
		this.callback = paramPhotoLoader;
		this.friends = new ArrayList();
		this.imageCache = new ConcurrentHashMap();
	}

	/**
	 * For the current user: the placeholder bitmap when available, else the friend record's photo
	 * decoded large; for others: the contact's own photo decoded small and cached. Missing photos
	 * or failed decodes get the blurred portrait.
	 */
	private void bindHeadImage(UserRecord contact, ViewHolder holder) {
		if (FriendManager.getInstance().isSelf(contact.getPhone())) {
			Bitmap head = BitmapUtils.getPlaceholderBitmap();
			if (head != null) {
				holder.headView.setHeadImage(head);
			} else {
				UserRecord friend = FriendManager.getInstance().getFriendRecord(
						contact.getName());
				if (friend.getPhoto() != null) {
					// The photo bytes are also copied into the loaded user as its avatar when a
					// user is loaded.
					if(AppState.getInstance().loadUser() != null){
						AppState.getInstance().loadUser().setAvatar(friend.getPhoto());
					}					
					head = BitmapUtils.decodeLargeImage(friend.getPhoto());
					if (head != null) {
						holder.headView.setHeadImage(head);
					} else {
						holder.headView.setHeadImage(BitmapUtils
								.getBlurredPortrait());
					}
				} else {
					holder.headView.setHeadImage(BitmapUtils
							.getBlurredPortrait());
				}
			}
		} else {
			if (contact != null && contact.getPhoto() != null) {
				Bitmap head = BitmapUtils.decodeSmallImage(contact.getPhoto());
				if (head != null) {
					this.imageCache.put(contact.getPhone(),
								new SoftReference(head));
					holder.headView.setHeadImage(head);
				} else {
					holder.headView.setHeadImage(BitmapUtils.getBlurredPortrait());
				}
			} else {
				holder.headView.setHeadImage(BitmapUtils.getBlurredPortrait());
			}
		}

	}

	/**
	 * Shows a one-item dialog titled with the contact's email; choosing the item asks
	 * UserActivityImpl to delete the contact. The guard is restored once the dialog is shown, not
	 * when it closes.
	 */
	final void showDeleteDialog(String systemId) {
		if (clickEnabled) {
			clickEnabled = false;
			final UserRecord contact = FriendManager.getInstance().getFriendRecord(systemId);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final String items[] = { "删除好友" };
			builder.setTitle("删除好友： " + contact.getEmail()).setItems(items,
					new DeleteFriendDialogListener(this, contact));
			AlertDialog dialog = builder.create();
			dialog.show();
			clickEnabled = true;
		}
	}

	public boolean isAvailable() {
		return true;
	}

	@Override
	public void bindView(View view, Context arg1, Cursor cursor) {
		final UserRecord contact = CursorMapper.friendFromCursor(cursor);
		// A new ViewHolder and new listeners are created on every bind; the holder only groups the
		// views for bindHeadImage.
		ViewHolder holder = new ViewHolder(this);
		holder.headView = (FriendHeadView) view.findViewById(R.id.friendheadview);
		holder.nameView = (TextView) view.findViewById(R.id.contact_name);

		bindHeadImage(contact, holder);
		// The head view and chat area are tagged with the name and the call button with the phone;
		// each listener reads back the tag it expects.
		holder.headView.setTag(contact.getName());
		holder.headView.setOnClickListener(new FriendToggleListener(this));

		holder.nameView.setText(" " + contact.getCompany());
		
		// The user's own row shows its phone number instead of the company text, and its call
		// button is hidden below.
		if(FriendManager.getInstance().isSelf(contact.getPhone())){
			holder.nameView.setText(" 我 (" + contact.getPhone() + ")");
		}
				
		boolean isOnline = false;
		// A blank phone skips the online lookup, so the row shows offline.
		if (!StringUtils.isBlank(contact.getPhone())){
			isOnline = FriendManager.getInstance().isOnline(
					contact.getPhone());
		}
		XmppLogWriter.getInstance().write("UserListAdapter bindView :SystemId =" + contact.getPhone() + " online=" + isOnline);
		holder.headView.showNetState(isOnline);
		NetStateView netView = (NetStateView) view.findViewById(R.id.stateview);
		netView.setSystemId(contact.getPhone());

		LinearLayout callBtn = (LinearLayout) view.findViewById(R.id.contact_btn);
		callBtn.setTag(contact.getPhone());
		callBtn.setOnClickListener(new CallClickListener(this));
		if(FriendManager.getInstance().isSelf(contact.getPhone())){
			callBtn.setVisibility(View.GONE);
		}
		else{
			callBtn.setVisibility(View.VISIBLE);
		}
		RelativeLayout smsBtn = (RelativeLayout) view.findViewById(R.id.chat_item);
		smsBtn.setTag(contact.getName());
		smsBtn.setOnClickListener(new SmsClickListener(this));
		smsBtn.setOnLongClickListener(new DeleteLongClickListener(this));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup group) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.item_list_contacts, group, false);
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// Only a fling pauses photo loading; idle and touch scrolling both resume it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			this.callback.pause();
		} else {
			this.callback.resume();
		}
	}
}
