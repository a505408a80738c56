/*
 * Applies call updates to the views of the CallActivity it holds, running on the thread whose
 * Looper the handler was bound to when it was created. Each message's what code picks the update,
 * and its inputs come from the message's Bundle.
 */
package com.synefen.modules.call.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.BlockLog;

class CallMessageHandler extends Handler {
	final CallActivity activity;
	
    CallMessageHandler(CallActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void handleMessage(Message msg) {        
        switch (msg.what) {
            case 1: {
            	// Case 1 shows the elapsed-time string twice: in the duration label, and as the
            	// slider tip followed by two spaces and a fixed label.
            	String time = msg.getData().getString("time");
            	activity.durationText.setText(time);
            	activity.sliderLayout.setTipText( time+"  "+"解锁");
                break;
            }
            case 2: {
                String state = msg.getData().getString("state");
                
                // The state string is shown followed by a space and the activity's current
                // peerName.
                activity.stateText.setText(state +" "+activity.peerName);
                break;
            }
            case 3: {
            	// Case 3 fetches the Bundle but applies nothing, so the views stay unchanged.
            	msg.getData();
            	break;
            }
            case 4: {
            	activity.endCall(false);
            	break;
            }
            case 5:{
            	activity.onCallConnected();
            	break;
            }
            case 6:{
            	// If the decoder returns null, the current head image stays on screen.
            	Bitmap bitmap = BitmapUtils.decodeSmallImage(msg.getData().getByteArray("head"));
        		if(bitmap!=null){
        			activity.headImage.setImageBitmap(bitmap);
        		}
            	break;
            }
            case 7 :{
            	// Bundle.getBoolean returns false for a missing key, so a message without
            	// "SupportVideo" also disables both camera buttons.
            	boolean isSupportVideo = msg.getData().getBoolean("SupportVideo");
            	if(!isSupportVideo){
            		BlockLog.logCall("callactivity !isSupportVideo");
            		activity.closeCameraButton.setEnabled(false);
            		activity.closeCameraButton.setBackgroundResource(R.drawable.video_call_btn_cameraclose);
            		activity.changeCameraButton.setEnabled(false);
            		activity.changeCameraButton.setBackgroundResource(R.drawable.changecam_disable);
            		// The GL view is hidden only when both glView and selfView exist.
            		if(activity.glView!=null&&activity.selfView!=null){
            			activity.glView.setVisibility(View.GONE);
            		}
            		
            	}
            }
            default:
                break;
        }
    }
}
