/*
 * Receives a login outcome; LoginRunnable invokes it on its worker thread.
 */
package com.synefen.modules.login.session;

import com.synefen.modules.login.model.LoginResult;

public interface LoginCallback {

	void onResult(LoginResult result);

}
