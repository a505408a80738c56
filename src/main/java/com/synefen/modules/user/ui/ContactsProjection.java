/*
 * Column list for friends queries. Order matters because ContactsQueryHandler reads the phone
 * number at index 3 and the nick name at index 4.
 */
package com.synefen.modules.user.ui;

public final class ContactsProjection {

    public final static String[] projection = { "_id", // 0
    "user_id", // 1
    "display_name", // 2
    "phone_number", // 3
    "nick_name", // 4
    "account_id", // 5
    "memo", // 6
    "birthday", // 7
    "sex", // 8
    "city", "system_id", "online",
            "net_stauts", "photo",
            "photo_url", "big_photo_url", };
}
