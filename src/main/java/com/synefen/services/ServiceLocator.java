package com.synefen.services;

import com.synefen.services.account.AccountService;
import com.synefen.services.account.impl.AccountServiceImpl;
import com.synefen.services.basic.db.DataAccess;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.basic.xmpp.XmppManager;
import com.synefen.services.basic.xmpp.XmppService;
import com.synefen.services.basic.xmpp2.XmppConnectService;
import com.synefen.services.basic.xmpp2.XmppServiceImpl;
import com.synefen.services.secrecy.SecrecyService;
import com.synefen.services.secrecy.impl.SecrecyServiceImpl;
import com.synefen.services.sms.SmsService;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.user2.UserService;
import com.synefen.services.user.impl2.UserServiceImpl;
import com.synefen.services.system.AlarmScheduler;
import com.synefen.services.system.ChannelController;
import com.synefen.services.system.Listener;
import com.synefen.services.system.Refreshable;
import com.synefen.services.system.Scheduler;
import com.synefen.services.system.ServiceHandler;
import com.synefen.services.system.impl.DateChangeMonitor;
import com.synefen.services.system.impl.NetworkServiceImpl;
import com.synefen.services.system.impl.NotificationServiceImpl;
import com.synefen.services.system.impl.ScreenStateManager;
import com.synefen.services.system.netflow.FlowManager;
import com.synefen.services.system.netflow.FlowTracker;

/**
 * Static access points for the service singletons. Each getter returns the shared instance from
 * the named implementation's getInstance. Each getter is named for the service it returns.
 */
public class ServiceLocator {
    public static AccountService getAccountService() {
        return AccountServiceImpl.getInstance();
    }

    public static SecrecyService getSecrecyService() {
        return SecrecyServiceImpl.getInstance();
    }

    public static SmsService getSmsService() {
        return SmsServiceImpl.getInstance();
    }

    public static UserService getUserService() {
        return UserServiceImpl.getInstance();
    }

    public static ServiceHandler getNotificationService() {
        return NotificationServiceImpl.getInstance();
    }

    public static DataAccess getDatabase() {
        return AvatarStore.getInstance();
    }

    public static XmppService getXmppService() {
        return XmppServiceImpl.getInstance();
    }

    /**
     * Returns the UserService from the com.synefen.services.user package, a different type from
     * the user2 UserService that getUserService returns.
     */
    public static com.synefen.services.user.UserService getProfileService() {
        return com.synefen.services.user.impl.UserServiceImpl.getInstance();
    }

    public static ChannelController getNetworkService() {
        return NetworkServiceImpl.getInstance();
    }

    public static Listener getDateChangeMonitor() {
        return DateChangeMonitor.getInstance();
    }

    public static Refreshable getScreenStateManager() {
        return ScreenStateManager.getInstance();
    }

    public static Scheduler getKeepAliveScheduler() {
        return AlarmScheduler.getInstance();
    }

    public static FlowTracker getNetflowService() {
        return FlowManager.getInstance();
    }
    
    /**
     * Returns the XmppManager that queues connect and disconnect work. getXmppService returns the
     * XmppService that holds the Smack connection.
     */
    public static XmppManager getXmppManager(){
    	return XmppConnectService.getInstance();
    }
}
