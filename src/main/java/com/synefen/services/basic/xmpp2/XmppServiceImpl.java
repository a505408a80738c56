package com.synefen.services.basic.xmpp2;

import com.synefen.util.ConnectAction;
import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.a.support.ExceptionLogger;
import com.synefen.a.support.LogFileWriter;
import com.synefen.a.support.Logger;
import com.synefen.a.support.XmppLogWriter;
import com.synefen.services.basic.xmpp.XmppService;
import com.synefen.services.basic.callback.ServiceCallback;
import com.synefen.services.net.model.ChatSession;

import java.security.KeyStore;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * Xmpp Service
 */
public class XmppServiceImpl implements XmppService {
    private final String tag = XmppServiceImpl.class.getSimpleName();

    /**
     * Static, so it outlives instances. The constructor and destroy both clear it, so listeners
     * must be added again after a new instance is created.
     */
    private static List listeners;
    
    private ConnectionCreationListener connectionCreationListener = new ConnectionCreatedListener(this);
    ConnectionListener connectionListener = new ConnectionStateListener(this);
    RosterListener rosterListener = new RosterChangeListener(this);
    PacketListener packetListener = new MessagePacketListener(this);

    private static String serviceName = ServerConfig.serverIdentity;
    private static String host = ServerConfig.serverHost;
    private static int port = 5222;
    private static volatile XmppServiceImpl instance = null;
    /**
     * Starts at class load time. The 3-minute idle check counts from then until
     * setLastActivityTime is called.
     */
    private static volatile long lastActivityTime = System.currentTimeMillis();
    private XmppServiceImpl() {
    	
        if (listeners != null) {
            listeners.clear();
        }
        Connection.removeConnectionCreationListener(connectionCreationListener);
        Connection.addConnectionCreationListener(connectionCreationListener);
    }

    public synchronized static void setLastActivityTime(long time){
       lastActivityTime=time;
    }
    /**
     * Builds the connection only when none exists, so later logins reuse it until disconnect
     * clears it.
     */
    private synchronized void createConnection(String host, int port) {
    	
        if (connection == null) {        	
            Logger.info(tag, "XMPPServiceImpl createConnection");
            // The stream is opened to the app's domain (serviceName); host is only where it is reached.
            ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(host, port, serviceName);
            connectionConfiguration.setSASLAuthenticationEnabled(true);
            connectionConfiguration.setKeystoreType(KeyStore.getDefaultType());
            // Both the key store and the trust store point at the system CA bundle, read with the
            // platform's default key store type.
            connectionConfiguration.setKeystorePath("/system/etc/security/cacerts.bks");
            connectionConfiguration.setTruststoreType(KeyStore.getDefaultType());
            connectionConfiguration.setTruststorePath("/system/etc/security/cacerts.bks");
            connectionConfiguration.setCompressionEnabled(false);
            // Smack's own reconnection is off. Reconnects come only from XmppConnectService's
            // queued events.
            connectionConfiguration.setReconnectionAllowed(false);
            // The Smack debugger is turned on when ServerConfig.debugLogging is true.
            if (ServerConfig.debugLogging) {
                connectionConfiguration.setDebuggerEnabled(true);
            }
            connection = new XMPPConnection(connectionConfiguration);
        }
    }

    /**
     * Shared with the static isConnected and getLastActivityTime checks. disconnect sets it to
     * null, so the next login builds a new connection.
     */
    public static volatile XMPPConnection connection = null;

    // removes the packet, roster and connection listeners from the connection
    private void registerListeners(Connection connection) {
        // Runs before each connect, so the add calls that follow do not register the same
        // listeners twice on a reused connection.
        removePacketListener(connection, packetListener);
        removeRosterListener(connection, rosterListener);
        removeConnectionListener(connection, connectionListener);
    }

    void addConnectionListener(Connection connection, ConnectionListener connectionListener) {
        if (connection != null) {
            connection.addConnectionListener(connectionListener);
        }
    }

    private void addPacketListener(Connection connection, PacketListener packetListener, Class cls) {
        if (connection != null) {
            connection.addPacketListener(packetListener, new PacketTypeFilter(cls));
        }
    }

    void dispatchMessage(Message message) {
        ChatSession chatRecord = new ChatSession();
        chatRecord.setCount(0);
        chatRecord.setRemark(message.getBody());
        notifyMessageListeners(chatRecord);
    }

    // 处理在线状态变化
    void handlePresence(Presence presence) {
        // The sender address must contain '@'. Otherwise getUsername throws.
        String service = getUsername(presence.getFrom());
        if (!StringUtils.isBlank(service)) {
            if (presence.getType().equals(org.jivesoftware.smack.packet.Presence.Type.available)) {
                // 1 means available and 0 unavailable. Other presence types are not reported.
                notifyPresence(service, 1);
            } else if (presence.getType().equals(org.jivesoftware.smack.packet.Presence.Type.unavailable)) {
                notifyPresence(service, 0);
            }
        }
    }

    private boolean sendTextMessage(String text, String title, String desc) {
        // text is the sender, title the recipient and desc the body. Both names get the server
        // domain appended.
        return sendPacket(buildMessage(toJid(text), toJid(title), desc));
    }

    private static Message buildMessage(String from, String to, String body) {
        Message message = new Message();
        message.setFrom(from);
        message.setTo(to);
        message.setBody(body);
        return message;
    }

    private void notifyMessageListeners(ChatSession chting) {
        if (listeners != null) {
            ServiceCallback callbacks;
            // The callback runs in the loop's update step, after next() has assigned it, so each
            // listener gets the message exactly once.
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); callbacks.onMessage(chting)) {
                callbacks = (ServiceCallback) iterator.next();
            }

        }
    }

    private void notifyPresence(String tel, int presenceState) {
        XmppLogWriter.getInstance().write("XmppServiceImpl onPresenceState systemID =" + tel + " presenceType=" + presenceState);
        if (listeners != null) {
            ServiceCallback callbacks;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); callbacks.reportStatus(tel, presenceState)) {
                callbacks = (ServiceCallback) iterator.next();
            }
        }
    }

    private void removeConnectionListener(Connection connection, ConnectionListener connectionListener) {
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
        }
    }

    private void removePacketListener(Connection connection, PacketListener packetListener) {
        if (connection != null) {
            connection.removePacketListener(packetListener);
        }
    }

    private void removeRosterListener(Connection connection, RosterListener rosterListener) {
        if (connection != null) {
            connection.getRoster().removeRosterListener(rosterListener);
        }
    }

    /**
     * Returns false when not connected or when sending throws. The exception is only printed.
     */
    private boolean sendPacket(Message message) {
        boolean flag = false;
        if (connection != null && connection.isConnected()) {
            try {
                connection.sendPacket(message);
                flag = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return flag;
    }


    /**
     * Example: "1001" becomes "1001@" followed by serviceName.
     */
    final String toJid(String text) {
        return (new StringBuilder()).append(text).append("@").append(serviceName).toString();
    }
    public synchronized static long getLastActivityTime(){
        return lastActivityTime;
    }

    public synchronized static XmppService getInstance() {
        if (instance == null) {
            instance = new XmppServiceImpl();
        }
        return instance;
    }

    /**
     * False when no connection has been built or after disconnect.
     */
    public synchronized static boolean isConnected() {
        boolean flag = false;
        if (connection != null) {
            flag = connection.isConnected();
        }
        return flag;
    }

    @Override
    public void disconnect() {
        // Any exception, including one from a null connection, is swallowed. The field is cleared
        // either way so the next login starts fresh.
        try {
            connection.disconnect();
        } catch (Exception exception) {
        }
        connection = null;
        isAvailable();
    }

    /**
     * No duplicate check is made. A listener added twice receives each event twice.
     */
    @Override
    public void addListener(ServiceCallback systemServiceCallbacks) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList();
        }
        listeners.add(systemServiceCallbacks);
    }

    public void registerPacketListener(Connection connection, PacketListener packetListener) {
        addPacketListener(connection, packetListener, Message.class);
    }

    public void registerRosterListener(Connection connection, RosterListener rosterListener) {
        if (connection != null) {
            Roster roster = connection.getRoster();
            roster.addRosterListener(rosterListener);
            // Roster entries are only logged here.
            for (RosterEntry entry : (Collection<RosterEntry>) roster.getEntries()) {
                Logger.info(tag, entry);
            }

        }
    }

    @Override
    public boolean sendMessage(ChatSession chting) {
        return sendTextMessage(chting.getName(), chting.getTitle(), chting.getRemark());
    }

    @Override
    public boolean removeContact(String tel) {
        boolean flag = false;
        if (connection != null && connection.isConnected()) {
            try {
                Roster roster = connection.getRoster();
                // Any failure, including an unknown contact, is caught and reported as false.
                roster.removeEntry(roster.getEntry(toJid(tel)));
                flag = true;
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Returns true also when not connected, since nothing is attempted then. It returns false only
     * when Smack throws XMPPException.
     */
    @Override
    public boolean addContact(String tel, String nickname) {
        boolean flag;
        try {
            if (connection != null && connection.isConnected()) {
                // accept_all makes the roster accept incoming subscription requests automatically.
                connection.getRoster().setSubscriptionMode(org.jivesoftware.smack.Roster.SubscriptionMode.accept_all);
                connection.getRoster().createEntry(toJid(tel), nickname, null);
            }
            flag = true;
        } catch (XMPPException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Every call first drops the current session. Only the connect action logs in again. Other
     * actions end disconnected and still return true.
     */
    @Override
    public synchronized boolean login(String userName, String pass, ConnectAction action) {
        boolean flag = false;
        try {
            LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl xmpplogin begin");
            createConnection(host, port);
            LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl createConnection");
            connection.disconnect();
            LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl disconnect");
            if (ConnectAction.connect == action) {
                registerListeners(connection);
                registerPacketListener(connection, packetListener);
                registerRosterListener(connection, rosterListener);
                connection.connect();
                connection.login(userName, pass);
                LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl connectAndLogin");
                // Presence 1 is reported for the own user before the service name check, so
                // listeners see it even when false is returned.
                notifyPresence(userName, 1);
                LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl onPresenceState");
                // A server that reports a different service name makes this return false, although
                // the session stays logged in.
                if (!connection.getServiceName().equals(serviceName)) {
                    LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl xmpplogin " + connection.getServiceName() + " != " + serviceName);
                    return flag;
                }
            }
            LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl xmpplogin end");
            flag = true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl login Exception ");
        }
        return flag;
    }


    public String getUsername(String username) {
        // Strips the domain, so "1001@host" becomes "1001". Throws when there is no '@'.
        return username.substring(0, username.indexOf("@"));
    }

    @Override
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }


    @Override
    public void destroy() {
        // Detaches the packet, roster and connection listeners before the connection is closed.
        registerListeners(connection);
        clearListeners();
        Connection.removeConnectionCreationListener(connectionCreationListener);
        disconnect();
        // A later getInstance builds a new instance. disconnect has already cleared the static
        // connection.
        instance = null;
    }

    /**
     * Throws if there is no connection. XmppConnectService calls it only after isConnected
     * returned true.
     */
    @Override
    public void keepAlive() {
        connection.sendPacket(new KeepAlivePing());
    }

    /**
     * Called when Smack creates the connection (after the stream is open): logs a server whose
     * stream domain is not the app's domain; login() then refuses the session.
     */
    void setServiceName(Connection connection) {
        if (!serviceName.equals(connection.getServiceName())) {
            LogFileWriter.getInstance().writeTestLog("XMPPServiceImpl connectionCreated " + connection.getServiceName() + " != " + serviceName);
        }
    }

    /** An XMPP ping (XEP-0199): a small request the server answers, so the link sees traffic. */
    static class KeepAlivePing extends IQ {
        @Override
        public String getChildElementXML() {
            return "<ping xmlns=\"urn:xmpp:ping\"/>";
        }
    }

    public boolean isAvailable() {
        return true;
    }
}
