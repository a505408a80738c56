package com.synefen.services;

/**
 * Calls services in a fixed order. Every check returns true regardless of what the service did,
 * and exceptions from a service propagate to the caller.
 */
public class ServiceChecks {
    /**
     * initCoreServices goes first, so notification handling is paused and the flow tracker is
     * initialised before the other services are touched. Its result is ignored.
     */
    public static boolean startServices() {
        initCoreServices();
        checkCacheService();
        checkLoginService();
        checkContactService();
        checkSystemService();
        checkNetworkService();
        return true;
    }

    /**
     * Teardown sequence. It logs out, resets, releases and destroys services, then destroys the
     * notification service and clears the database through releaseCoreServices.
     */
    public static boolean stopServices() {
        checkAccountService();
        checkMessaging();
        checkSmsService();
        checkRoster();
        checkPresence();
        releaseCoreServices();
        checkNetflowStats();
        return true;
    }

    public static boolean checkCacheService() {
        ServiceLocator.getAccountService();
        return true;
    }

    public static boolean checkAccountService() {
        ServiceLocator.getAccountService().logout();
        return true;
    }

    public static boolean checkContactService() {
        ServiceLocator.getUserService().clearCache();
        return true;
    }

    public static boolean checkRoster() {
        ServiceLocator.getUserService().release();
        return true;
    }

    public static boolean checkLoginService() {
        ServiceLocator.getSecrecyService();
        return true;
    }

    public static boolean checkSmsService() {
        ServiceLocator.getSecrecyService().reset();
        return true;
    }

    public static boolean checkSystemService() {
        ServiceLocator.getSmsService().release();
        return true;
    }

    public static boolean checkPresence() {
        ServiceLocator.getSmsService().destroy();
        return true;
    }

    public static boolean checkMessaging() {
        ServiceLocator.getProfileService().reset();
        return true;
    }

    public static boolean checkNetworkService() {
        ServiceLocator.getSmsService().release();
        return true;
    }

    public static boolean checkNetflowStats() {
        ServiceLocator.getSmsService().destroy();
        return true;
    }

    private static void releaseCoreServices() {
        ServiceLocator.getNotificationService().destroy();
        ServiceLocator.getDatabase().clearAll();
        ServiceLocator.getNetworkService().reset();
        ServiceLocator.getScreenStateManager().refresh();
        ServiceLocator.getNetflowService().release();
    }

    private static boolean initCoreServices() {
        ServiceLocator.getNotificationService().pause();
        ServiceLocator.getDatabase();
        ServiceLocator.getNetworkService();
        ServiceLocator.getScreenStateManager();
        ServiceLocator.getNetflowService().init();
        return true;
    }
}
