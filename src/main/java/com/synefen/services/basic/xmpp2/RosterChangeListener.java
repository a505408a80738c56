/*
 * Reacts to roster changes on XmppServiceImpl's static connection: for each added entry without
 * mutual subscription it switches to accepting all requests, adds the contact back and fetches
 * friend info when FriendManager doesn't know the user. Presence changes go to the service;
 * deletions and updates are ignored.
 */
package com.synefen.services.basic.xmpp2;

import java.util.Collection;

import com.synefen.modules.user.action.FriendManager;

import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

class RosterChangeListener implements RosterListener {
	
	final XmppServiceImpl service;
	
	RosterChangeListener(XmppServiceImpl xmpp){
		service = xmpp;
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
		for (String jid : addresses) {
			// Skips addresses while disconnected instead of failing the whole batch.
			if(XmppServiceImpl.connection==null || !XmppServiceImpl.connection.isConnected()) continue;
			try {
				// 获取与指定用户的关系
				RosterEntry rosterEntry = XmppServiceImpl.connection.getRoster().getEntry(jid);
				if(rosterEntry.getType()!=RosterPacket.ItemType.both){
					XmppServiceImpl.connection.getRoster().setSubscriptionMode(SubscriptionMode.accept_all);
					// 切换为自动接受所有收到的 “好友请求”
					String userName = service.getUsername(jid);
					// Rebuilds the JID from the extracted user name; the nickname is the user name
					// and no groups are given.
					XmppServiceImpl.connection.getRoster().createEntry(service.toJid(userName), userName, null);
					// 切换为自动和所有发送 “好友请求” 的用户成为好友
					boolean isFriend = FriendManager.getInstance().isFriend(userName);
					if(!isFriend){
						FriendManager.getInstance().fetchFriendInfo(userName);
					}
				}
			} catch (Exception e) {
				// Errors are printed and the loop moves on to the next address.
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
	}

	@Override
	public void presenceChanged(Presence presence) {
		service.handlePresence(presence);
	}
}
