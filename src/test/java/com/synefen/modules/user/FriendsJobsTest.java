/*
 * Exercises the friends screens of PadMainActivity under Robolectric: the friend list with
 * presence and filtering, search by number or account, the stranger list, sending and answering
 * friend requests, deleting a friend, the big avatar, and the daily request limit and stranger
 * paging. Each test registers fresh accounts on the replacement backend, with phone numbers from a
 * clock-seeded serial, pairs them over HTTP where needed, and logs the app in as one of them
 * through login. Other accounts act through Phone, an XMPP session that records the bodies it
 * receives, so a test can check what reached the other side. tearDown closes every Phone, then the
 * activity, the app's XMPP session and any started service.
 */
package com.synefen.modules.user;

import static com.synefen.JobsBase.count;
import static com.synefen.JobsBase.disconnectXmpp;
import static com.synefen.JobsBase.idle;
import static com.synefen.JobsBase.logged;
import static com.synefen.JobsBase.rows;
import static com.synefen.JobsBase.saveAccount;
import static com.synefen.JobsBase.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synefen.AppState;
import com.synefen.Http;
import com.synefen.JobsBase;
import com.synefen.R;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.json.JsonUtil;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.UiManager;
import com.synefen.services.system.impl.NotifyDispatchService;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.modules.user.ui.BigImageViewer;
import com.synefen.modules.user.ui.FriendSearchActivityImpl;
import com.synefen.services.basic.db.FriendsColumns;
import com.synefen.services.basic.xmpp2.XmppServiceImpl;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.system.version.MessageType;
import com.synefen.util.ConnectAction;
import com.synefen.services.ServiceLocator;
import com.synefen.services.sms.impl.SmsServiceImpl;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
 * The friends jobs, reached from the main screen (tablet layout: the tab bar of PadMainActivity),
 * with accounts on the replacement backend. The app is logged in as one account; the others are
 * driven over HTTP and, where a job crosses to the other side, by a plain XMPP client standing for
 * the other phone.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
	/**
	 * Seeded from the clock so phone numbers differ between runs against the same backend; the
	 * modulo keeps the seed within seven digits, below the eight that register pads to.
	 */
	private static int serial = (int) (System.nanoTime() / 1000 % 10000000);

	private Application app;
	private ActivityController<PadMainActivity> main;
	/**
	 * Set only when login finds that the login started SynefenService.
	 */
	private ServiceController<SynefenService> service;
	/**
	 * Every Phone opened in a test, so tearDown can disconnect each one.
	 */
	private final List<Phone> phones = new ArrayList<Phone>();

	/** An account on the backend (its account id is also its chat name there). */
	static class Account {
		/**
		 * Every account has the same password; register fills in the other fields.
		 */
		String accountId, userId, phone, name, password = "pw123456";
	}

	/** The other phone: an XMPP session of another account, recording the bodies it gets. */
	static class Phone {
		final XMPPConnection connection;
		/**
		 * Synchronized because the listener adds from the connection's thread while got reads from
		 * the test's; got also holds the lock while iterating.
		 */
		final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

		Phone(Account a) throws Exception {
			// Smack's reply timeout is a global setting, raised here to 10 seconds for every
			// connection made from now on.
			org.jivesoftware.smack.SmackConfiguration.setPacketReplyTimeout(10000);
			// The body of each incoming message is recorded.
			connection = Http.xmpp(a.accountId, a.password, p -> bodies.add(((Message) p).getBody()));
		}

		/**
		 * True for a body whose status code, parsed by the app's JsonUtil, equals type and whose
		 * raw text contains text; null bodies are skipped.
		 */
		boolean got(int type, String text) {
			synchronized (bodies) {
				for (String b : bodies) {
					if (b != null && JsonUtil.parseStatusCode(b) == type && b.contains(text)) {
						return true;
					}
				}
			}
			return false;
		}

		/** Adds a to this phone's roster, as the app on this phone does when it agrees. */
		void addToRoster(Account a) throws Exception {
			// The entry is a's account id at the backend's XMPP domain, named with a's display
			// name and put in no group.
			connection.getRoster().createEntry(a.accountId + "@" + Backend.DOMAIN, a.name, null);
		}

		void send(Account to, NotificationData nd) {
			Http.send(connection, to.accountId, nd);
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		Backend.get();
		// a fresh stranger list, as in a new process (the module keeps what it loaded)
		new FriendSearchActivityImpl();
	}

	@After
	public void tearDown() {
		// Phones go first, then the activity, then the app's XMPP session and the service.
		for (Phone p : phones) {
			p.connection.disconnect();
		}
		// main is null when a test failed before login built the activity.
		if (main != null) {
			main.pause().stop().destroy();
		}
		disconnectXmpp();
		if (service != null) {
			service.destroy();
		}
	}

	// ---------------------------------------------------------------- the backend side

	static Account register(String name) throws Exception {
		Account a = new Account();
		a.name = name;
		// The phone number is 139 followed by the serial padded to eight digits; serial 1234567
		// gives 13901234567, and the modulo keeps it at eight digits.
		a.phone = "139" + String.format("%08d", serial++ % 100000000);
		JSONObject r = new JSONObject(Http.post("/SimplenessRegister", "phoneNum", a.phone, "password", a.password));
		a.accountId = r.getString("accountId");
		a.userId = r.getString("userId");
		// Sets the display name and sex 0 on the backend profile.
		Http.post("/User", "userId", a.userId, "userName", name, "sex", "0");
		return a;
	}

	/** a asks, b agrees: the two are friends on the backend. */
	static void befriend(Account a, Account b) {
		// The request and the agreement both go over HTTP, so no XMPP session is needed for the
		// pair to become friends.
		Http.askFriend(a.userId, b.accountId);
		Http.post("/Friend", "methodKind", "agree", "userId", b.userId, "friendId", a.userId);
	}

	/** A multipart profile update carrying one image file. */
	static void upload(Account a, String field, byte[] image) throws Exception {
		// The boundary comes from the clock, which makes it unlikely to occur in the image bytes.
		String boundary = "----b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Two parts: the userId field, then the file under the given field name, typed image/png.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n" + a.userId
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
				+ "\"; filename=\"big.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
		body.write(image);
		// The closing boundary with trailing dashes ends the body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// The server address comes from the synefen.server system property.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("synefen.server")
				+ "/server-xmpp/User").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.getOutputStream().write(body.toByteArray());
		// Only status 200 passes.
		assertEquals(200, c.getResponseCode());
	}

	/**
	 * The pixels are never set; only the width and height matter to the test that reads the image
	 * back.
	 */
	static byte[] png(int w, int h) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Reads the friends array of the getList call and returns each entry's account field.
	 */
	static List<String> friendsOnBackend(Account a) throws Exception {
		JSONArray list = new JSONObject(Http.get("/Friend", "methodKind", "getList", "userId", a.userId))
				.getJSONArray("friends");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getString("account"));
		}
		return ids;
	}

	private Phone phone(Account a) throws Exception {
		// Kept in phones so tearDown disconnects it.
		Phone p = new Phone(a);
		phones.add(p);
		return p;
	}

	// ---------------------------------------------------------------- the app side

	static void waitFor(String what, BooleanSupplier condition) {
		// Waits up to 30000 ms through JobsBase, then runs the main looper so UI work queued by
		// the last check is done before the test goes on.
		JobsBase.waitFor(what, 30000, condition);
		idle();
	}

	/** The saved account logs in as the app does at start: HTTP login and friends, SIP, then XMPP. */
	private void login(Account a, boolean chat) {
		// The account is saved first so that the current-account login has one to use.
		saveAccount(a.accountId, a.password);
		LoginManager.getInstance().loginWithCurrentAccount();
		// If the login started SynefenService, it is created through Robolectric and kept for
		// tearDown; getNextStartedService gives null when none was started.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			service = Robolectric.buildService(SynefenService.class, started).create();
		}
		// Done when the stored user is this account and its own row is in the friends table:
		// exactly one row whose system_id is the account id.
		waitFor("own profile", () -> a.userId.equals(AppState.getInstance().loadUser().getUserId())
				&& rows(FriendsColumns.CONTENT_URI, "system_id=?", a.accountId) == 1);
		if (chat) {
			// the chat login the connect queue runs after SIP registers (XmppTaskRunner); the queue's
			// throttle and receiver belong to the process, which outlives one test here
			SmsServiceImpl.getInstance();
			// Each attempt runs the blocking login on its own thread and waits for it to end; the
			// assertion fails when the third attempt ends still disconnected, since attempt < 3 is
			// then false.
			for (int attempt = 1; !XmppServiceImpl.isConnected(); attempt++) {
				// A separate thread keeps the test thread free to wait with a timeout.
				Thread t = new Thread(() -> ServiceLocator.getXmppService().login(a.accountId, a.password, ConnectAction.connect));
				t.start();
				waitFor("chat login", () -> !t.isAlive());
				assertTrue("chat login", XmppServiceImpl.isConnected() || attempt < 3);
			}

		}
		// The activity is built only after login, so it starts with the saved profile and friends.
		main = Robolectric.buildActivity(PadMainActivity.class).setup();
	}

	private Activity tab(int id) {
		// The click's work is run with idle() before the activity is handed back.
		main.get().findViewById(id).performClick();
		idle();
		return main.get();
	}

	private ListView friendsList() {
		// The friend list is on the pad_tab_news tab; the list view may appear later, so its
		// presence is polled.
		tab(R.id.pad_tab_news);
		waitFor("friends list", () -> main.get().findViewById(R.id.list_contacts) != null);
		return (ListView) main.get().findViewById(R.id.list_contacts);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Rows are built from the adapter, so rows off screen count too; a null adapter gives an
		// empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(rowText(list, i, R.id.contact_name).trim());
		}
		return names;
	}

	private static View row(ListView list, int i) {
		// getView with no view to reuse makes a fresh row for position i, whatever is on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String rowText(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	private static int rowOf(ListView list, String name) {
		// -1 when no row has that name.
		return names(list).indexOf(name);
	}

	private boolean shown(String tag) {
		// Looks through every fragment of the activity, not one container; fragments without
		// arguments are skipped.
		for (Fragment f : main.get().getFragmentManager().getFragments()) {
			if (f.getArguments() != null && tag.equals(f.getArguments().getString("tag")) && f.isAdded()) {
				return true;
			}
		}
		return false;
	}

	private String text(int id) {
		View v = main.get().findViewById(id);
		// null when the view is not in the activity.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private void waitDetail(Account a) {
		// On timeout the error is thrown again with what was shown, to tell a wrong page from a
		// wrong person.
		try {
			waitFor("detail page of " + a.name, () -> shown("AddFriendDetailFragment")
					&& a.accountId.equals(text(R.id.addfriend_text_accountid)) && a.name.equals(text(R.id.addfriend_text_displayname)));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ": shown " + shown("AddFriendDetailFragment") + ", account "
					+ text(R.id.addfriend_text_accountid) + ", name " + text(R.id.addfriend_text_displayname));
		}
	}

	/** Find friends -> by number -> the entry is typed and searched with the head's right button. */
	private void search(String entry) {
		tab(R.id.pad_tab_search);
		waitFor("find friends", () -> main.get().findViewById(R.id.contacts_friends_add_phone_ll) != null);
		// Opens the find-by-number page from the search tab.
		main.get().findViewById(R.id.contacts_friends_add_phone_ll).performClick();
		waitFor("find by number", () -> main.get().findViewById(R.id.add_phone) != null);
		((EditText) main.get().findViewById(R.id.add_phone)).setText(entry);
		// The search button is looked up inside FriendsAdd_RootView's head, because the same
		// button id also appears in other heads, such as the say-hi page.
		View head = main.get().findViewById(R.id.FriendsAdd_RootView).findViewById(R.id.headview);
		head.findViewById(R.id.title_head_right_btn).performClick();
		idle();
	}

	private static AlertDialog latestAlert() {
		// The latest alert, or null when none was shown.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void openStrangers() {
		// Setting this preference to 0 makes the first-time hint show, which the positive-button
		// click below relies on.
		PreferenceStore.putInt("gointo_share_list_info_dialog_show_again", 0);
		tab(R.id.pad_tab_search);
		waitFor("find friends", () -> main.get().findViewById(R.id.contacts_friends_add_strangers_ll) != null);
		main.get().findViewById(R.id.contacts_friends_add_strangers_ll).performClick();
		// the first-time hint; its OK opens the stranger list
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("stranger list", () -> main.get().findViewById(R.id.share_listView) != null);
	}

	private void sendVerification(String message) {
		// Add opens a dialog for the verification text; its positive button sends the request.
		main.get().findViewById(R.id.addfriend_add_btn).performClick();
		AlertDialog ask = latestAlert();
		((EditText) ask.findViewById(R.id.editText_verify_message)).setText(message);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void friendsListShowsNamesOnlineStateAndFiltersAsTyped() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		Account c = register("丙");
		befriend(me, b);
		befriend(me, c);
		// Logged in with chat, as presence needs the app's XMPP session.
		login(me, true);
		ListView list = friendsList();
		waitFor("own row and two friends", () -> names(list).containsAll(java.util.Arrays.asList("乙", "丙")));
		// The own account is a row of its own, named with its account id.
		assertTrue(names(list).contains("我 (" + me.accountId + ")"));

		// presence: b comes online on its phone, where the app has put this account in its roster
		phone(b).addToRoster(me);
		// Presence arrives asynchronously, so it is polled.
		waitFor("b online", () -> FriendManager.getInstance().isOnline(b.accountId));
		assertTrue(FriendManager.getInstance().isOnline(b.accountId));
		// c has no XMPP session, so it stays offline.
		assertFalse(FriendManager.getInstance().isOnline(c.accountId));

		((EditText) main.get().findViewById(R.id.search_input_box)).setText("乙");
		// Typing into the search box narrows the list to matching names.
		waitFor("filtered", () -> names(list).equals(Collections.singletonList("乙")));
		((EditText) main.get().findViewById(R.id.search_input_box)).setText("");
		// Clearing it brings back all three rows: the own row and two friends.
		waitFor("unfiltered", () -> names(list).size() == 3);
	}

	@Test
	public void rowOpensDetailOwnProfileChatAndCall() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		befriend(me, b);
		// No chat login: these pages only need HTTP data.
		login(me, false);
		ListView list = friendsList();
		waitFor("friend row", () -> rowOf(list, "乙") >= 0);

		// The photo of a friend's row opens the friend's detail page.
		row(list, rowOf(list, "乙")).findViewById(R.id.contact_photo).performClick();
		waitDetail(b);
		// A friend's detail shows the contact layout.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.addfriend_contact_layout).getVisibility());

		// The photo of the own row opens the profile editor instead.
		row(list, rowOf(list, "我 (" + me.accountId + ")")).findViewById(R.id.contact_photo).performClick();
		waitFor("own profile", () -> shown("ProfileEditor"));

		// The row body opens the chat with that friend.
		row(list, rowOf(list, "乙")).findViewById(R.id.chat_item).performClick();
		waitFor("chat", () -> shown("ChatController"));

		// The row's contact button opens the call screen.
		row(list, rowOf(list, "乙")).findViewById(R.id.contact_btn).performClick();
		waitFor("call screen", () -> shown("CallActivity"));
	}

	@Test
	public void findByNumberOrAccountOpensDetail() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		Account c = register("丙");
		login(me, false);
		// a mobile number is looked up as a number, anything else (here a numeric account) as an account
		int byPhone = count("GET /User getUserByPhoneNum"), byAccount = count("GET /User getUserByAccount");
		search(b.phone);
		waitDetail(b);
		assertEquals(byPhone + 1, count("GET /User getUserByPhoneNum"));
		search(c.accountId);
		waitDetail(c);
		assertEquals(byAccount + 1, count("GET /User getUserByAccount"));
		// The account search did not use the number lookup.
		assertEquals(byPhone + 1, count("GET /User getUserByPhoneNum"));
	}

	@Test
	public void unknownNumberOffersSmsInvitation() throws Exception {
		Account me = register("甲");
		login(me, false);
		// A valid-looking mobile number with no account behind it.
		search("13712345678");
		waitFor("invite offer", () -> latestAlert() != null && latestAlert().isShowing()
				&& "对方未注册，是否发送短信邀请？".equals(String.valueOf(shadowOf(latestAlert()).getMessage())));

		// The positive button accepts the offer.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The invitation is an SMS compose intent to that number whose body contains the inviting
		// account id.
		Intent sms = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13712345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(me.accountId));
	}

	@Test
	public void unknownAccountIsToldNoSuchUser() throws Exception {
		Account me = register("甲");
		login(me, false);
		search("88" + me.accountId);
		// The answer is an alert dialog; its message is compared once it is showing.
		waitFor("no such user", () -> latestAlert() != null && latestAlert().isShowing()
				&& "用户不存在!".equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
	}

	@Test
	public void tooLongOrEmptyEntryIsRefused() throws Exception {
		Account me = register("甲");
		login(me, false);
		// Log size before the searches, so only lines added by this test are checked below.
		int before = Backend.get().log().size();
		// A 13-character entry is refused with the name_too_long alert.
		search("1234567890123");
		assertEquals(app.getString(R.string.name_too_long),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An empty entry is refused with a toast.
		search("");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		// A short pause lets any request that had been started reach the log before it is checked.
		Thread.sleep(300);
		// No user lookup appears among the log lines added since the start.
		for (String line : Backend.get().log().subList(before, Backend.get().log().size())) {
			assertFalse(line, line.contains("/User get"));
		}
	}

	@Test
	public void browseStrangersAndOpenOne() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		befriend(me, b);
		login(me, false);
		openStrangers();
		ListView list = (ListView) main.get().findViewById(R.id.share_listView);
		// Footer rows are subtracted so only stranger items count; at least two are needed.
		waitFor("a page of strangers", () -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 2);
		List<String> shownIds = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each stranger's account id is read from getNickName, the value the detail page's
			// account field is compared with below.
			shownIds.add(((com.synefen.modules.user.model.UserInfo) list.getAdapter().getItem(i)).getNickName());
		}
		// not yet friends: neither the friend nor the own account is offered
		assertFalse(shownIds.contains(b.accountId));
		assertFalse(shownIds.contains(me.accountId));
		com.synefen.modules.user.model.UserInfo first = (com.synefen.modules.user.model.UserInfo) list.getAdapter().getItem(0);
		// The row's name shows the item's region field.
		String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contact_name)).getText().toString().trim();
		assertEquals(first.getRegion(), name);
		// performItemClick with a null view still routes the click for position 0 to the list.
		list.performItemClick(null, 0, 0);
		waitFor("detail of the stranger", () -> shown("AddFriendDetailFragment")
				&& first.getNickName().equals(text(R.id.addfriend_text_accountid)));
		// A stranger's detail shows the add button layout.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.addfriend_relativelayout_btn).getVisibility());
		// back on the list, the strangers already loaded are listed once, not fetched and added again
		main.get().findViewById(R.id.FriendsAddDetail_RootView).findViewById(R.id.title_head_left_btn).performClick();
		idle();
		// The latest dialog must be closed too before the list is read.
		waitFor("the list again", () -> !shown("AddFriendDetailFragment") && !ShadowDialog.getLatestDialog().isShowing());
		ListView again = (ListView) main.get().findViewById(R.id.share_listView);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < strangers(again); i++) {
			// Set.add returns false on a repeat, so each stranger id must be new.
			assertTrue(ids.add(((com.synefen.modules.user.model.UserInfo) again.getAdapter().getItem(i)).getNickName()));
		}
	}


	@Test
	public void addFriendReachesOtherSideAndAgreementMakesBothFriends() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		login(me, true);
		Phone other = phone(b);
		// Today's request count before sending, to check that it rises by one.
		int count = FriendManager.getInstance().getAddRequestCount();
		search(b.accountId);
		waitDetail(b);
		sendVerification("我是甲");
		// the other phone gets the request; today's count went up
		waitFor("request with the verification at b", () -> other.got(MessageType.ADDFRIEND.getCode(), ";我是甲;"));
		// The request body also carries the sender's account between semicolons.
		assertTrue(other.got(MessageType.ADDFRIEND.getCode(), ";" + me.accountId + ";"));

		assertEquals(count + 1, FriendManager.getInstance().getAddRequestCount());
		// logged checks the backend log for the successful friend POST.
		assertTrue(logged("POST /Friend -> status 0"));

		ListView list = friendsList();
		// b is not in the list before agreeing.
		assertTrue(rowOf(list, "乙") < 0);
		// b agrees on its phone: the backend pairs them and b's app sends ADDAGREED; the open list
		// refreshes
		Http.post("/Friend", "methodKind", "agree", "userId", b.userId, "friendId", me.userId);
		// The ADDAGREED notice as b's app would send it: title b's account, account b's name.
		NotificationData agreed = new NotificationData();
		agreed.setType(MessageType.ADDAGREED.getCode());
		agreed.setTitle(b.accountId);
		agreed.setAccount(b.name);
		agreed.setPhoneNum(b.name + "已加您为好友");
		other.send(me, agreed);
		// The list already open picks b up without being reopened.
		waitFor("b in my list", () -> rowOf(list, "乙") >= 0);

		// The backend has paired them.
		assertTrue(friendsOnBackend(b).contains(me.accountId));
		// the greeting back from this side reaches b
		waitFor("greeting at b", () -> other.got(MessageType.SMS.getCode(), "好友"));
	}

	@Test
	public void agreeingToARequestMakesBothFriendsAndRefusalIsCarriedByTheServer() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		Account c = register("丙");
		login(me, true);
		Phone other = phone(b);
		// b asks on its phone: the server request, then its app's ADDFRIEND message to this account
		Http.askFriend(b.userId, me.accountId);
		// Fields as the app fills a request: nickName the user id, memo and userName the account
		// id, phoneNum the verification text.
		NotificationData ask = new NotificationData();
		ask.setType(MessageType.ADDFRIEND.getCode());
		ask.setTitle(b.accountId);
		ask.setAccount(b.name);
		ask.setNickName(b.userId);
		ask.setMemo(b.accountId);
		ask.setUserName(b.accountId);
		ask.setPhoneNum("我是乙");
		ask.setTimestamp(System.currentTimeMillis());
		other.send(me, ask);
		// the friend assistant's notice; a tap opens the request
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The friend notice is posted asynchronously, so its presence is polled.
		waitFor("add-friend notice", () -> shadowOf(nm).getNotification(VersionInfo.getFriendNotifyId()) != null);
		// The tap's intent is the one saved in the notice's PendingIntent.
		Intent tap = shadowOf(shadowOf(nm).getNotification(VersionInfo.getFriendNotifyId()).contentIntent).getSavedIntent();
		// Running the dispatch service opens b's request page.
		Robolectric.buildService(NotifyDispatchService.class, tap).create().startCommand(0, 1);
		waitDetail(b);

		// Agreeing from the request page.
		main.get().findViewById(R.id.addfriend_agree_btn_new).performClick();
		// b receives ADDAGREED naming this account.
		waitFor("agreed at b", () -> other.got(MessageType.ADDAGREED.getCode(), me.accountId));
		// The backend has paired them as well.
		assertTrue(friendsOnBackend(b).contains(me.accountId));
		ListView list = friendsList();
		waitFor("b in my list", () -> rowOf(list, "乙") >= 0);

		// a refusal goes to the server only, and is told on this side by a toast
		Http.askFriend(c.userId, me.accountId);
		// Refuses c's request directly through FriendManager, with a null callback.
		FriendManager.getInstance().requestFriendStatus(c.userId, false, null);
		// Either the POST or the GET form of the refuse call is accepted.
		waitFor("refused", () -> logged("POST /Friend refuse -> status 0") || logged("GET /Friend refuse -> status 0"));
		// After the refusal, c has no friendship with this account on the backend.
		assertFalse(friendsOnBackend(c).contains(me.accountId));
	}

	@Test
	public void sayHiFromDetailSendsGreetingRequest() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		login(me, true);
		Phone other = phone(b);
		openStrangers();
		// b is looked up on the server and its request page opened directly.
		com.synefen.modules.user.model.UserInfo stranger = FriendManager.getInstance().getFriendFromServer(b.accountId);
		FriendManager.getInstance().openFriendRequest(stranger, true, 1, app);
		waitDetail(b);
		// For a stranger opened this way, the add button leads to the say-hi page.
		main.get().findViewById(R.id.addfriend_add_btn).performClick();
		waitFor("say hi page", () -> shown("SayHiFragment") && main.get().findViewById(R.id.say_hi_content) != null);
		((EditText) main.get().findViewById(R.id.say_hi_content)).setText("你好乙");
		// The right button of the say-hi head sends the greeting.
		main.get().findViewById(R.id.SayHi_RootView).findViewById(R.id.title_head_right_btn).performClick();
		// The greeting arrives as an ADDFRIEND body containing the text.
		waitFor("greeting at b", () -> other.got(MessageType.ADDFRIEND.getCode(), "你好乙"));
	}

	@Test
	public void deleteFriendByLongPressIsGoneOnBothSides() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		befriend(me, b);
		login(me, true);
		Phone other = phone(b);
		// b adds this account to its roster, as the app does for a friend.
		other.addToRoster(me);
		ListView list = friendsList();
		waitFor("friend row", () -> rowOf(list, "乙") >= 0);
		// A long press on the row body opens the row menu.
		row(list, rowOf(list, "乙")).findViewById(R.id.chat_item).performLongClick();

		AlertDialog menu = latestAlert();
		// Item 0 deletes the friend.
		shadowOf(menu).clickOnItem(0);
		// Gone both from the list and from the friends table.
		waitFor("gone here", () -> rowOf(list, "乙") < 0 && rows(FriendsColumns.CONTENT_URI, "system_id=?", b.accountId) == 0);
		// The backend no longer pairs them.
		assertFalse(friendsOnBackend(b).contains(me.accountId));
		// b receives a DELFRIEND notice.
		waitFor("told b", () -> other.got(MessageType.DELFRIEND.getCode(), "删除"));
	}

	@Test
	public void bigImageViewerShowsFriendsBigAvatar() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		befriend(me, b);
		// A 64x48 image is uploaded as b's big head icon before the login, so the detail page has
		// one to fetch.
		upload(b, "bigHeadIconImgfile1", png(64, 48));
		login(me, false);
		ListView list = friendsList();
		waitFor("friend row", () -> rowOf(list, "乙") >= 0);
		row(list, rowOf(list, "乙")).findViewById(R.id.contact_photo).performClick();
		waitDetail(b);
		// Clicking the head image opens the big image viewer.
		main.get().findViewById(R.id.addfriend_image_head).performClick();
		// The viewer's popup and bitmap are static fields, read by reflection with get(null).
		java.lang.reflect.Field popupField = BigImageViewer.class.getDeclaredField("popupWindow");
		java.lang.reflect.Field bitmapField = BigImageViewer.class.getDeclaredField("bitmap");
		popupField.setAccessible(true);
		bitmapField.setAccessible(true);
		PopupWindow popup = (PopupWindow) popupField.get(null);
		assertTrue(popup.isShowing());
		// The big image loads asynchronously; the wait ends when the bitmap field is set.
		waitFor("big avatar", () -> {
			try {
				return bitmapField.get(null) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		Bitmap shown = ((BitmapDrawable) ((ImageView) popup.getContentView().findViewById(R.id.imageView)).getDrawable()).getBitmap();
		// The shown bitmap has the uploaded size, 64 by 48.
		assertEquals(64, shown.getWidth());
		assertEquals(48, shown.getHeight());
		// a tap closes it
		popup.getContentView().findViewById(R.id.imageView).performClick();
		// The tap closes the popup at once.
		assertFalse(popup.isShowing());
	}

	// ---------------------------------------------------------------- the rules

	@Test
	public void dailyAddLimitStopsTheTwentyFirstRequest() throws Exception {
		Account me = register("甲");
		Account b = register("乙");
		login(me, false);
		// Today's count is set to the limit, 20, so the next add is the twenty-first.
		FriendManager.getInstance().saveAddRequestCount(20);
		search(b.accountId);
		waitDetail(b);
		// Log size before the refused add.
		int before = Backend.get().log().size();
		main.get().findViewById(R.id.addfriend_add_btn).performClick();
		// The add is refused with an alert.
		assertEquals("今天打招呼的机会用完了,明天再来试试吧",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No backend call was made for the refused add.
		assertEquals(before, Backend.get().log().size());
		// another day starts from zero
		PreferenceStore.putString("add_request_count", "2000-01-01;20");
		assertEquals(0, FriendManager.getInstance().getAddRequestCount());
	}

	@Test
	public void strangerPagesComeInTensUpToFifty() throws Exception {
		Account me = register("甲");
		// 56 strangers, more than the fifty the list stops at.
		for (int i = 0; i < 56; i++) {
			register("陌" + i);
		}
		login(me, false);
		openStrangers();
		ListView list = (ListView) main.get().findViewById(R.id.share_listView);
		// The first page brings at least ten.
		waitFor("first page", () -> strangers(list) >= 10);
		// reaching the end of the list asks for the next page (FriendSearchPageListener -> loadFriends)
		for (int page = 2; page <= 7; page++) {
			// Count before asking for the next page.
			int before = strangers(list);
			((FriendSearchActivityImpl) UiManager.getModule("FriendSearchActivityImpl")).loadFriends(false);
			// Pages are waited for only below fifty: pages 2 to 5 bring the count to 20, 30, 40
			// and 50, while pages 6 and 7 are asked for but change nothing.
			if (before < 50) {
				waitFor("page " + page, () -> strangers(list) > before);
				assertEquals(0, strangers(list) % 10);
			}
		}
		assertEquals(50, strangers(list));
		// No footer once the end is reached.
		assertEquals(0, list.getFooterViewsCount());
	}

	private static int strangers(ListView list) {
		// Footer views are not stranger items, so they are left out of the count.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

}
