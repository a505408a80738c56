/*
 * Wraps HttpExecutor with network-aware client setup and retries. Each send method builds a new
 * DefaultHttpClient and executor and runs one request. It repeats up to the config's retry count
 * while the reply has status "-1" or cannot be parsed, then returns the last reply.
 */
package com.synefen.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.synefen.AppState;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {

	private RequestConfig config;
	private HttpExecutor request;

	/**
	 * Leaves config null, so any send method on such an instance throws when it looks up the retry
	 * count.
	 */
	public RequestSender() {
	}

	public RequestSender(RequestConfig config) {
		this.config = config;
		this.createClient();
	}

	/**
	 * Chooses the route from the active network. Wi-Fi or WiMAX connects directly; any other
	 * network type, or no active network, goes through the system default proxy when one is set.
	 */
	private void createClient() {
		boolean available = true;
		ConnectivityManager cm = (ConnectivityManager) AppState.getInstance()
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			int type = networkInfo.getType();
			available = (type == ConnectivityManager.TYPE_WIMAX || type == ConnectivityManager.TYPE_WIFI);
		} else {
			available = false;
		}
		HttpClient client = new DefaultHttpClient();
		// Off Wi-Fi/WiMAX, route through the system's default proxy if one is set
		String defaultHost = Proxy.getDefaultHost();
		if (!available && defaultHost != null && !"".equals(defaultHost)) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
					Proxy.getDefaultPort(), "http");
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}

		this.request = new HttpExecutor(this.config, client);
	}

	public String sendGet() {

		String results = "";
		// Retry while the response reports status "-1" or is not valid JSON
		for (int i = 0; i < this.config.getRetryCount(); i++) {
			// Each attempt needs a new client and executor, because after every call the executor
			// shuts down and drops its client, and executeGet also rewrites its URL.
			this.createClient();
			results = request.executeGet();

			try {
				JSONObject jsonResult = new JSONObject(results);
				Object statusCode = jsonResult.get("status");
				// Only the string "-1" repeats the request. An Integer -1, or any other value,
				// ends the loop. A missing status or a reply that is not JSON throws and moves on
				// to the next attempt, if one is left.
				if (!statusCode.equals("-1")) {
					break;
				}
			} catch (JSONException e) {
				continue;
			}
		}
		return results;
	}

	public String sendPost() {
		String results = "";
		for (int i = 0; i < this.config.getRetryCount(); i++) {
			this.createClient();
			results = request.executePost();

			try {
				JSONObject jsonResult = new JSONObject(results);
				Object statusCode = jsonResult.get("status");
				if (!statusCode.equals("-1")) {
					break;
				}
			} catch (JSONException e) {
				continue;
			}
		}
		return results;
	}

	public String sendMultipart() {
		String results = "";
		for (int i = 0; i < this.config.getRetryCount(); i++) {
			this.createClient();
			results = request.executeMultipart();

			try {
				JSONObject jsonResult = new JSONObject(results);
				Object statusCode = jsonResult.get("status");
				if (!statusCode.equals("-1")) {
					break;
				}
			} catch (JSONException e) {
				continue;
			}
		}
		return results;
	}
}
