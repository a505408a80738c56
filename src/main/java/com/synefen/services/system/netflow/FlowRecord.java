/*
 * Holds one fmy_flow row and converts between it and the provider's formats. readFrom fills every
 * field from a cursor, and toValues builds ContentValues only from fields that look set. Fields
 * left at their defaults are skipped, which lets FlowManager send partial records to update
 * without overwriting flow_id or create_date.
 */
package com.synefen.services.system.netflow;

import android.content.ContentValues;
import android.database.Cursor;

public class FlowRecord {
    private String flowId;
    private String userId;
    private int type;
    private long rxBytes;
    private long txBytes;
    private long totalBytes;
    private long createDate;
    private long updateDate;

    /**
     * A field counts as unset when it is null, when type or a date is 0, or when a byte count is
     * negative; byte counts of 0 are still written. Example: a record with only type 1, rx 2,500,
     * tx 300, total 2,800 and an update date gives five keys.
     */
    private ContentValues buildValues(String flowId,
                                             String userId,
                                             int type,
                                             long rxBytes,
                                             long txBytes,
                                             long totalBytes,
                                             long createDate,
                                             long updateDate) {
        ContentValues values = new ContentValues();
        if (flowId != null)
            values.put("flow_id", flowId);
        if (userId != null)
            values.put("user_id", userId);
        if (type != 0)
            values.put("type", type);
        if (rxBytes >= 0)
            values.put("rx_bytes", rxBytes);
        if (txBytes >= 0)
            values.put("tx_bytes", txBytes);
        if (totalBytes >= 0)
            values.put("total_bytes", totalBytes);
        if (createDate != 0)
            values.put("create_date", createDate);
        if (updateDate != 0)
            values.put("update_date", updateDate);
        return values;
    }

    /**
     * Reads the argument rather than this object; FlowManager passes the record itself.
     */
    public ContentValues toValues(FlowRecord flowRecord) {
        return buildValues(flowRecord.getFlowId(),
                flowRecord.getUserId(),
                flowRecord.getType(),
                flowRecord.getRxBytes(),
                flowRecord.getTxBytes(),
                flowRecord.getTotalBytes(),
                flowRecord.getCreateDate(),
                flowRecord.getUpdateDate());
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    /**
     * userId has no setter, so only readFrom fills it.
     */
    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Expects the cursor to sit on a row that has all eight columns, as queryFlow's null
     * projection provides. Byte and date values stored as text are parsed by getLong.
     */
    public void readFrom(Cursor cursor) {
        flowId = cursor.getString(cursor.getColumnIndex("flow_id"));
        userId = cursor.getString(cursor.getColumnIndex("user_id"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        rxBytes = cursor.getLong(cursor.getColumnIndex("rx_bytes"));
        txBytes = cursor.getLong(cursor.getColumnIndex("tx_bytes"));
        totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
        createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
        updateDate = cursor.getLong(cursor.getColumnIndex("update_date"));
    }

}
