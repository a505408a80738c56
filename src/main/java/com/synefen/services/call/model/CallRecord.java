package com.synefen.services.call.model;

import com.synefen.modules.call.hangup.CallHungupType;

/**
 * Plain holder for one call-log entry. Numeric fields start at zero and strings at null.
 * hangupType stays null until setHangupType is called.
 */
public class CallRecord {
    private long time;
    private String number;
    private CallHungupType hangupType = null;
    private String name;
    private String displayName;
    private int duration;
    private int flags;
    private int count;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHangupType(CallHungupType hangupType) {
        this.hangupType = hangupType;
    }

    public void setNumber(String number) {
    	
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public long getTime() {
        return time;
    }

    public int getFlags() {
        return flags;
    }

    public int getCount() {
        return count;
    }

    public void setTime(long timestamp) {
        this.time = timestamp;
    }

    /**
     * True only for a passive hangup by the callee after the call connected. A null hangupType
     * yields false.
     */
    public boolean isHangupByCallee() {
        return CallHungupType.CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_CONNECTED == hangupType;
    }
}
