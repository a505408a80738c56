/*
 * Gives the content URI of the provider's friends path and inherits BaseColumns' _ID name.
 */
package com.synefen.services.basic.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FriendsColumns implements BaseColumns {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.synefen.providers.contactsprovider/friends");
}
