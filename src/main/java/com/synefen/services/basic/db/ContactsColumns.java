/*
 * Holds the content URI for the provider's contacts path, plus the inherited _ID column name.
 */
package com.synefen.services.basic.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ContactsColumns implements BaseColumns {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.synefen.providers.contactsprovider/contacts");

}
