/*
 * Gives the content URI for notifications rows, with _ID coming from BaseColumns.
 */
package com.synefen.services.basic.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NotificationsColumns implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://com.synefen.providers.contactsprovider/notifications");
}
