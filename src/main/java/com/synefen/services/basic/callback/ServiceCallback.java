package com.synefen.services.basic.callback;

import com.synefen.services.net.model.ChatSession;

public interface ServiceCallback {

	/**
	 * 报告状态
	 * @param keyResult 执行的业务
	 * @param status 状态
	 */
	void reportStatus(String keyResult, int status);
	
	/**
	 * 通知会话已更新
	 * @param session
	 */
	void onMessage(ChatSession session);
}
