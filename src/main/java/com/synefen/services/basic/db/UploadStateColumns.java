/*
 * Gives the content URI for the uploadstate path, the table added in version 3.
 */
package com.synefen.services.basic.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UploadStateColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.synefen.providers.contactsprovider/uploadstate");
}
