/*
 * Reduces a phone number to its digits, and trims a longer number to its last 11 digits when that
 * tail starts with 1.
 */
package com.synefen.util;

public class PhoneNumberNormalizer {
    public static String normalize(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }

        phoneNumber = filterDigits(phoneNumber);
        int len = phoneNumber.length();
        if (len > 11) {
            // E.g. +86 100-0000-0000 gives 13 digits whose 11-digit tail starts with 1, so
            // 10000000000 remains. If that digit is not 1, all digits are kept.
            if (phoneNumber.charAt(len - 11) == '1') {
                phoneNumber = phoneNumber.substring(len - 11);
            }
        }

        return phoneNumber;
    }

    private static String filterDigits(String phone) {
        int len = phone.length();
        String str = "";
        char c;
        for (int i = 0; i < len; i++) {
            c = phone.charAt(i);
            if (c <= '9' && c >= '0') {
                str += c;
            }
        }

        return str;
    }
}
