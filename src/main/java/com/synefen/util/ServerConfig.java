/*
 * Holds server hosts and endpoint URLs. It chooses between a release set and a test set once, at
 * class initialization, from releaseServersAtLoad. Static fields initialize top to bottom, so each
 * computed final reads only fields declared above it and relies on that order. Every endpoint URL
 * appends a path to serverBaseUrl.
 */
package com.synefen.util;

public class ServerConfig {
    /**
     * Changing this at runtime affects only code that reads it directly; the final fields below
     * already used the load-time value.
     */
    public static boolean releaseServers = true;

    /**
     * Read once at class initialization, so later writes to releaseServers never change the final
     * values below.
     */
    private static boolean releaseServersAtLoad = releaseServers;

    public static boolean secondaryEnabled = true;

    public static final String dnsHost = (releaseServersAtLoad ? "dns.chatserver.example" : "testdns.chatserver.example");

    public static String serverIpPrimary = "203.0.113.57";
    /**
     * The system property overrides the default host only if it is set before the class loads,
     * since the finals below copy the value then.
     */
    public static String serverHostPrimary = System.getProperty("synefen.server", "www.chatserver.example");

    public static String serverIdTest = "nu-c-001";
    /**
     * Test set: serverIdentity and serverHost use these when releaseServersAtLoad is false.
     */
    public static String serverIpTest = "203.0.113.56";

    /**
     * This holds an IP when releaseServersAtLoad is true and an id string otherwise, so callers can't rely on
     * its format.
     */
    public static final String serverIdentity = (releaseServersAtLoad ? serverIpPrimary : serverIdTest);

    public static final String serverHost = (releaseServersAtLoad ? serverHostPrimary : serverIpTest);

    public static final String serverBaseUrl = (releaseServersAtLoad ? "http://" + serverHostPrimary
            + "/server-xmpp" : "http://" + serverIpTest + ":8088/server-xmpp");

    public static final String registerUrl = serverBaseUrl + "/register";

    public static final String addressBookUrl = serverBaseUrl + "/AddressBook";

    public static final String simplenessRegisterUrl = serverBaseUrl + "/SimplenessRegister";

    public static final String registerByPhoneUrl = serverBaseUrl + "/RegisterByPhoneNum";

    public static final String checkNumUrl = serverBaseUrl + "/CheckNum";

    public static final String checkNumForPasswordUrl = serverBaseUrl + "/CheckNumForPassword";

    public static final String friendUrl = serverBaseUrl + "/Friend";

    public static final String groupUrl = serverBaseUrl + "/Group";

    public static final String loginUrl = serverBaseUrl + "/Login";

    public static final String systemConfigUrl = serverBaseUrl + "/SystemConfig";

    public static final String shareUrl = serverBaseUrl + "/Share";

    public static final String commentUrl = serverBaseUrl + "/Comment";

    public static final String messageUrl = serverBaseUrl + "/Message";

    public static final String transpondUrl = serverBaseUrl + "/Transpond";

    public static final String inviteUrl = serverBaseUrl + "/Invite";

    public static final String phoneLogUrl = serverBaseUrl + "/PhoneLog";

    public static final String userUrl = serverBaseUrl + "/User";

    public static final String strangerUrl = serverBaseUrl + "/Stranger";

    public static final String userMemoUrl = serverBaseUrl + "/UserMemo";

    public static final String networkStatusUrl = serverBaseUrl + "/NetworkStatus";

    public static final String onlineCheckUrl = serverBaseUrl + "/OnlineCheck";

    public static final String logoutUrl = serverBaseUrl + "/Logout";

    public static final String uploadFileUrl = serverBaseUrl + "/UploadFile";

    public static final String versionUrl = serverBaseUrl + "/Version";

    /**
     * Same value as serverBaseUrl.
     */
    public static final String serverUrl = serverBaseUrl;

    public static String appNamespace = "http://schemas.android.com/apk/res/com.synefen";


    /**
     * Computed once when the class loads from the initial releaseServers. It does not follow later
     * changes.
     */
    public static boolean debugLogging = !releaseServers;

    public static boolean analyticsEnabled = false;

    public static boolean keepAliveEnabled = true;

    public static String xmppEventAction = "xmpp_event";
}
