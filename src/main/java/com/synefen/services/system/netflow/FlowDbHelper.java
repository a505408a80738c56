/*
 * Creates and versions the SQLite file fmy_flow.db, which holds one fmy_flow table of daily
 * traffic rows; FlowProvider opens it through this helper.
 */
package com.synefen.services.system.netflow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 本类描述的是 提供本地数据库 用于流量统计
 */
public class FlowDbHelper extends SQLiteOpenHelper {
    private static final String TAG = FlowDbHelper.class.getSimpleName();

    public FlowDbHelper(Context context) {
        super(context, "fmy_flow.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w(TAG, "flow DBOpenHelper: oncreate");

        // The byte columns have TEXT affinity, so SQLite stores the longs that FlowRecord writes
        // as text. Cursor.getLong parses them back when FlowManager reads or sums them.
        db.execSQL("CREATE TABLE fmy_flow " +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "flow_id TEXT," +//flow日期
                "user_id TEXT," +//用户
                "type INTEGER," +//网络类型
                "rx_bytes TEXT," +//接收流量
                "tx_bytes TEXT," +//发送流量
                "total_bytes TEXT," +//接收+发送
                "create_date TEXT," +//创建时间
                "update_date TEXT," +//更新时间
                "data1 INTEGER," +
                "data2 INTEGER," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT" +
                ");"

        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will change old data");
        // Any version change drops the table and recreates it, so all stored traffic history is
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS fmy_flow");
        onCreate(db);

    }

}
