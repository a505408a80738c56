/*
 * Lazily created singleton that fronts SmsServiceImpl for the chat screens. It scopes queries and
 * sends to the loaded user's system id, and routes a contact tap either to a chat or to the
 * self-info page. It also keeps the account of the open conversation in a static field.
 * queryMessages and sendSms check that a user is loaded first and return null or false when none
 * is.
 */
package com.synefen.modules.sms.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.synefen.AppManager;
import com.synefen.AppState;
import com.synefen.modules.ToggleModule;
import com.synefen.modules.sms.ui.ChatController;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.ui.UserActivityImpl;
import com.synefen.services.basic.db.CursorMapper;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.model.UserRecord;

public class SmsModule extends ToggleModule {

	private static SmsModule instance = null;
	/**
	 * ChatActivity sets this to the conversation's phone in onCreate and clears it to null in
	 * onDestroy.
	 */
	private static String currentAccount = null;

	  private  SmsModule() {
		  
	  }

	  public static synchronized SmsModule getInstance()
	  {
	    if (instance == null)
	      instance = new SmsModule();
	    return instance;
	  }
	  
	  /**
	   * Returns null instead of a cursor when no user is loaded, so callers must cope with a null
	   * cursor.
	   */
	  public  Cursor queryMessages(String account,int messageType)
	  {
		  if(AppState.getInstance().loadUser()==null){
			  return null;
		  }
		  String uid = AppState.getInstance().loadUser().getSystemId();
		  return  SmsServiceImpl.getInstance().queryMessages(uid,account,messageType);
	  }
	  
	  
	  public  UserInfo toMessage(Cursor cursor)
	  {
		  return CursorMapper.messageFromCursor(cursor);
	  }
	  
	  /**
	   * When no user is loaded, this first stores the owner's info in AppState. It opens a chat
	   * only when the chat's name differs from the loaded account id; otherwise it opens the
	   * self-info page. The "toChat" key matches the extra ChatActivity reads.
	   */
	  public void openChat(UserRecord chat){
		  String account = chat.getName();
		  Bundle bundle = new Bundle();
		  bundle.putSerializable("toChat" , chat);
		  Context context = AppState.getInstance().getContext();
		  if(AppState.getInstance().loadUser()==null){
			  AppState.getInstance().saveUser(AppManager.getOwnerInfo());
		  }
		  if(AppState.getInstance().loadUser()!=null&&!AppState.getInstance().loadUser().getAccountId().equals(account)){
			  ChatController.getInstance().startChat(bundle);
		  }else{
			  FriendManager.getInstance().openSelfInfo(context);
		  }
	  }
	  
	  /**
	   * The argument is a message row id, as ChatActivity passes its selectedId.
	   */
	  public  boolean deleteMessage(  long cursor)
	  {
		  return SmsServiceImpl.getInstance().deleteById(cursor);
	  }
	  
	  public  boolean updateShowTime(  long current,long last)
	  {
		  return SmsServiceImpl.getInstance().updateStatus(current, last);
	  }


	  public  boolean deleteByAddress(String account)
	  {
		  return SmsServiceImpl.getInstance().deleteBySystemId(account);
	  }
	  
	  /**
	   * Returns false without sending when no user is logged in. The sender id is the current
	   * user's system id, the id messages are stored and queried under.
	   */
	  public  boolean sendSms(String to, String content,String phone)
	  {

		  if(AppState.getInstance().loadUser()==null){
				 return false;  
			 }
		  // Name carries the sender's system id, title the recipient, remark the text, and
		  // lastMessage the phone argument.
		  ChatSession chat = new ChatSession();
		  chat.setName(AppState.getInstance().loadUser().getSystemId());
		  chat.setTitle(to);
		  chat.setRemark(content);
		  chat.setLastMessage(phone);
		  return SmsServiceImpl.getInstance().sendMessage(chat,MessageType.SMS.getCode());
	  }
	 
	  public  UserInfo getMessage(  long msgId){
		  return SmsServiceImpl.getInstance().getSmsById(msgId);
	  }
	  
		public void setCurrentAccount(String account){
			currentAccount = account;
		}
		
		/**
		 * The online state is always recorded, but the user list is refreshed only while its
		 * activity is running.
		 */
		public void refreshUserState(String account, int state){
			FriendManager.getInstance().setOnlineState(account, state);
			if (UserActivityImpl.isRunning()) {
				UserActivityImpl.getInstance().refreshList();
			}
		}
		
		
		public boolean disable() {
			return super.disable();
		}
		
		public void  clearMessages(){
			SmsServiceImpl.getInstance().clearHistory();
		}
		
		public String getCurrentAccount(){
			return currentAccount;
		}

}
