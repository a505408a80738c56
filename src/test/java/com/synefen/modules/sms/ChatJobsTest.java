/*
 * Drives the chat and conversation screens of PadMainActivity under Robolectric against the
 * replacement backend. Account A is logged into the app, while B and C are plain XMPP sessions.
 * Class setup registers the three accounts once, names A and B, makes them friends, and opens B's
 * and C's sessions; every body B receives goes into one shared list. Before each test, A logs in
 * over HTTP, the test waits for B in the contact database, then the SMS service is created, A logs
 * in to XMPP and the main activity is built. Incoming traffic is built as NotificationData and
 * sent with Http.send, and each check polls with waitFor until the UI or database catches up.
 */
package com.synefen.modules.sms;

import static com.synefen.JobsBase.idle;
import static com.synefen.JobsBase.rows;
import static com.synefen.JobsBase.setNetwork;
import static com.synefen.JobsBase.startedSip;
import static com.synefen.JobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.Http;
import com.synefen.R;
import com.synefen.json.JsonUtil;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.login.model.LoginResult;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.phone.SynefenFactory;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.MessagesColumns;
import com.synefen.services.basic.db.RecordsColumns;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.impl.NotifyDispatchService;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.util.ConnectAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.synefen.SynefenService;

import replacement.Backend;

/**
 * The conversation and chat jobs, from the main screen, with two accounts on the replacement
 * backend: A uses the app, B (and C, a stranger) are plain XMPP clients sending what the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * Password shared by all three registered accounts; it is passed both to the HTTP registration
	 * and to every XMPP login.
	 */
	private static final String PWD = "135790";
	/**
	 * Set once by accounts() and read by every test; userB is B's backend user id, used for the
	 * friend agreement and for the per-thread unread count.
	 */
	private static String accountA, accountB, userB, accountC;
	/**
	 * Static, so both sessions outlive single tests; only closeOthers disconnects them, after the
	 * last test of the class.
	 */
	private static XMPPConnection b, c;
	/** Bodies B received. */
	private static final List<String> received = new CopyOnWriteArrayList<String>();

	private Application app;
	private ActivityController<PadMainActivity> main;
	/**
	 * Set only by callButtonStartsACall; tearDown stops the call service only when it is non-null.
	 */
	private ServiceController<SynefenService> sip;

	@BeforeClass
	public static void accounts() throws Exception {
		// Obtains the replacement backend before the first HTTP call is made.
		Backend.get();
		// Each registration answers with JSON holding the new accountId and userId.
		JSONObject a = post("/SimplenessRegister", "phoneNum", "13900000071", "password", PWD);
		JSONObject jb = post("/SimplenessRegister", "phoneNum", "13900000072", "password", PWD);
		JSONObject jc = post("/SimplenessRegister", "phoneNum", "13900000073", "password", PWD);
		accountA = a.getString("accountId");
		accountB = jb.getString("accountId");
		userB = jb.getString("userId");
		accountC = jc.getString("accountId");
		// Display names are set through the /User call; B's name is the one the conversation rows
		// and chat titles are compared with.
		post("/User", "userId", a.getString("userId"), "userName", "阿甲");
		post("/User", "userId", userB, "userName", "小乙");
		// A asks and B agrees on the backend, so B is already in A's friend list when A logs in;
		// setUp waits for that contact.
		Http.askFriend(a.getString("userId"), accountB);
		post("/Friend", "methodKind", "agree", "userId", userB, "friendId", a.getString("userId"));
		// B's listener keeps each message body in received; C gets no listener, since nothing C
		// receives is checked.
		b = Http.xmpp(accountB, PWD, p -> received.add(((Message) p).getBody()));
		c = Http.xmpp(accountC, PWD, null);
	}

	@AfterClass
	public static void closeOthers() {
		// The null checks cover a class setup that failed before both sessions were open.
		for (XMPPConnection x : new XMPPConnection[] {b, c}) {
			if (x != null) {
				x.disconnect();
			}
		}
	}

	/**
	 * kv alternates parameter names and values; the response text is parsed as one JSON object.
	 */
	private static JSONObject post(String path, String... kv) throws Exception {
		return new JSONObject(Http.post(path, kv));
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Each test starts on Wi-Fi, so a test that turned the network off with setNetwork(-1)
		// does not carry that into the next one.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// Cleared so that receivedByB only sees what this test's sends produced.
		received.clear();
		// A logs in through the app (profile saved, friends loaded), then onto XMPP with the chat service listening
		AtomicReference<LoginResult> result = new AtomicReference<LoginResult>();
		// the first answer is the login's; what runs after it (the SIP start) may answer again
		LoginManager.getInstance().loginWithPassword(accountA, PWD, r -> result.compareAndSet(null, r));
		waitFor("login", () -> result.get() != null);
		// Code "0" is the success code of the login result; anything else fails setUp before XMPP
		// is touched.
		assertEquals("0", result.get().getCode());
		// Waiting for B's contact row makes sure the friend list, loaded after login, is in the
		// database before any chat screen looks B up.
		waitFor("friend loaded", () -> ServiceLocator.getDatabase().getContact(accountB) != null);
		// The returned service is unused; the call only creates it, ahead of the XMPP login.
		ServiceLocator.getSmsService();
		xmppLogin();
		// setup() takes the activity through create, start and resume; idle() then runs the queued
		// main-looper work so the first panes are laid out.
		main = Robolectric.buildActivity(PadMainActivity.class).setup();
		idle();
	}

	@After
	public void tearDown() {
		// Some tests replace main with a new controller, so this always destroys the latest
		// activity.
		main.pause().stop().destroy();
		if (sip != null) {
			// The call service is stopped before its service controller is destroyed.
			CallManager2.getInstance().stopCallService();
			sip.destroy();
		}
	}

	/** A's XMPP login through the app's XmppServiceImpl; a second try when the TLS stream restart races (seen now and then). */
	private static void xmppLogin() {
		// Up to three attempts; login returns true on success, and after three false results the
		// test fails with an AssertionError.
		for (int i = 0; i < 3; i++) {
			if (ServiceLocator.getXmppService().login(accountA, PWD, ConnectAction.connect)) {
				return;
			}
		}
		throw new AssertionError("XMPP login failed");
	}

	/** What the app sends: JsonUtil.serializeMessage of the NotificationData (SmsServiceImpl.sendSms, FriendManager). */
	private static void send(XMPPConnection from, String fromAccount, int type, String nick, String text) {
		// Fields follow the app's message format: title carries the sender's account, account the
		// sender's nickname, phoneNum the text.
		NotificationData nd = new NotificationData();
		nd.setType(type);
		nd.setTitle(fromAccount);
		nd.setAccount(nick);
		nd.setPhoneNum(text);
		// Friend requests also carry the sender's account in memo and userName.
		if (type == MessageType.ADDFRIEND.getCode()) {
			nd.setMemo(fromAccount);
			nd.setUserName(fromAccount);
		}
		nd.setTimestamp(System.currentTimeMillis());
		// Delivered to A's account over the sender's own XMPP connection.
		Http.send(from, accountA, nd);
	}

	private static void fromB(String text) {
		// B's messages are SMS type under B's display name, so all of them land in one
		// conversation with B.
		send(b, accountB, MessageType.SMS.getCode(), "小乙", text);
	}

	private boolean receivedByB(String text) {
		for (String body : received) {
			// Each body is parsed back with the app's JsonUtil and matched on its phoneNum field,
			// so text that appears elsewhere in a body does not count.
			if (text.equals(JsonUtil.parseMessage(body).getPhoneNum())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whatever fragment currently sits in a container of the main activity, or null when
	 * none does.
	 */
	private Fragment pane(int container) {
		return main.get().getFragmentManager().findFragmentById(container);
	}

	private boolean shown(int container, String tag) {
		Fragment f = pane(container);
		// A pane counts as shown only when it has a view and the "tag" argument matches; its
		// fragments are expected to carry arguments.
		return f != null && f.getView() != null && tag.equals(f.getArguments().getString("tag"));
	}

	private ListView conversations() {
		// The conversation list belongs to the fragment in the main container.
		return (ListView) pane(R.id.main_fragment_container).getView().findViewById(R.id.history_list_contacts);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private View row(int position) {
		ListView list = conversations();
		// getChildAt counts from the first visible row, so the adapter position is offset by it; a
		// position that is off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The chat with B, opened from its row in the conversation list. */
	private View openChatFromList(String lastText) {
		// B sends lastText first, so the chat opens with exactly one received bubble, which
		// callers use as bubble 0.
		fromB(lastText);
		// Matching the snippet as well as the row count makes sure the row already reflects this
		// message and not an earlier state.
		waitFor("conversation row", () -> conversations().getChildCount() == 1 && text(row(0), R.id.record_snippet).equals(lastText));
		conversations().performItemClick(row(0), 0, conversations().getItemIdAtPosition(0));
		waitFor("chat screen", () -> shown(R.id.left_fragment_container, "ChatController"));
		View chat = pane(R.id.left_fragment_container).getView();
		// The chat's list fills asynchronously, so the test waits for the first bubble before the
		// view is handed back.
		waitFor("message shown", () -> bubbles(chat).getChildCount() > 0);
		return chat;
	}

	private static ListView bubbles(View chat) {
		return (ListView) chat.findViewById(R.id.bubblelist);
	}

	private static View bubble(View chat, int position) {
		ListView list = bubbles(chat);
		// Same first-visible offset as row().
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void type(View chat, String text) {
		((EditText) chat.findViewById(R.id.edittext)).setText(text);
		// The send button reads the edit text at the moment of the click.
		chat.findViewById(R.id.sendbt).performClick();
	}

	/** Long press on a bubble and pick an item of the dialog that comes up. */
	private static void longPressAndPick(View chat, int position, int item) {
		// The long press opens the bubble's menu; clickOnItem picks by position, and the tests
		// pick different positions on own and received bubbles.
		bubble(chat, position).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		shadowOf(dialog).clickOnItem(item);
		// Runs the handlers queued by the item click before the caller checks the result.
		idle();
	}

	@Test
	public void conversationRowShowsLastMessageTimeAndUnreadCount() {
		fromB("早上好");
		// Waiting for the first row before the second send makes the later count of 2 cover two
		// separate arrivals.
		waitFor("first message", () -> conversations().getChildCount() == 1);
		fromB("在吗");
		waitFor("row with the last message", () -> conversations().getChildCount() == 1 && text(row(0), R.id.record_snippet).equals("在吗"));
		View row = row(0);
		assertEquals("小乙", text(row, R.id.record_friend_name));
		assertFalse(text(row, R.id.record_time).isEmpty());
		assertEquals(View.VISIBLE, row.findViewById(R.id.headview_unread_layout).getVisibility());
		// Two unread messages from B, so the badge reads "2".
		assertEquals("2", text(row, R.id.headview_unread_text_count));
		// HistoryQuery's total agrees with the badge.
		assertEquals(2, HistoryQuery.getInstance().countAll());
	}

	@Test
	public void incomingMessageShowsInChatAndTheConversationTurnsRead() {
		View chat = openChatFromList("你好,甲");
		assertEquals("你好,甲", text(bubble(chat, 0), R.id.message_body));
		// read once opened: the list's count is cleared
		waitFor("read", () -> HistoryQuery.getInstance().countByThread(userB) == 0);
		// The badge layout is GONE once the thread's count reaches zero.
		waitFor("badge hidden", () -> row(0).findViewById(R.id.headview_unread_layout).getVisibility() == View.GONE);
		// while the chat is open a new message shows there at once
		fromB("第二条");
		// Two children and the new text at index 1 show the message was appended to the open chat
		// without reopening it.
		waitFor("second message in chat", () -> bubbles(chat).getChildCount() == 2 && text(bubble(chat, 1), R.id.message_body).equals("第二条"));
	}

	@Test
	public void typedMessageReachesOtherAccountAndEmptyOneIsNotSent() {
		View chat = openChatFromList("在吗");
		// An empty text is refused with a toast and adds no bubble, so the count stays at the one
		// received message.
		type(chat, "");
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bubbles(chat).getCount());

		type(chat, "收到,马上来");
		waitFor("B receives it", () -> receivedByB("收到,马上来"));
		// After a successful send the input is cleared.
		assertEquals("", ((EditText) chat.findViewById(R.id.edittext)).getText().toString());
		waitFor("own bubble", () -> bubbles(chat).getChildCount() == 2);
		assertEquals("收到,马上来", text(bubble(chat, 1), R.id.message_body));
		// A delivered message keeps its fail marker hidden.
		assertEquals(View.GONE, bubble(chat, 1).findViewById(R.id.msg_fail_image).getVisibility());
		// The conversation snippet follows the latest message in either direction.
		waitFor("list shows the reply", () -> text(row(0), R.id.record_snippet).equals("收到,马上来"));
	}

	@Test
	public void emoticonFromPickerGoesIntoTheText() {
		View chat = openChatFromList("发个表情");
		((EditText) chat.findViewById(R.id.edittext)).setText("好的");
		// The smiles button opens the emoticon picker dialog.
		chat.findViewById(R.id.smiles).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		GridView grid = (GridView) picker.findViewById(R.id.emotion_grid);
		// Picks grid position 1; the expected text is the existing input plus entry 1 of
		// emotion_texts, so a pick appends and does not replace.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		// Picking an emoticon also closes the picker.
		assertFalse(picker.isShowing());
		assertEquals("好的" + app.getResources().getStringArray(R.array.emotion_texts)[1],
				((EditText) chat.findViewById(R.id.edittext)).getText().toString());
	}

	@Test
	public void cancelledPickerLeavesTheChatUsable() {
		View chat = openChatFromList("别选了");
		// a tap outside the picker (Dialog.cancel), then back
		chat.findViewById(R.id.smiles).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// cancel() stands for the outside tap; the picker must be gone afterwards.
		picker.cancel();
		idle();
		assertFalse(picker.isShowing());
		// The picker is reopened and this time dismissed with Back, the second way out.
		chat.findViewById(R.id.smiles).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		again.onBackPressed();
		idle();
		assertFalse(again.isShowing());
		// The chat pane is still the one shown after both dismissals.
		assertTrue(shown(R.id.left_fragment_container, "ChatController"));
		// A send afterwards proves the input and sending still work.
		type(chat, "还在");
		waitFor("B receives it", () -> receivedByB("还在"));
	}

	@Test
	public void longPressCopiesResendsAndDeletesAMessage() {
		View chat = openChatFromList("请复制");
		// the other side's message: copy, delete
		longPressAndPick(chat, 0, 0);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("请复制", clip.getText().toString());

		type(chat, "一次");
		waitFor("sent", () -> receivedByB("一次") && bubbles(chat).getChildCount() == 2);
		// Cleared so the resend check below can only be met by a second delivery of the same text.
		received.clear();
		// own message: copy, resend, delete
		longPressAndPick(chat, 1, 1);
		// A resend appends a new bubble: the count goes from 2 to 3.
		waitFor("resent", () -> receivedByB("一次") && bubbles(chat).getChildCount() == 3);
		// Item 2 on the own bubble at index 2 deletes it.
		longPressAndPick(chat, 2, 2);
		waitFor("deleted", () -> bubbles(chat).getChildCount() == 2);
		// Two message rows remain in the database: the received one and the first own one.
		assertEquals(2, rows(MessagesColumns.CONTENT_URI, null));
		// On the received bubble, item 1 deletes it, which leaves only the own message at index 0.
		longPressAndPick(chat, 0, 1);
		waitFor("deleted", () -> bubbles(chat).getChildCount() == 1);
		assertEquals("一次", text(bubble(chat, 0), R.id.message_body));
	}

	@Test
	public void failedSendIsMarkedAndCanBeResent() {
		View chat = openChatFromList("在线吗");
		// Dropping A's XMPP session makes the next send fail.
		ServiceLocator.getXmppService().disconnect();
		type(chat, "发不出去");
		waitFor("own bubble", () -> bubbles(chat).getChildCount() == 2);
		// The failed message still gets a bubble, marked with the fail image.
		assertEquals(View.VISIBLE, bubble(chat, 1).findViewById(R.id.msg_fail_image).getVisibility());
		// the text stays for another try
		assertEquals("发不出去", ((EditText) chat.findViewById(R.id.edittext)).getText().toString());
		// Nothing reached B while A was disconnected.
		assertFalse(receivedByB("发不出去"));

		// Reconnects so the resend can go out.
		xmppLogin();
		// Item 1 on an own bubble resends it.
		longPressAndPick(chat, 1, 1);
		waitFor("resent", () -> receivedByB("发不出去") && bubbles(chat).getChildCount() == 3);
		// The bubble added by the resend has no fail marker.
		assertEquals(View.GONE, bubble(chat, 2).findViewById(R.id.msg_fail_image).getVisibility());
	}

	@Test
	public void callButtonStartsACall() {
		View chat = openChatFromList("打给我");
		// the SIP engine login started with the app login registers
		sip = startedSip();
		// The call button is only pressed after the SIP engine has registered.
		waitFor("registration", () -> SynefenFactory.instance().createICallService().isRegister());
		// The right button of the chat head starts the call.
		chat.findViewById(R.id.title_head_right_btn).performClick();
		waitFor("call screen", () -> shown(R.id.right_fragment_container, "CallActivity") && CallActivity.isActive());
		// The call's display name is B's account followed by "-synefen".
		assertEquals(accountB + "-synefen", org.synefen.SynefenManager.getInstance().extractADisplayName());
	}

	@Test
	public void messageWhileChatClosedPostsNotificationThatOpensTheChat() {
		fromB("有空回我");
		// tap() waits for the message notification, runs its intent, and returns the notification,
		// whose ticker is the message text.
		assertEquals("有空回我", tap(VersionInfo.getMessageNotifyId()).tickerText.toString());
		// The tap leads to B's chat pane in the running main activity.
		waitFor("chat screen", () -> shown(R.id.left_fragment_container, "ChatController"));
		View chat = pane(R.id.left_fragment_container).getView();
		// The chat title shows B's display name.
		assertEquals("小乙", text(chat, R.id.title_head_label_center_textView));
		waitFor("message in chat", () -> bubbles(chat).getChildCount() == 1);
		assertEquals("有空回我", text(bubble(chat, 0), R.id.message_body));
	}

	@Test
	public void notificationTapsWithTheAppInTheBackgroundOpenTheChatAndTheRequest() {
		// the main screen closed with Back; the services stay connected
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back on the main screen finishes the activity.
		assertTrue(main.get().isFinishing());
		// The controller is taken through destroy, so no activity is running when the messages
		// arrive.
		main.pause().stop().destroy();
		fromB("在吗");
		fromB("回个话");
		// Both messages are stored while no activity is showing.
		waitFor("both stored", () -> rows(MessagesColumns.CONTENT_URI, null) == 2);
		tap(VersionInfo.getMessageNotifyId());
		// the tap's extras go to the main screen, here brought up anew
		main = Robolectric.buildActivity(PadMainActivity.class, startedMain()).setup();
		waitFor("chat screen", () -> shown(R.id.left_fragment_container, "ChatController"));
		View chat = pane(R.id.left_fragment_container).getView();
		assertEquals("小乙", text(chat, R.id.title_head_label_center_textView));
		// Both stored messages show in the reopened chat.
		waitFor("both messages", () -> bubbles(chat).getChildCount() == 2);
		// and here, only paused, brought back
		main.pause().stop();
		// C, a stranger, sends a friend request while the activity is stopped.
		send(c, accountC, MessageType.ADDFRIEND.getCode(), "小丙", "我是小丙");
		tap(VersionInfo.getFriendNotifyId());
		// newIntent hands the intent the dispatch service started to the existing activity, which
		// is then restarted and resumed.
		main.newIntent(startedMain()).restart().resume();
		waitFor("request screen", () -> shown(R.id.left_fragment_container, "AddFriendDetailFragment"));
	}

	/** A tap on the app's notification: its intent started as the system would (NotifyDispatchService). */
	private Notification tap(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification may be posted after the message is processed, so its presence is
		// polled.
		waitFor("notification", () -> shadowOf(nm).getNotification(id) != null);
		Notification n = shadowOf(nm).getNotification(id);
		// getSavedIntent gives the intent wrapped in the notification's PendingIntent.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// The tap goes to NotifyDispatchService, not straight to an activity.
		assertEquals(NotifyDispatchService.class.getName(), tap.getComponent().getClassName());
		// create() then startCommand() run the service as the system would; the activity it starts
		// is recorded for startedMain().
		Robolectric.buildService(NotifyDispatchService.class, tap).create().startCommand(0, 1);
		return n;
	}

	private Intent startedMain() {
		// getNextStartedActivity removes the oldest recorded start, so each call consumes one.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PadMainActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void friendRequestShowsInAssistantWithNewThenSeenMarkAndOpensRequest() {
		send(c, accountC, MessageType.ADDFRIEND.getCode(), "小丙", "我是小丙");
		// The request shows under the friend assistant's row, with that fixed name, not under a
		// row for its sender.
		waitFor("assistant row", () -> conversations().getChildCount() == 1 && text(row(0), R.id.record_friend_name).equals("好友助手"));
		waitFor("snippet", () -> text(row(0), R.id.record_snippet).equals("小丙 请求加你为好友"));
		// One unread request.
		assertEquals("1", text(row(0), R.id.headview_unread_text_count));

		// Clicking the assistant row opens the list of requests.
		conversations().performItemClick(row(0), 0, conversations().getItemIdAtPosition(0));
		waitFor("assistant", () -> shown(R.id.left_fragment_container, "FriendNotifyActivityImpl"));
		View assistant = pane(R.id.left_fragment_container).getView();
		ListView requests = (ListView) assistant.findViewById(R.id.notifyListView);
		waitFor("request row", () -> requests.getChildCount() == 1);
		View item = requests.getChildAt(0);
		assertEquals("小丙", text(item, R.id.userName));
		assertEquals("我是小丙", text(item, R.id.msgBodyView));
		// An unread request shows the new mark and hides the seen mark.
		assertEquals(View.VISIBLE, item.findViewById(R.id.notify_status_new).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.notify_status_old).getVisibility());

		// Clicking the request opens its detail page.
		requests.performItemClick(item, 0, 0);
		waitFor("request screen", () -> shown(R.id.left_fragment_container, "AddFriendDetailFragment"));

		// leaving the assistant marks the request seen
		assistant.findViewById(R.id.title_head_left_btn).performClick();
		// Runs the back navigation before the list row is clicked again.
		idle();
		conversations().performItemClick(row(0), 0, conversations().getItemIdAtPosition(0));
		waitFor("assistant again", () -> shown(R.id.left_fragment_container, "FriendNotifyActivityImpl"));
		ListView again = (ListView) pane(R.id.left_fragment_container).getView().findViewById(R.id.notifyListView);
		waitFor("request row", () -> again.getChildCount() == 1);
		// The marks are now swapped: new hidden, seen visible.
		assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.notify_status_new).getVisibility());
		assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.notify_status_old).getVisibility());
	}

	@Test
	public void longPressDeletesConversationWithItsMessages() {
		fromB("删掉我");
		waitFor("row", () -> conversations().getChildCount() == 1);
		// The message row must exist before the delete, so the zero count afterwards means it was
		// removed.
		waitFor("stored", () -> rows(MessagesColumns.CONTENT_URI, null) == 1);
		// A long press on the row opens its menu; item 0 deletes.
		row(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(menu);
		shadowOf(menu).clickOnItem(0);
		waitFor("row gone", () -> conversations().getChildCount() == 0);
		// Both the conversation record and its messages are gone.
		assertEquals(0, rows(RecordsColumns.CONTENT_URI, null));
		assertEquals(0, rows(MessagesColumns.CONTENT_URI, null));
	}

	@Test
	public void bannerFollowsANetworkLossThatAnotherCallerReadFirst() {
		View banner = pane(R.id.main_fragment_container).getView().findViewById(R.id.history_netLayout);
		assertEquals(View.GONE, banner.getVisibility());
		// setNetwork(-1) sets no network type at all.
		setNetwork(-1);
		// The state is read once before the broadcast, as another caller would; the banner must
		// still change when the broadcast arrives.
		ServiceLocator.getNetworkService().getState();
		// The connectivity broadcast is what the banner reacts to.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("banner", () -> banner.getVisibility() == View.VISIBLE);
	}

	@Test
	public void offlineShowsBannerThatOpensTheWarningPage() {
		// The first activity is torn down so that a new one is created while offline.
		main.pause().stop().destroy();
		setNetwork(-1);
		main = Robolectric.buildActivity(PadMainActivity.class).setup();
		idle();
		View banner = pane(R.id.main_fragment_container).getView().findViewById(R.id.history_netLayout);
		// Offline at creation, the banner is visible without any broadcast.
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner's netWarn view opens the warning page.
		banner.findViewById(R.id.netWarn).performClick();
		waitFor("warning page", () -> shown(R.id.left_fragment_container, "NetWarningFragment"));
	}

	@Test
	public void timeShowsOnlyAfterAFiveMinuteGap() {
		// an earlier message of this conversation, ten minutes ago
		UserInfo old = new UserInfo();
		// A message ten minutes old is inserted straight into the database: 10 * 60 * 1000 =
		// 600000 ms before now.
		old.setAccount(accountB);
		old.setNickname(accountA);
		old.setHeadUrl("十分钟前");
		old.setTime(System.currentTimeMillis() - 10 * 60 * 1000);
		old.setLevel(MessageType.SMS.getCode());
		old.setState(1);
		ServiceLocator.getDatabase().insertMessage(old);
		// B's message now, ten minutes after the inserted one.
		fromB("隔了很久");
		waitFor("stored", () -> rows(MessagesColumns.CONTENT_URI, null) == 2);
		// Another message sent right after it, seconds apart.
		View chat = openChatFromList("紧接着");
		waitFor("three messages", () -> bubbles(chat).getChildCount() == 3);
		// Bubble 1 follows a ten-minute gap, so its time shows; bubble 2 follows bubble 1 by
		// seconds, under five minutes, so its time is hidden.
		assertEquals(View.VISIBLE, bubble(chat, 1).findViewById(R.id.message_time).getVisibility());
		assertEquals(View.GONE, bubble(chat, 2).findViewById(R.id.message_time).getVisibility());
	}
}
