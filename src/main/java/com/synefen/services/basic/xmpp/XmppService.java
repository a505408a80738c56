package com.synefen.services.basic.xmpp;

import com.synefen.util.ConnectAction;
import com.synefen.services.basic.callback.ServiceCallback;
import com.synefen.services.net.model.ChatSession;

/**
 * Operations on the single XMPP connection. Contacts are passed as bare user names and turned into
 * JIDs by the implementation.
 */
public abstract interface XmppService {

    /**
     * Returns true on success. The action decides whether a login is attempted at all.
     */
    public abstract boolean login(String userName, String pass,
                                  ConnectAction action);

    boolean removeContact(String tel);

    public abstract boolean sendMessage(ChatSession session);

    // 添加监听者以完成联系人或系统状态更新
    public abstract void addListener(ServiceCallback callback);

    public abstract void clearListeners();

    public abstract void disconnect();

    void keepAlive();

    public abstract boolean addContact(String username, String alias);

    public abstract void destroy();
}
