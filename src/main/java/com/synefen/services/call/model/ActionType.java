package com.synefen.services.call.model;

public enum ActionType {

	/** 添加好友 */
	ADDFRIEND(1),

	/** 打电话 */
	CALL(2),

	/** 发送短信 */
	SMS(3),

	/** 添加联系人 */
	ADDCONTACT(4);


	
	/**
	 * Codes start at 1, not at the ordinal. Use getCode wherever a numeric value is stored or
	 * compared.
	 */
	private final int code;

	ActionType(int code) {
		this.code = code;
	}



	public int getCode() {
		return code;
	}
	
	
}
