/*
 * Gives the messages content URI; CursorMapper reads the row id through the inherited _ID.
 */
package com.synefen.services.basic.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MessagesColumns implements BaseColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://com.synefen.providers.contactsprovider/messages");
	

}
