/*
 * Handles the reply to a friend lookup and decides how to continue adding that friend. Status "0"
 * means a user record came back. It is parsed, and if it has a nickname and a local user is
 * loaded, an add request is sent and the handler gets 1. Any other status sends 2 to the handler.
 * It then shows a no-network toast for "-1", an invitation dialog for "1", or a generic failure
 * toast for anything else.
 */
package com.synefen.modules.user.action;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.synefen.AppState;
import com.synefen.util.StringUtils;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.system.ResultCallback;

import org.json.JSONObject;

class AddFriendCallback implements ResultCallback {
	final FriendManager manager;
	final Context context;
	final String friendId;
	final Handler handler;

	AddFriendCallback(FriendManager manager, Context context, String friendId,
			Handler handler) {
		this.manager = manager;
		this.context = context;
		this.friendId = friendId;
		this.handler = handler;
	}

	@Override
	public void onResult(String result) {
		String status = JsonUtil.extractField(result, "status");
		if ("0".equals(status)) {
			boolean isFriend = false;
			UserInfo userInfo = JsonUtil.parseUser(result, isFriend);
			// A null parse or a blank nickname is treated as an unregistered user, since the
			// nickname is what the add request carries as its first argument.
			if (userInfo == null
					|| StringUtils.isBlank(userInfo.getNickName())) {
				this.manager.startThread("该用户没有注册",
						AppState.getInstance().getContext());
			} else if (AppState.getInstance().loadUser() == null) {
				Toast.makeText(this.context, "添加好友失败!", Toast.LENGTH_SHORT).show();
			} else {
				this.manager.sendAddFriendRequest(userInfo.getNickName(),
						ContactListType.FRIENDNUMMBER.getCode(),
						this.friendId);
				if (this.handler != null) {
					this.handler.sendEmptyMessage(1);
				}
			}
		} else {
			if (this.handler != null) {
				this.handler.sendEmptyMessage(2);
			}
			if ("-1".equals(status)) {
				Toast.makeText(this.context, "无法连接网络!", Toast.LENGTH_SHORT).show();
			} else if ("1".equals(status)) {
				// Any parse or sync failure is swallowed so that the invitation dialog below still
				// appears.
				try {
					JSONObject o = new JSONObject(result);
					this.manager.syncSelfInfo(o.optString("phoneNum"),
							this.context, null);
				} catch (Exception e) {
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.context);
				builder.setTitle("提示");
				builder.setMessage("对方还未安装飞蚂蚁,已发送安装邀请!")
						.setPositiveButton("确定",
								new EmptyDialogClickListener(
										this));
				builder.create().show();
			} else {
				Toast.makeText(this.context, "添加好友失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
