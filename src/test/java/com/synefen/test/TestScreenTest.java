package com.synefen.test;

import static com.synefen.JobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.synefen.R;
import com.synefen.util.ServerConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.Backend;

/**
 * The XMPP test screen on the replacement server: 帮助 connects (Smack's console debugger, set by the
 * run's smack.debuggerClass), 登录 as its fixed account 18 is refused (no registration makes it), 发送 runs.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

	@Test
	public void connectsAndTheServerRefusesItsFixedAccount() {
		Backend.get();
		TestLibqsmackActivity screen = Robolectric.buildActivity(TestLibqsmackActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_send).getVisibility());
		screen.findViewById(R.id.btn_help).performClick();
		Connection connection = TestLibqsmackActivity.getConnection();
		waitFor("connected", connection::isConnected);
		assertEquals(ServerConfig.serverHostPrimary, connection.getHost());
		AtomicBoolean refused = new AtomicBoolean();
		connection.addPacketListener(p -> refused.set(true), new PacketTypeFilter(SASLMechanism.Failure.class));
		screen.findViewById(R.id.btn_login).performClick();
		waitFor("refused", refused::get);
		assertFalse(connection.isAuthenticated());
		List<Packet> sent = new CopyOnWriteArrayList<>();
		connection.addPacketSendingListener(sent::add, new PacketTypeFilter(Message.class));
		screen.findViewById(R.id.btn_send).performClick();
		assertEquals("18 to 16", ((Message) sent.get(0)).getBody());
		connection.disconnect();
	}
}
