/*
 * Exercises registration, password login and two-way XMPP chat against the backend that
 * Backend.get() brings up before each test. Registration goes through
 * UserServiceImpl.uploadUserInfo, whose returned ContactModel carries the status in email and
 * three ids in userId, account and nickname. The login test checks that AccountServiceImpl.login
 * returns those same ids as accountId, userId and systemId. The chat test keeps two accounts
 * online by swapping XmppServiceImpl's static connection field between their sessions, since the
 * service holds one, and waits on a queue its listener fills.
 */
package com.synefen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.synefen.services.account.impl.AccountServiceImpl;
import com.synefen.services.basic.callback.ServiceCallback;
import com.synefen.services.basic.xmpp.XmppService;
import com.synefen.services.basic.xmpp2.XmppServiceImpl;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.user.impl.UserServiceImpl;
import com.synefen.util.ConnectAction;
import com.synefen.util.StringUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.Backend;

/**
 * The jobs the app's service classes do against the backend (here the replacement, started on
 * the synefen.server host): registering, logging in, chatting over XMPP.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, so the backend is up before any service call; the tests register
		// their own accounts instead of sharing them.
		Backend.get();
	}

	/** A registration as the setup screens send it: the password rides in the profile's gender. */
	private static ContactModel register(String password) {
		ContactModel profile = new ContactModel();
		profile.setGender(password);
		// The returned model is what the callers assert on: email holds the status, "0" meaning
		// success.
		return UserServiceImpl.getInstance().uploadUserInfo(profile);
	}

	@Test
	public void registrationGivesAccountUserAndSystemIds() {
		ContactModel first = register("pw-first");
		ContactModel second = register("pw-second");
		// Success means status "0", three non-blank ids, and a user id that differs between two
		// registrations.
		assertEquals("0", first.getEmail());
		assertFalse(StringUtils.isBlank(first.getUserId()));
		assertFalse(StringUtils.isBlank(first.getAccount()));
		assertFalse(StringUtils.isBlank(first.getNickname()));
		assertNotEquals(first.getUserId(), second.getUserId());

		// An empty password is refused: the status is anything but "0" and the description holds
		// the failure text.
		ContactModel refused = register("");
		assertNotEquals("0", refused.getEmail());
		assertEquals("上传用户资料失败!", refused.getDescription());
	}

	@Test
	public void loginTakesTheRegisteredPasswordOnly() throws Exception {
		ContactModel me = register("pw-login");
		// Login uses the userId field of the registration model and the same password; the JSON's
		// accountId, userId and systemId must equal the model's userId, account and nickname in
		// that order.
		JSONObject ok = AccountServiceImpl.getInstance().login(me.getUserId(), "pw-login");
		assertEquals("0", ok.getString("status"));
		assertEquals(me.getUserId(), ok.getString("accountId"));
		assertEquals(me.getAccount(), ok.getString("userId"));
		assertEquals(me.getNickname(), ok.getString("systemId"));

		// The same account with another password must not get status "0".
		JSONObject wrong = AccountServiceImpl.getInstance().login(me.getUserId(), "pw-wrong");
		assertNotEquals("0", wrong.getString("status"));
	}

	@Test
	public void twoRegisteredAccountsChatOverXmpp() throws Exception {
		ContactModel a = register("pw-a");
		ContactModel b = register("pw-b");
		// a fresh service, as in a new process (earlier tests in this JVM leave their listeners on it)
		XmppServiceImpl.getInstance().destroy();
		XmppService xmpp = XmppServiceImpl.getInstance();
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		// Records only the remark text of each delivered message; the blocking queue lets the test
		// thread wait for a delivery made on another thread.
		xmpp.addListener(new ServiceCallback() {
			public void reportStatus(String key, int status) {
			}

			public void onMessage(ChatSession session) {
				received.add(session.getRemark());
			}
		});
		XMPPConnection sessionB = null;
		XMPPConnection sessionA = null;
		try {
			// the service holds one session; the first is kept aside so both accounts stay online
			assertTrue(xmpp.login(b.getNickname(), "pw-b", ConnectAction.connect));
			// B's session is saved and the field cleared, so A's login fills the field without
			// losing B's session.
			sessionB = XmppServiceImpl.connection;
			XmppServiceImpl.connection = null;
			assertTrue(xmpp.login(a.getNickname(), "pw-a", ConnectAction.connect));
			sessionA = XmppServiceImpl.connection;

			// With A's session in the field the message goes a to b; poll returns null after 15
			// seconds without a delivery, which fails the assertion.
			assertTrue(xmpp.sendMessage(chat(a, b, "a to b")));
			assertEquals("a to b", received.poll(15, TimeUnit.SECONDS));

			// Putting B's session back makes the reply go out from b.
			XmppServiceImpl.connection = sessionB;
			assertTrue(xmpp.sendMessage(chat(b, a, "b to a")));
			assertEquals("b to a", received.poll(15, TimeUnit.SECONDS));
		} finally {
			// Both sessions are closed even when an assertion fails, and destroy drops the
			// listener added above from the service.
			if (sessionA != null) {
				sessionA.disconnect();
			}
			if (sessionB != null) {
				sessionB.disconnect();
			}
			xmpp.destroy();
		}
	}

	/**
	 * The sender's system id goes in name, the recipient's in title, and the text in remark, which
	 * is what the listener reads back.
	 */
	private static ChatSession chat(ContactModel from, ContactModel to, String text) {
		ChatSession s = new ChatSession();
		s.setName(from.getNickname());
		s.setTitle(to.getNickname());
		s.setRemark(text);
		return s;
	}
}
