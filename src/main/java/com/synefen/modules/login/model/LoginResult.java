/*
 * Holds one login reply as plain string fields. Only code, message and data have getters, so the
 * other fields are set but never read back through this type. The login callbacks treat a code of
 * "0" as success and pass message on as the failure text.
 */
package com.synefen.modules.login.model;

public class LoginResult {

	private String token;
	private String data;
	private String time;
	private String nick;
	private String detail;
	private String extra;
	/**
	 * Compared with the literal "0" by the callbacks. Any other value, including null, counts as a
	 * failed login.
	 */
	private String code;
	/**
	 * Sent under the bundle key "error" when the login fails, and becomes the text of the failure
	 * dialog.
	 */
	private String message;
	private String flag;
	private String ext;
	private String region;
	private String phone;
	private String email;
	private String uid;

	public String getMessage() {
		return message;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getData() {
		return data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
