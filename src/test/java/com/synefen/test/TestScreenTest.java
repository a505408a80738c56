package com.synefen.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.synefen.Http;
import com.synefen.R;
import com.synefen.util.ServerConfig;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import replacement.Backend;

/** The XMPP test screen: connect, log in as 18, send one message to 16, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

	/**
	 * The screen logs in with its fixed test accounts, which no registration creates: they are
	 * added to the replacement's XMPP server directly (it runs in the application class loader).
	 */
	static void addXmppUser(String jid, String password) throws Exception {
		Object server = ReflectionHelpers.getField(Backend.get(), "delegate");
		Object accounts = ReflectionHelpers.getField(server, "accounts");
		ClassLoader loader = server.getClass().getClassLoader();
		Class<?> entity = Class.forName("org.apache.vysper.xmpp.addressing.Entity", true, loader);
		Object user = Class.forName("org.apache.vysper.xmpp.addressing.EntityImpl", true, loader)
				.getMethod("parse", String.class).invoke(null, jid);
		Class<?> management = Class.forName("org.apache.vysper.xmpp.authorization.AccountManagement", true, loader);
		if (!(Boolean) management.getMethod("verifyAccountExists", entity).invoke(accounts, user)) {
			management.getMethod("addUser", entity, String.class).invoke(accounts, user, password);
		}
	}

	@Test
	public void sendDeliversTheMessageTo16() throws Exception {
		for (String user : new String[] {"18", "16"}) {
			addXmppUser(user + "@" + ServerConfig.serverIdentity, "PASSWORD_PLACEHOLDER");
		}
		XMPPConnection peer = Http.xmpp("16", "PASSWORD_PLACEHOLDER", null);
		PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));

		// The screen turns Smack's debugger on; off Android, its default is a Swing window.
		System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
		TestLibqsmackActivity screen = Robolectric.buildActivity(TestLibqsmackActivity.class).setup().get();
		screen.findViewById(R.id.btn_help).performClick(); // connect
		screen.findViewById(R.id.btn_login).performClick();
		assertTrue(TestLibqsmackActivity.getConnection().isAuthenticated());
		screen.findViewById(R.id.btn_send).performClick();

		Message got = (Message) inbox.nextResult(10000);
		assertNotNull(got);
		assertEquals("18 to 16", got.getBody());
		TestLibqsmackActivity.getConnection().disconnect();
		peer.disconnect();
	}
}
