package com.synefen.services.basic.xmpp2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synefen.util.ServerConfig;
import com.synefen.a.session.SessionRegistry;
import com.synefen.a.support.LogFileWriter;

import java.util.List;

/**
 * Handles the broadcast sent by writeTask. onXmppTask blocks this receiver's thread until the
 * worker has started.
 */
class ConnectionEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.synefen.action.xmpp_event")) {
            // The value is -1 when the extra is missing. It is passed to checkTime only for
            // logging.
            int eventType = intent.getIntExtra(ServerConfig.xmppEventAction, -1);
            // Throttled events leave their records in the registry for a later event.
            if (XmppConnectService.getInstance().checkTime(eventType)) {
                List actions = SessionRegistry.getInstance().getRecords();
                LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl onReceive readTaskStack ");
                // Guards onXmppTask, which reads the last element of the list.
                if (actions.size() > 0) {
                    LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl onReceive actions.size():" + actions.size());
                    owner.onXmppTask(actions);
                }
            }
        }
    }

    final XmppConnectService owner;

    ConnectionEventReceiver(XmppConnectService xmppconnectservice) {
        super();
        owner = xmppconnectservice;
    }
}
