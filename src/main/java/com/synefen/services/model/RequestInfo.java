package com.synefen.services.model;

/**
 * A contact row as modules.user.model.UserInfo.toFriendRecord() builds it; ValuesMapper.contactToValues
 * writes it (UserID <- path, account_id <- url, nick_name <- label, contact_type <- index,
 * synefen_type <- count, or 1 when detail names the current user).
 */
public class RequestInfo {

	private String path;
	private String url;
	private String label;
	private String detail;
	private int index;
	private int count;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
