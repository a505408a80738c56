/*
 * Sends a user's secrecy choices to the user endpoint as a GET request and returns the sender's
 * result text unchanged. All access goes through one lazily created, process-wide instance.
 */
package com.synefen.services.secrecy.impl;

import com.synefen.util.ServerConfig;
import com.synefen.http.RequestConfig;
import com.synefen.http.RequestSender;
import com.synefen.services.secrecy.SecrecyService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SecrecyServiceImpl implements SecrecyService {

	private static SecrecyService instance = null;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized SecrecyService getInstance() {
		if (null == instance) {
			instance = new SecrecyServiceImpl();
		}
		return instance;
	}

	/**
	 * Sets the user's secrecy settings.
	 */
	@Override
	public String requestSecrecy(String userId, String account, String searchStatus, String recommendStatus) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("searchStatus", searchStatus));
		params.add(new BasicNameValuePair("recommendStatus", recommendStatus));
		// methodKind is the fixed operation name. The four caller values are added without any
		// checks.
		params.add(new BasicNameValuePair("methodKind", "setSecrecy"));
		RequestConfig config = new RequestConfig();
		config.setParams(params);
		config.setUrl(ServerConfig.userUrl);
		config.setPageSize(1);
		config.setTimeout(0);
		String result = new RequestSender(config).sendGet();
		return result;
	}

	@Override
	public boolean reset() {
		// Only drops the static reference. The next getInstance call builds a new object, and
		// callers that still hold the old one can keep using it.
		instance = null;
		return true;
	}

}
