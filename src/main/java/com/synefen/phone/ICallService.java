/*
 * Declares the phone engine's controls: engine start and stop, registering a number, placing,
 * accepting and ending calls, camera, mic and speaker switches, render targets, ring style and DNS
 * settings. The methods from setDeviceType through resetExosip declare the checked
 * CallServiceException, while call, registration and listener methods report their outcome only
 * through return values.
 */
package com.synefen.phone;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import java.util.List;

import org.synefen.core.SynefenCoreException;

/**
 * Call control interface obtained from SynefenFactory.createICallService. Three listener kinds are
 * added, removed and cleared here.
 */
public interface ICallService {

    public boolean startCall(final String uriStr);

    public boolean hasFrontCamera();

    public void setUseFrontCamera(boolean useFrontCamera);

    public boolean stopCurrCall();

    public void setNetStyle(final int netStyle);

    public boolean acceptCallIfIncomingPending();

    /**
     * Register is capitalised, unlike the matching unRegister and isRegister.
     */
    public boolean Register(String strNumber);

    public void unRegister();

    public boolean isRegister();

    public boolean isCall();
    
    public void setLocalActivity(Activity inLocalActivity);

    public boolean setLocalView(SurfaceView inLocalRenderView);

    /**
     * Takes Object rather than the SurfaceView used by setLocalView, so the remote render target's
     * type is left to the implementation.
     */
    public boolean setRemoteView(Object inRemoteView);
    
    public void setDeviceType(int deviceId) throws CallServiceException;
    public boolean isVideoEnable() throws CallServiceException;

    public boolean addVideo() throws CallServiceException;
    
    public void setRenderOrientation(int or) throws CallServiceException;
    public void setGlRect(int width, int height) throws CallServiceException;
    public void toggleCamera() throws CallServiceException;
    public void switchCamera() throws CallServiceException;
    public void toggleMic() throws CallServiceException;
    public void toggleSpeaker() throws CallServiceException;
    
    
    public void muteMic(boolean bIsMuted) throws CallServiceException;
    public boolean isMute() throws CallServiceException;
    public boolean isSpeaker() throws CallServiceException;
    public String getContactID() throws CallServiceException;
    
    public void sendKeepAlive() throws CallServiceException;
    public void resetExosip() throws CallServiceException;
    
    /**
     * Throws the core library's SynefenCoreException instead of CallServiceException. stop and
     * isRunning pair with it.
     */
    public boolean start(Context inContext) throws SynefenCoreException;
    
    public boolean stop();
    
    public boolean isRunning();
    
    public void setSendVideoSize(int resolution);
    
    public void setDnsServerIp(String dnsServerIp);
    public String getDnsServerIp();

    public void addISipListener(ISipListener l);

    public void removeISipListener(ISipListener l);

    public void addIGlobalPhoneListener(IGlobalPhoneListener l);

    public void removeGlobalPhoneListener(IGlobalPhoneListener l);

    public void addICallListener(ICallListener l);

    public void removeCallListener(ICallListener l);

    /**
     * The raw List return gives no element type, so callers must cast each element to the matching
     * listener interface before using it.
     */
    public List getGlobalPhoneListener();

    public List getISipListener();

    public List getICallListener();
    
    /**
     * These three clear methods each cover one listener kind, the same kinds as the matching add,
     * remove and get methods.
     */
    public void clearICallListener();
    public void clearIGlobalPhoneListener();
    public void clearISipListener();
    
    public void setRingStyle(boolean playRing, boolean vibrate);
    
    public void openPreviewBeforeCalled();
    
    public void switchSpeaker(boolean speakerOn);
    

}
