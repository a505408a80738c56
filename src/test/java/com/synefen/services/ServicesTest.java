/*
 * Tests the services layer under Robolectric, with signIn saving the signed-in user into AppState
 * for the stores and services to read as the local side. The first test writes a contact, a
 * message, a conversation record and a notification through DataAccess and AvatarStore and reads
 * each back, partly through direct provider queries. The chat test captures an outgoing XMPP body
 * on CapturingConnection, placed in XmppServiceImpl's static connection field, then signs in as
 * the peer and feeds that body to the SMS service's onMessage. It also checks JsonUtil's serialize
 * and parse round trip, the stored row, the listener call and the posted notification. The last
 * test feeds a short payload and one of an unknown type.
 */
package com.synefen.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.synefen.AppState;
import com.synefen.json.JsonUtil;
import com.synefen.services.basic.callback.ServiceCallback;
import com.synefen.services.basic.db.CursorMapper;
import com.synefen.services.basic.db.DataAccess;
import com.synefen.services.basic.db.RecordsColumns;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.basic.xmpp2.XmppServiceImpl;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.UserRecord;
import com.synefen.services.net.listener.ChatListener;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.system.version.VersionInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The services layer: ContactsProvider's tables through AvatarStore, and the chat payload between
 * the sending side (JsonUtil.serializeMessage) and SmsServiceImpl.onMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static void signIn() {
        // "me" is the local user all three tests assert against.
        signIn("me");
    }

    private static void signIn(String name) {
        // Account id and system id are both the name, the user id is "u-" plus the name, and the
        // nickname is the name in upper case, the same layout peer() uses.
        com.synefen.UserInfo me = new com.synefen.UserInfo();
        me.setAccountId(name);
        me.setUserId("u-" + name);
        me.setSystemId(name);
        me.setNickName(name.toUpperCase());
        me.setLoginPwd("pw");
        // Later service calls take the local side from AppState, so calling this again switches
        // sides, as the chat test does to act as the peer.
        AppState.getInstance().saveUser(me);
    }

    /** The Smack connection XmppServiceImpl holds, standing in for the network: keeps what is sent. */
    static class CapturingConnection extends XMPPConnection {
        /**
         * Packets are kept in send order; the chat test reads the first one.
         */
        final List<Packet> sent = new ArrayList<Packet>();

        CapturingConnection() {
            // The third argument is the service name, which appears after "@" in the from and to
            // addresses the chat test checks.
            super(new ConnectionConfiguration("localhost", 5222, "203.0.113.57"));
        }

        @Override
        public boolean isConnected() {
            // Reports a live connection without any network behind it.
            return true;
        }

        @Override
        public void sendPacket(Packet packet) {
            // Keeps the packet for inspection instead of writing it anywhere.
            sent.add(packet);
        }
    }

    /**
     * A friend as the friends list stores it: name = account_id, account = user_id, phone = system_id
     * (the account and the system id are one name, as the replacement backend hands them out).
     */
    private static UserRecord peer() {
        UserRecord friend = new UserRecord();
        friend.setName("peer");
        friend.setAccount("u-peer");
        friend.setPhone("peer");
        // The email field is what a conversation record takes as its name: the record test expects
        // "Peer" back.
        friend.setEmail("Peer");
        friend.setCompany("Peer Co");
        friend.setAvatarUrl("Hangzhou");
        friend.setLevel(1);
        friend.setGender(1);
        friend.setExtra("memo");
        // The photo bytes must come back unchanged; assertArrayEquals compares them element by
        // element.
        friend.setPhoto(new byte[] { 1, 2, 3 });
        return friend;
    }

    /** Stands in for the chat screen: records what SmsServiceImpl hands its listeners. */
    private static List<ChatSession> listen() {
        final List<ChatSession> seen = new ArrayList<ChatSession>();
        // Each call adds one more listener to the shared SMS service, and the returned list
        // collects every session it reports.
        ServiceLocator.getSmsService().addListener(new ChatListener() {
            public void onStatusChanged(String account, int status) {
            }

            public void onSessionChanged(ChatSession session) {
                seen.add(session);
            }
        });
        return seen;
    }

    /** Hands an XMPP message body to the sync service the way XmppServiceImpl.dispatchMessage does. */
    private static void receive(String body) {
        ChatSession incoming = new ChatSession();
        incoming.setCount(0);
        // Only the remark carries the payload; count is set to 0 as the dispatch path does.
        incoming.setRemark(body);
        ((ServiceCallback) ServiceLocator.getSmsService()).onMessage(incoming);
    }

    @Test
    public void providerTablesTakeAndReturnRowsThroughAvatarStore() {
        signIn();
        DataAccess db = ServiceLocator.getDatabase();

        // Saved by the friend record and read back by its name field, with every field checked.
        db.saveContact(peer());
        UserRecord friend = db.getContact("peer");
        assertEquals("peer", friend.getName());
        assertEquals("u-peer", friend.getAccount());
        assertEquals("peer", friend.getPhone());
        assertEquals("Peer", friend.getEmail());
        assertEquals("Peer Co", friend.getCompany());
        assertEquals("Hangzhou", friend.getAvatarUrl());
        assertEquals(1, friend.getLevel());
        assertEquals(1, friend.getGender());
        assertEquals("memo", friend.getExtra());
        assertArrayEquals(new byte[] { 1, 2, 3 }, friend.getPhoto());

        // The message row keys on account (the friend) and nickname (the local user); headUrl
        // holds the text and level the message type, which getMessage("peer", "me") then reads
        // back.
        UserInfo message = new UserInfo();
        message.setAccount("peer");
        message.setUserId("u-peer");
        message.setNickname("me");
        message.setHeadUrl("hello");
        message.setLevel(MessageType.SMS.getCode());
        message.setAge(0);
        message.setGender(1);
        message.setState(1);
        message.setTime(1000L);
        Uri item = db.insertMessage(message);
        UserInfo stored = db.getMessage("peer", "me");
        assertEquals("hello", stored.getHeadUrl());
        assertEquals("peer", stored.getAccount());
        assertEquals("u-peer", stored.getUserId());
        assertEquals("me", stored.getNickname());
        assertEquals(MessageType.SMS.getCode(), stored.getLevel());
        assertEquals(1, stored.getGender());
        assertEquals(1000L, stored.getTime());
        // the item uri that insert returns addresses that row
        Cursor byUri = AppState.getInstance().getContext().getContentResolver().query(item, null, null, null, null);
        // Exactly one row answers the item uri.
        assertEquals(1, byUri.getCount());
        byUri.close();

        // A conversation record is keyed by the friend's user id and named after the friend.
        CallRecord record = new CallRecord();
        // Only the friend's name goes in, yet the query below finds the row by thread_id "u-peer"
        // with name "Peer", so both come from the saved contact.
        record.setNumber("peer");
        record.setDisplayName("hello");
        record.setDuration(MessageType.SMS.getCode());
        record.setTime(2000L);
        record.setFlags(0);
        db.updateRecord(record, true);
        Context context = AppState.getInstance().getContext();
        Cursor cursor = context.getContentResolver().query(RecordsColumns.CONTENT_URI, null,
                "thread_id=?", new String[] { "u-peer" }, null);
        assertTrue(cursor.moveToFirst());
        CallRecord row = CursorMapper.recordFromCursor(cursor);
        cursor.close();
        assertEquals("Peer", row.getName());
        assertEquals("hello", row.getDisplayName());
        assertEquals(2000L, row.getTime());
        // One update leaves the conversation's count at 1.
        assertEquals(1, row.getCount());

        NotificationData notice = new NotificationData();
        notice.setTitle("peer");
        notice.setAccount("Peer");
        notice.setType(MessageType.ADDFRIEND.getCode());
        notice.setPhoneNum("加个好友吧");
        notice.setTimestamp(3000L);
        notice.setMemo("peer");
        notice.setUserName("peer");
        notice.setStatus(0);
        // Written straight through AvatarStore and read back through DataAccess as the latest
        // notification.
        AvatarStore.getInstance().insertNotification(notice);
        NotificationData latest = db.getNotification();
        assertEquals("peer", latest.getTitle());
        assertEquals("Peer", latest.getAccount());
        assertEquals("加个好友吧", latest.getPhoneNum());
        assertEquals(MessageType.ADDFRIEND.getCode(), latest.getType());
        assertEquals(3000L, latest.getTimestamp());
        // The count for "peer" reads 0 while the notice has status 0 and 1 once updateNotification
        // stores status 1.
        assertEquals(0, db.queryCount("peer"));
        notice.setStatus(1);
        db.updateNotification(notice);
        assertEquals(1, db.queryCount("peer"));
    }

    @Test
    public void chatPayloadFromTheSendingSideIsReadBackByOnMessage() {
        signIn();
        ServiceLocator.getDatabase().saveContact(peer());
        List<ChatSession> seen = listen();

        // Sending side: SmsService.sendMessage writes the body that goes out over XMPP.
        CapturingConnection wire = new CapturingConnection();
        ServiceLocator.getXmppService();
        XmppServiceImpl.connection = wire;
        String body;
        try {
            ChatSession out = new ChatSession();
            out.setName("me");
            out.setTitle("peer");
            out.setRemark("你好");
            // Sending an SMS-type session must succeed and leave one Message on the capturing
            // connection.
            assertTrue(ServiceLocator.getSmsService().sendMessage(out, MessageType.SMS.getCode()));
            Message message = (Message) wire.sent.get(0);
            // Sender and recipient are the session's name and title followed by the service name.
            assertEquals("me@203.0.113.57", message.getFrom());
            assertEquals("peer@203.0.113.57", message.getTo());
            body = message.getBody();
        } finally {
            // Cleared in finally so no later code sends through the capturing connection.
            XmppServiceImpl.connection = null;
        }
        // Receiving side: the peer, who has "me" among its friends.
        signIn("peer");
        // The peer needs "me" saved as a friend, laid out as peer() lays out its friend, before it
        // receives.
        UserRecord me = new UserRecord();
        me.setName("me");
        me.setAccount("u-me");
        me.setPhone("me");
        me.setEmail("ME");
        ServiceLocator.getDatabase().saveContact(me);
        // The raw captured body goes in unchanged, as the network would deliver it.
        receive(body);
        // The peer's row is keyed by sender "me" and recipient "peer"; age 0 is what a received
        // message holds.
        UserInfo got = ServiceLocator.getDatabase().getMessage("me", "peer");
        assertEquals("你好", got.getHeadUrl());
        assertEquals(0, got.getAge());
        assertEquals("你好", seen.get(0).getRemark());
        // Cleared so the size check after the next delivery counts only that one, and the local
        // user is switched back to "me".
        seen.clear();
        signIn();

        NotificationData sent = new NotificationData();
        sent.setType(MessageType.SMS.getCode());
        sent.setTitle("peer-account");
        sent.setAccount("Peer");
        sent.setPhoneNum("你好");
        sent.setMemo("peer");
        sent.setNickName("u-peer");
        sent.setUserName("peer-name");
        sent.setHeadIcon("/img/p.png");
        sent.setSex(1);
        sent.setPriority(2);
        sent.setPassword("secret");
        sent.setCity("Hangzhou");
        sent.setRetries(4);
        // Every field set above must survive serialize then parse, and parseStatusCode reads the
        // type back without a full parse.
        String payload = JsonUtil.serializeMessage(sent);

        NotificationData read = JsonUtil.parseMessage(payload);
        assertEquals(MessageType.SMS.getCode(), JsonUtil.parseStatusCode(payload));
        assertEquals(sent.getType(), read.getType());
        assertEquals("peer-account", read.getTitle());
        assertEquals("Peer", read.getAccount());
        assertEquals("你好", read.getPhoneNum());
        assertEquals("peer", read.getMemo());
        assertEquals("u-peer", read.getNickName());
        assertEquals("peer-name", read.getUserName());
        assertEquals("/img/p.png", read.getHeadIcon());
        assertEquals(1, read.getSex());
        assertEquals(2, read.getPriority());
        assertEquals("secret", read.getPassword());
        assertEquals("Hangzhou", read.getCity());
        assertEquals(4, read.getRetries());

        // The memo "peer" names the sender, so the stored row is keyed by account "peer" and
        // nickname "me".
        receive(payload);

        // Stored as an incoming SMS from the sender (memo) to the signed-in user.
        UserInfo stored = ServiceLocator.getDatabase().getMessage("peer", "me");
        assertEquals("你好", stored.getHeadUrl());
        assertEquals("peer", stored.getAccount());
        assertEquals("me", stored.getNickname());
        assertEquals(0, stored.getAge());
        // One listener call, with the session named after the sender.
        assertEquals(1, seen.size());
        assertEquals("peer", seen.get(0).getName());
        // The chat is not open, so a status-bar notice is posted under the SMS id.
        NotificationManager nm = (NotificationManager) AppState.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id VersionInfo gives for messages.
        assertNotNull(shadowOf(nm).getNotification(VersionInfo.getMessageNotifyId()));
    }

    @Test
    public void shortPayloadArrivesWithDefaultsAndUnknownTypeIsDropped() {
        signIn();
        ServiceLocator.getDatabase().saveContact(peer());
        List<ChatSession> seen = listen();

        // Only type, title, account and body: parseMessage reads the rest behind length checks.
        receive("3;peer;Peer;短消息");
        UserInfo stored = ServiceLocator.getDatabase().getMessage("peer", "me");
        assertEquals("短消息", stored.getHeadUrl());
        assertEquals(1, seen.size());
        assertEquals("peer", seen.get(0).getName());

        // A type no branch knows is ignored: nothing stored, nobody told.
        receive("99;other;Other;ignored;");
        // Had this been stored, the lookup by "other" would find it; null shows nothing was
        // written.
        assertNull(ServiceLocator.getDatabase().getMessage("other", "me"));
        // The count stays at 1 from the short payload, so no listener was called.
        assertEquals(1, seen.size());
    }
}
