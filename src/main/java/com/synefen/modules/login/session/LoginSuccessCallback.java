/*
 * Wraps a caller's LoginCallback. When the code is "0" it starts the notification upload timer,
 * saves the password in preferences and starts the call login with getData(), which
 * parseLoginResult fills from "accountId". Every result is then forwarded, so the delegate must be
 * non-null.
 */
package com.synefen.modules.login.session;

import com.synefen.a.prefs.PreferenceStore;
import com.synefen.modules.login.model.LoginResult;
import com.synefen.services.ServiceLocator;

class LoginSuccessCallback implements LoginCallback {
	final LoginManager manager;

	final String password;

	final LoginCallback delegate;

	LoginSuccessCallback(LoginManager manager, String password,
			LoginCallback delegate) {
		this.manager = manager;
		this.password = password;
		this.delegate = delegate;
	}

	@Override
	public void onResult(LoginResult response) {
		if ("0".equals(response.getCode())) {

			ServiceLocator.getNotificationService().startUploadTimer();

			PreferenceStore.putString("self_xmppp_old_pwd",
					password);
			LoginManager.getInstance().startCallLogin(response.getData(),
					password);
		}

		delegate.onResult(response);

	}
}
