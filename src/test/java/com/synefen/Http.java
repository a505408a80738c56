package com.synefen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/** The replacement backend as another phone sees it: plain HTTP calls. */
class Http {
	static String post(String path, String... kv) {
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				q.append(q.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("synefen.server", "127.0.0.1")
					+ "/server-xmpp" + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(q.toString().getBytes("UTF-8"));
			out.close();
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
}
