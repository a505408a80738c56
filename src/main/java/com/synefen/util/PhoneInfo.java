/*
 * Reads SIM, telephony, build and package details for the app. Telephony and package lookups go
 * through appContext, which is taken once from AppState when the class initializes, so later
 * context changes are not seen. getOperatorType builds on getImsi, which in turn requires
 * isSimReady, and maps the IMSI prefix to a small code.
 */
package com.synefen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.synefen.AppState;
import com.synefen.a.support.Logger;

public class PhoneInfo {
    private static final String logTag = PhoneInfo.class.getSimpleName();

    /**
     * Prefix strings matched with startsWith against the IMSI: four map to type 1, two to type 2
     * and two to type 3.
     */
    private static String cmccMncMain = "46000";
    private static String cmccMncSecond = "46002";
    private static String cmccMncThird = "46007";
    private static String cmccMncFourth = "46020";
    private static String unicomMncMain = "46001";
    private static String unicomMncSecond = "46006";
    private static String telecomMncMain = "46003";
    private static String telecomMncSecond = "46005";

    private static Context appContext = AppState.getInstance().getContext();

    // 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom
    public static int getOperatorType() {
        String imsi = getImsi();
        Logger.error(logTag, "imsi " + imsi);
        int operatorType = 0;
        // No SIM or an empty IMSI yields 0. StringUtils.isBlank also treats the literal "null" as
        // blank.
        if (StringUtils.isBlank(imsi)) {
            return operatorType;
        }

        // Groups are tried in order, and an IMSI that matches none stays 0.
        if (imsi.startsWith(cmccMncMain) || imsi.startsWith(cmccMncSecond)
                || imsi.startsWith(cmccMncThird) || imsi.startsWith(cmccMncFourth)) {
            operatorType = 1;
        } else if (imsi.startsWith(unicomMncMain) || imsi.startsWith(unicomMncSecond)) {
            operatorType = 2;
        } else if (imsi.startsWith(telecomMncMain) || imsi.startsWith(telecomMncSecond)) {
            operatorType = 3;
        }

        return operatorType;
    }

    public static boolean isSimReady() {
        // Any state other than ready, such as absent or locked, counts as not ready.
        int simState = getTelephonyManager().getSimState();
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public static String getImsi() {

        if (isSimReady()) {
            return getTelephonyManager().getSubscriberId();
        }

        // Empty rather than null, so getOperatorType's blank check returns 0.
        return "";
    }

    public static String getPhoneNumber() {
        String number = getTelephonyManager().getLine1Number();
        // normalizePhone strips dashes, a leading plus and a leading 86, so +86-12345 becomes
        // 12345. A blank number becomes empty.
        return StringUtils.normalizePhone(number);
    }

    public static String getDeviceId() {
        return getTelephonyManager().getDeviceId();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName() {
        try {

            return getPackageInfo().versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // Fallbacks when the package lookup fails: "0" here and 0 for the version code.
            return "0";
        }
    }

    public static int getAppVersionCode() {
        try {

            return getPackageInfo().versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Flag 0 requests no extra package details.
     */
    private static PackageInfo getPackageInfo() throws NameNotFoundException {
        return appContext.getPackageManager().getPackageInfo(
                appContext.getPackageName(), 0);
    }
}
