/*
 * Callback contract for a call's lifecycle: state changes, answer, hang-up with a type and reason,
 * errors, busy, incoming calls, flow figures, video support and messages.
 */
package com.synefen.phone;

import org.synefen.core.SynefenCall.State;

public interface ICallListener {

    public void onCallState(State callState);

    public void onAnswer();

    /**
     * HungUpType is not imported, so it resolves from this same package.
     */
    public void onHungUp(HungUpType type, String reason);

    public void onErrorNumberOrOffLine();

    public void onBusyNow();

    public void onCallIn();

    public void onCallFlow(float flow);

    public void onErrorOccur();

    public void tryingNewOutgoingCallButAlreadyInCall();

    public void onSupportVideo(boolean isSupported);
    
    public void onShowMsg(String msg);
}
