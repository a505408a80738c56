/*
 * Gives the content URI for records rows, with _ID inherited from BaseColumns.
 */
package com.synefen.services.basic.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecordsColumns implements BaseColumns {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.synefen.providers.contactsprovider/records");

}
