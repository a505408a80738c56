package com.synefen.services.basic.xmpp2;

import com.synefen.AppState;
import com.synefen.util.ConnectAction;
import com.synefen.util.StringUtils;
import com.synefen.util.WakeLockManager;
import com.synefen.a.support.BlockLog;
import com.synefen.services.ServiceLocator;

/**
 * Worker started by onXmppTask. It runs one login call with the given action, which either
 * connects or only tears the session down.
 */
class XmppTaskRunner implements Runnable {
    final XmppConnectService owner;
    final ConnectAction actionType;

    XmppTaskRunner(XmppConnectService xmppconnectservice, ConnectAction xmppactiontype) {
        super();
        owner = xmppconnectservice;
        actionType = xmppactiontype;
    }

    @Override
    public void run() {
        // 如果当前用户为NULL 直接重置线程状态 取消登陆
        if (AppState.getInstance().loadUser()!=null&&AppState.getInstance().getContext()!=null) {
            WakeLockManager.getInstance(AppState.getInstance().getContext()).acquire();
            BlockLog.logPower("XMPPManager onXMPPTask thread acquire");
            // Releases onXmppTask, which is waiting for this value. The else branch sets it too,
            // so the wait also ends when there is no user or context.
            XmppConnectService.setThreadState(1);
            // The XMPP user is the systemId, the name chat messages and roster entries carry.
            String user = AppState.getInstance().loadUser().getSystemId();
            String pass = AppState.getInstance().loadUser().getLoginPwd();
            // 用户名或密码为空时不登陆
            if (!StringUtils.isBlank(user) && !StringUtils.isBlank(pass)) {
                // lastAction is recorded before the login, so resolveActionType sees it even when
                // the login fails.
                owner.lastAction = actionType;
                owner.connected = ServiceLocator.getXmppService().login(user, pass, actionType);
            }
            BlockLog.logPower("XMPPManager onXMPPTask thread release");
            WakeLockManager.getInstance(AppState.getInstance().getContext()).release();
        } else {
            XmppConnectService.setThreadState(1);
        }
        // Clears the shared handle so the next event can start a new worker.
        XmppConnectService.xmppThread = null;
    }
}
