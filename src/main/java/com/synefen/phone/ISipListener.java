package com.synefen.phone;

/**
 * Socket progress and error codes, registered through ICallService.addISipListener.
 */
public interface ISipListener {

    public void onSocketProgress(int progress);
    
    public void onSocketError(int error);
}
