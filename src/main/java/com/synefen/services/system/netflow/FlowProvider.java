/*
 * Exposes the fmy_flow table through a ContentProvider, which FlowManager reaches via the
 * ContentResolver and FlowColumns.CONTENT_URI. URI_MATCHER maps the table URI to code 1 and the
 * table URI plus a numeric segment to code 2, where that segment is matched against flow_id. Each
 * operation switches on the code and throws IllegalArgumentException for any other URI. Writes
 * notify observers of the URI, and query cursors register for those notifications.
 */
package com.synefen.services.system.netflow;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class FlowProvider extends ContentProvider {
    private FlowDbHelper dbHelper;

    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);
    /**
     * Maps every column name to itself. With setProjectionMap, query returns only listed columns,
     * and a null projection selects all of them.
     */
    private static final HashMap PROJECTION_MAP;

    static {
        URI_MATCHER
                .addURI(
                        "com.synefen.providers.fmyNetworkFlowProvider",
                        "fmy_flow", 1);
        // # matches only digits, so code 2 URIs always end in a numeric segment.
        URI_MATCHER
                .addURI(
                        "com.synefen.providers.fmyNetworkFlowProvider",
                        "fmy_flow/#", 2);
        PROJECTION_MAP = new HashMap();
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("flow_id", "flow_id");
        PROJECTION_MAP.put("user_id", "user_id");
        PROJECTION_MAP.put("type", "type");
        PROJECTION_MAP.put("rx_bytes", "rx_bytes");
        PROJECTION_MAP.put("tx_bytes", "tx_bytes");
        PROJECTION_MAP.put("total_bytes", "total_bytes");
        PROJECTION_MAP.put("create_date", "create_date");
        PROJECTION_MAP.put("update_date", "update_date");
        PROJECTION_MAP.put("data1", "data1");
        PROJECTION_MAP.put("data2", "data2");
        PROJECTION_MAP.put("data3", "data3");
        PROJECTION_MAP.put("data4", "data4");
        PROJECTION_MAP.put("data5", "data5");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                count = db.delete("fmy_flow", selection, selectionArgs);
                break;
            case 2:
                // Segment 1 is the part after fmy_flow. It goes unquoted into the where clause, so
                // flow_id is compared with a number, and any caller selection is joined with AND
                // in parentheses.
                String flowId = (String) uri.getPathSegments().get(1);

                count = db.delete("fmy_flow",
                        "flow_id="
                                + flowId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);

                break;
            default:

                throw new IllegalArgumentException("Unknown Uri:" + uri);
        }
        // Observers of the URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/vnd.synefen.flows";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.synefen.flows";
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // The values are copied into a new ContentValues, so the check and insert below work on
        // their own object rather than the caller's.
        ContentValues values;
        if (initialValues != null)
            values = new ContentValues(initialValues);
        else
            values = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case 1:
                // A row without flow_id is rejected before the database is touched. FlowRecord
                // writes the key only when flowId is non-null, so callers must set it.
                if (!values.containsKey("flow_id")) {
                    throw new IllegalArgumentException("flow  is null ");

                }
                // flow_id is the null-column hack that lets an otherwise empty row insert.
                // db.insert returns -1 on failure, and that value is still appended to the
                // returned URI.
                long rowId = db.insert("fmy_flow", "flow_id", values);
                Uri courseUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(uri, null);
                return courseUri;
            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new FlowDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("fmy_flow");
        String orderBy;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                qb.setProjectionMap(PROJECTION_MAP);
                // SQLite treats identifiers case-insensitively, so CREATE_DATE matches the
                // create_date column.
                if (TextUtils.isEmpty(sortOder))
                    orderBy = "CREATE_DATE ASC";
                else
                    orderBy = sortOder;
                break;
            case 2:
                qb.setProjectionMap(PROJECTION_MAP);
                qb.appendWhere("flow_id=" + (String) uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOder))
                    orderBy = "CREATE_DATE ASC";
                else
                    orderBy = sortOder;
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, null);
        // Ties the cursor to the URI, so notifyChange from the write methods tells its observers
        // to requery.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                count = db.update("fmy_flow", values, selection,
                        selectionArgs);
                break;
            case 2:
                // As in delete, the numeric segment selects rows by flow_id, and any caller
                // selection is added with AND.
                String flowId = (String) uri.getPathSegments().get(1);

                count = db.update("fmy_flow",
                        values,
                        "flow_id="
                                + flowId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri:" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
