package com.synefen;

import com.synefen.json.JsonUtil;
import com.synefen.services.notification.model.NotificationData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import replacement.Backend;

/** The replacement backend as another phone sees it: plain HTTP calls and a plain XMPP client. */
public class Http {
	public static String post(String path, String... kv) {
		return call("POST", path, kv);
	}

	public static String get(String path, String... kv) {
		return call("GET", path, kv);
	}

	static String call(String method, String path, String... kv) {
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				q.append(q.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			String base = "http://" + System.getProperty("synefen.server", "127.0.0.1") + "/server-xmpp" + path;
			HttpURLConnection c = (HttpURLConnection) new URL(method.equals("GET") ? base + "?" + q : base).openConnection();
			c.setRequestMethod(method);
			if (method.equals("POST")) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(q.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers an account with a phone number and password; returns its accountId. */
	static String register(String phone, String password) throws Exception {
		return new JSONObject(post("/SimplenessRegister", "phoneNum", phone, "password", password)).getString("accountId");
	}

	/** A friend request from an account (its userId) to another (its accountId); the backend's answer. */
	public static String askFriend(String userId, String account) {
		return post("/Friend", "userId", userId, "phoneNum", account);
	}

	/**
	 * Another account's chat session, handing the messages it gets to the listener (when given); a new
	 * try when the TLS stream restart stalls (seen now and then).
	 */
	public static XMPPConnection xmpp(String account, String password, PacketListener listener) throws Exception {
		for (int i = 0;; i++) {
			ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("synefen.server", "127.0.0.1"), 5222, Backend.DOMAIN);
			config.setReconnectionAllowed(false);
			XMPPConnection x = new XMPPConnection(config);
			try {
				x.connect();
				if (listener != null) {
					x.addPacketListener(listener, new PacketTypeFilter(Message.class));
				}
				x.login(account, password);
				return x;
			} catch (Exception e) {
				x.disconnect();
				if (i == 2) {
					throw e;
				}
			}
		}
	}

	/** Sends what the app sends in a chat message: JsonUtil.serializeMessage of the NotificationData. */
	public static void send(XMPPConnection from, String toAccount, NotificationData nd) {
		Message m = new Message(toAccount + "@" + Backend.DOMAIN, Message.Type.chat);
		m.setBody(JsonUtil.serializeMessage(nd));
		from.sendPacket(m);
	}
}
