/*
 * Holds the settings a request is built from: the target URL, the NameValuePair list, and the
 * number of attempts RequestSender makes, which is three unless changed.
 */
package com.synefen.http;

import java.util.List;

public class RequestConfig {
	private int timeout;
	private String url;
	private List params;
	private int pageSize;
	/**
	 * A value of zero or less makes RequestSender's send methods return an empty string without
	 * sending anything.
	 */
	private int retryCount = 3;

	public String getUrl() {
		return url;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(List params) {
		this.params = params;
	}

	public List getParams() {
		return this.params;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

}
