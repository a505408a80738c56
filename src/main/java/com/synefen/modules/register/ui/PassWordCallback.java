/*
 * Receives the password-login result and passes it to the password activity's handler after
 * closing the progress dialog. Code "0" saves the model's tag under a preference key and sends 3.
 * Any other code sends 4 with the server message under "error", the key that PassWordHandler's
 * case 4 reads.
 */
package com.synefen.modules.register.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.login.model.LoginResult;
import com.synefen.modules.login.session.LoginCallback;
import com.synefen.a.prefs.PreferenceStore;

class PassWordCallback implements LoginCallback {
    final PassWordHandler handler;

    PassWordCallback(PassWordHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(LoginResult loginModel) {
        // There is no null check here, so a progress dialog must already exist when the login call
        // returns.
        handler.activity.progressDialog.dismiss();
        if ("0".equals(loginModel.getCode())) {
            PreferenceStore.putString("self_xmppp_old_pwd", handler.activity.model.getTag());
            handler.activity.handler.sendEmptyMessage(3);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("error", loginModel.getMessage());
            Message message = new Message();
            message.setData(bundle);
            message.what = 4;
            handler.activity.handler.sendMessage(message);
        }
    }
}
