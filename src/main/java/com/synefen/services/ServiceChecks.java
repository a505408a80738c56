package com.synefen.services;

/**
 * Calls services in a fixed order. Every check returns true regardless of what the service did,
 * and exceptions from a service propagate to the caller.
 */
public class ServiceChecks {
    /**
     * runInitChecks goes first, so notification handling is paused and the flow tracker is
     * initialised before the other services are touched. Its result is ignored.
     */
    public static boolean runStartupChecks() {
        runInitChecks();
        checkCacheService();
        checkLoginService();
        checkContactService();
        checkSystemService();
        checkNetworkService();
        return true;
    }

    /**
     * Teardown sequence. It logs out, resets, releases and destroys services, then resumes
     * notifications and clears the database through runNotifyChecks.
     */
    public static boolean runSyncChecks() {
        checkAccountService();
        checkMessaging();
        checkSmsService();
        checkRoster();
        checkPresence();
        runNotifyChecks();
        checkNetflowStats();
        return true;
    }

    public static boolean checkCacheService() {
        ServiceLocator.getCacheService();
        return true;
    }

    public static boolean checkAccountService() {
        ServiceLocator.getCacheService().logout();
        return true;
    }

    public static boolean checkContactService() {
        ServiceLocator.getContactService().clearCache();
        return true;
    }

    public static boolean checkRoster() {
        ServiceLocator.getContactService().release();
        return true;
    }

    public static boolean checkLoginService() {
        ServiceLocator.getXmppService();
        return true;
    }

    public static boolean checkSmsService() {
        ServiceLocator.getXmppService().reset();
        return true;
    }

    public static boolean checkSystemService() {
        ServiceLocator.getSyncService().release();
        return true;
    }

    public static boolean checkPresence() {
        ServiceLocator.getSyncService().destroy();
        return true;
    }

    public static boolean checkMessaging() {
        ServiceLocator.getSmsService().reset();
        return true;
    }

    public static boolean checkNetworkService() {
        ServiceLocator.getSyncService().release();
        return true;
    }

    public static boolean checkNetflowStats() {
        ServiceLocator.getSyncService().destroy();
        return true;
    }

    private static void runNotifyChecks() {
        ServiceLocator.getAccountService().destroy();
        ServiceLocator.getDatabase().clearAll();
        ServiceLocator.getSystemService().reset();
        ServiceLocator.getDeviceService().refresh();
        ServiceLocator.getNetflowService().release();
    }

    private static boolean runInitChecks() {
        ServiceLocator.getAccountService().pause();
        ServiceLocator.getDatabase();
        ServiceLocator.getSystemService();
        ServiceLocator.getDeviceService();
        ServiceLocator.getNetflowService().init();
        return true;
    }
}
