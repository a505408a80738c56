package com.synefen.util;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Determine if a string is null or empty.
     *
     * @param str string to check
     * @return boolean
     */
    public static boolean isBlank(String str) {
        // Whitespace-only text and the literal text "null" also count as blank.
        return (str == null || "".equals(str) || str.trim().length() == 0 || "null".equals(str));
    }

    /**
     * Requires at least 6 characters, all ASCII letters or digits. Null input throws.
     */
    public static boolean isAlphanumeric(String str) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,}");
        return pattern.matcher(str).matches();
    }

    /**
     * Checks whether the string, with dashes removed, is a mobile number.
     */
    public static boolean isValidPhone(String phoneStr) {
        if (!StringUtils.isBlank(phoneStr)) {
            return isMobileNumber(phoneStr.replaceAll("-", ""));
        }
        return false;
    }

    /**
     * Removes dashes, then a leading + and a leading 86. For example, "+86-138-0000-0000" gives
     * "13800000000". Blank input returns "".
     */
    public static String normalizePhone(String phone) {
        String phonenum = "";
        if (StringUtils.isBlank(phone)) return phonenum;

        phonenum = phone.replaceAll("-", "");

        if (phone.startsWith("+")) {
            phonenum = phonenum.substring(1, phonenum.length());
        }

        if (phonenum.startsWith("86")) {
            phonenum = phonenum.substring(2, phonenum.length());
        }

        return phonenum;
    }

    /**
     * 验证是否是Mobile号
     *
     * @param phoneStr 手机号码字符串.
     * @return true 是Mobile POSPhone False 不是Mobile号码
     */
    private static boolean isMobileNumber(String phoneStr) {
        // The whole string must be 11 digits starting with 1.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        return pattern.matcher(phoneStr).matches();
    }
}
