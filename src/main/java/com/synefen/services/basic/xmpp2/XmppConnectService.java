package com.synefen.services.basic.xmpp2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.synefen.AppState;
import com.synefen.util.ConnectAction;
import com.synefen.util.ServerConfig;
import com.synefen.util.WakeLockManager;
import com.synefen.util.XmppEventType;
import com.synefen.a.session.SessionRecord;
import com.synefen.a.session.SessionRegistry;
import com.synefen.a.support.BlockLog;
import com.synefen.a.support.LogFileWriter;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.xmpp.XmppManager;

import java.util.List;

/**
 * Singleton that turns queued SessionRecords into connect or disconnect work. writeTask queues a
 * record in SessionRegistry and broadcasts it. ConnectionEventReceiver throttles the broadcasts,
 * then onXmppTask runs at most one XmppTaskRunner thread at a time.
 */
public class XmppConnectService implements XmppManager {
    private static XmppConnectService instance = null;
    /**
     * Handshake flag. XmppTaskRunner sets it to 1 once started, onXmppTask waits for that value
     * and then puts it back to 0.
     */
    private static volatile int threadState=0;
    /**
     * lastCheckTime and actionCount are the throttle state for checkTime. sendKeepAlive resets
     * both.
     */
    private long lastCheckTime = 0;
    private int actionCount = 0;
    static Thread xmppThread = null;
    boolean connected = false;
    ConnectAction lastAction = null;
    BroadcastReceiver receiver = new ConnectionEventReceiver(this);

    /**
     * The receiver is registered only if a context exists when the singleton is first built.
     * Without one, broadcasts from writeTask are never handled by this instance.
     */
    private XmppConnectService() {
        if (AppState.getInstance().getContext() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.synefen.action.xmpp_event");
            AppState.getInstance().getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Decides the action from the newest record's event type and from lastAction. Event values
     * other than 0, 1 and 2 yield noaction.
     */
    private ConnectAction resolveActionType(SessionRecord session, List actions) {
        LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType time:" + session.getTimestamp() + " action:" + session.getPayload() + " event:" + session.getStatus());
        ConnectAction xmppActionType = ConnectAction.noaction;
        switch (session.getStatus().getValue()) {
            // Disconnect unless the last action run was already a disconnect.
            case 0:
                if (ConnectAction.disconnect != lastAction) {
                    xmppActionType = ConnectAction.disconnect;
                    LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType case 0 return XMPPActionType.disconnect");
                }
                break;
            // Connect after a disconnect, or whenever the last login did not succeed.
            case 1:
                if (ConnectAction.disconnect == lastAction || !connected) {
                    xmppActionType = ConnectAction.connect;
                    LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType case 1 return XMPPActionType.connect");
                }

                break;
            // Health check: reconnect when the link is down or idle too long, unless a disconnect
            // was requested just before.
            case 2:
                if (!XmppServiceImpl.isConnected()) {
                    // actions.size() - 2 is the record queued just before the newest one, so it
                    // exists only when there is more than one record.
                    if (actions.size() > 1) {
                        SessionRecord lastTask = (SessionRecord) actions.get(actions.size() - 2);
                        if (lastTask.getPayload() != ConnectAction.disconnect) {
                            LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType case 2 isConnected()==false return 1 connect");
                            xmppActionType = ConnectAction.connect;
                        }
                    } else {
                        // With a single record, reconnect only if the last action run was connect,
                        // so an explicit disconnect is not undone.
                        if (lastAction != null && ConnectAction.connect == lastAction) {
                            xmppActionType = ConnectAction.connect;
                            LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType case 2 isConnected()==false return 2 connect");
                        }
                    }
                } else {
                    long lastActivityTime = XmppServiceImpl.getLastActivityTime();
                    // 180000 ms is 3 minutes without activity. That counts as stale even though
                    // the socket reports connected.
                    if ((System.currentTimeMillis() - lastActivityTime) >= 180000) {
                        if (actions.size() > 1) {
                            SessionRecord lastTask = (SessionRecord) actions.get(actions.size() - 2);
                            if (lastTask.getPayload() != ConnectAction.disconnect) {
                                xmppActionType = ConnectAction.connect;
                                LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType case 2 isConnected()==true return 1 connect");
                            }
                        } else {
                            if (ConnectAction.connect == lastAction) {
                                xmppActionType = ConnectAction.connect;
                                LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType case 2 isConnected()==true return 2 connect");
                            }
                        }
                    } else {
                        // The connection is fresh, so only a disconnect request right before the
                        // newest record leads to an action.
                        if (actions.size() > 1) {
                            SessionRecord lastTask = (SessionRecord) actions.get(actions.size() - 2);
                            if (lastTask.getPayload() == ConnectAction.disconnect) {
                                xmppActionType = ConnectAction.disconnect;
                                LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl getXMPPActionType case 2 isConnected()==true return 3 disconnect");
                            }
                        }
                    }
                }
                break;
        }
        return xmppActionType;
    }


    public synchronized static XmppConnectService getInstance() {
        if (instance == null) {
            instance = new XmppConnectService();
        }
        return instance;
    }
    static synchronized void setThreadState(int threadstate){
        threadState=threadstate;
    }
    private synchronized static int getThreadState(){
       return threadState;
    }
    /**
     * Throttles handled events. The first call since a reset passes. The second passes only 10 s
     * after it, and the third only 30 s after the second. All later calls fail until sendKeepAlive
     * resets the counters. Example: events at 0, 4, 12, 20 and 45 s give pass, fail, pass, fail,
     * pass.
     */
    final synchronized boolean checkTime(int eventType) {
        boolean tag = true;
        long currentTime = System.currentTimeMillis();
        if (lastCheckTime == 0) {
            LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl checkTime  actionCount:" + actionCount);
            actionCount++;
            lastCheckTime = currentTime;
        } else {
            long timeLength = currentTime - lastCheckTime;
            LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl checkTime timeLength:" + timeLength + " actionCount:" + actionCount + " event:" + eventType);
            switch (actionCount) {
                case 1:
                    if (timeLength >= 10000) {
                        tag = true;
                        actionCount++;
                        lastCheckTime = currentTime;
                    } else {
                        tag = false;
                    }
                    break;
                case 2:
                    if (timeLength >= 30000) {
                        tag = true;
                        actionCount++;
                        lastCheckTime = currentTime;
                    } else {
                        tag = false;
                    }
                    break;
                default:
                    tag = false;
                    break;
            }
        }
        return tag;
    }

    /**
     * Resetting the throttle before queuing lets the keep-alive record pass checkTime.
     */
    @Override
    public void sendKeepAlive() {
        synchronized (this) {
            lastCheckTime = 0;
            actionCount = 0;
        }
        // keepAlive dereferences the connection, so it is sent only while connected.
        if (XmppServiceImpl.isConnected()) {
            ServiceLocator.getXmppService().keepAlive();
        }
        LogFileWriter.getInstance().writeTestLog("XMPPManager sendKeepALive");
        SessionRecord session = new SessionRecord();
        session.setPayload(ConnectAction.noaction);
        session.setStatus(XmppEventType.keepalive);
        session.setTimestamp(System.currentTimeMillis());
        // The record carries noaction. resolveActionType decides from its keepalive event whether
        // a reconnect is needed.
        getInstance().writeTask(session);
    }

    /**
     * Queues the record and broadcasts its event type under a wake lock. Without a context, the
     * record is neither queued nor broadcast.
     */
    @Override
    public void writeTask(SessionRecord action) {
        LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl writeXmppTaskStack begin time:" + action.getTimestamp());
        if (AppState.getInstance().getContext() != null) {
            WakeLockManager.getInstance(AppState.getInstance().getContext()).acquire();
            BlockLog.logPower("XMPPConnectServiceImpl writeTaskStack acquire");
            LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl writeTaskStack actionType:" + action.getPayload().getValue() + " currentTime:" + action.getTimestamp());
            // The record is queued before broadcasting so the receiver finds it when it reads the
            // registry.
            SessionRegistry.getInstance().add(action);
            Intent intent = new Intent();
            intent.setAction("com.synefen.action.xmpp_event");
            intent.putExtra(ServerConfig.xmppEventAction, action.getStatus().getValue());
            AppState.getInstance().getContext().sendBroadcast(intent);
            BlockLog.logPower("XMPPConnectServiceImpl writeTaskStack release");
            WakeLockManager.getInstance(AppState.getInstance().getContext()).release();
        }
        LogFileWriter.getInstance().writeTestLog("XMPPConnectServiceImpl writeXmppTaskStack end time:" + action.getTimestamp());
    }

    /**
     * The newest record decides the action. The list must not be empty, because its last element
     * is read.
     */
    public synchronized void onXmppTask(List actions) {
        int size = actions.size();
        SessionRecord lastTask = (SessionRecord) (actions.get(size - 1));
        ConnectAction actionType = resolveActionType(lastTask, actions);
        LogFileWriter.getInstance().writeTestLog("XMPPManager onXMPPTask actionType:" + actionType.getValue() + " currentTime:" + lastTask.getTimestamp());
        if (actionType != ConnectAction.noaction) {
            // While a worker is running, the new request only gets logged. Its records stay queued
            // for a later event.
            if (xmppThread != null && xmppThread.isAlive()) {
                LogFileWriter.getInstance().writeTestLog("XMPPManager onXMPPTask xmppThread alive");
            } else {
                // The queue is cleared before the worker starts, so the records just acted on are
                // not acted on again.
                SessionRegistry.getInstance().clear();
                xmppThread = new Thread(new XmppTaskRunner(this, actionType));
                xmppThread.start();
                // Blocks until the worker sets the state to 1, which it does on both of its paths.
                // Interruptions are ignored and the wait continues.
                while (getThreadState()!=1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {

                    }
                }
                setThreadState(0);
            }
        } else {
            // A keep-alive that needs no action is dropped from the queue. Other noaction records
            // stay.
            if (lastTask.getStatus() == XmppEventType.keepalive) {
                SessionRegistry.getInstance().clear();
            }
        }
    }

}
