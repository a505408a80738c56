/*
 * Writes default preferences through MySharedPreferences. init_config blanks the account fields
 * and sets the audio, video, transport and codec flags; init_enableVideo then adjusts the video
 * flags to the device. Each put commits on its own, so a later call overwrites an earlier value
 * for the same key: running init_config after init_enableVideo would set the front-camera flag
 * back to true.
 */
package org.synefen;

import android.content.Context;

import com.synefen.phone.ICallService;
import com.synefen.phone.SynefenFactory;

import org.synefen.core.Hacks;
import org.synefen.core.Version;

public class ConfigManage {
	/**
	 * The account strings are stored as empty values, not removed, so getString then returns ""
	 * instead of its default argument.
	 */
	public static void init_config (Context context) {
    	//账号相关
        MySharedPreferences.putString(MySharedPreferences.PREF_USERNAME_KEY,"",context);
        MySharedPreferences.putString(MySharedPreferences.PREF_PASSWD_KEY,"",context);
        MySharedPreferences.putString(MySharedPreferences.PREF_DOMAIN_KEY,"",context);
    	MySharedPreferences.putString(MySharedPreferences.PREF_PROXY_KEY,"",context);
    	MySharedPreferences.putString(MySharedPreferences.PREF_STUN_SERVER_KEY,"",context);

    	//设置项
    	MySharedPreferences.putBoolean(MySharedPreferences.PREF_DEBUG_KEY,true,context);
    	MySharedPreferences.putBoolean(MySharedPreferences.PREF_ECHO_CANCELLATION_KEY,false,context);
    	MySharedPreferences.putBoolean(MySharedPreferences.PREF_ECHO_CANCELER_CALIBRATION_KEY,false,context); 
    	MySharedPreferences.putBoolean(MySharedPreferences.PREF_CODEC_SPEEX8_KEY,true,context);
    	MySharedPreferences.putBoolean(MySharedPreferences.PREF_ESCAPE_PLUS_KEY,false,context);

    	//视频相关
        MySharedPreferences.putBoolean(MySharedPreferences.PREF_VIDEO_USE_FRONT_CAMERA_KEY,true,context);
        MySharedPreferences.putBoolean(MySharedPreferences.PREF_VIDEO_INITIATE_CALL_WITH_VIDEO_KEY,true,context);
        MySharedPreferences.putBoolean(MySharedPreferences.PREF_TRANSPORT_TCP_KEY,true,context);
        
        //codec版本区分
		if (Version.isArmv7()) {
			// The 16 kHz Speex flag is written only on ARMv7 devices; on others the key keeps
			// whatever value it already had.
			MySharedPreferences.putBoolean(MySharedPreferences.PREF_CODEC_SPEEX16_KEY, false, context);
		}
        
        //视频编码
        MySharedPreferences.putBoolean(MySharedPreferences.PREF_VIDEO_CODEC_VP8_KEY,true,context); 
        MySharedPreferences.putBoolean(MySharedPreferences.PREF_VIDEO_CODEC_H264_KEY,false,context); 
        
        // Soft volume is only ever set to true here; without the hack the key is left as it was.
        if(Hacks.needSoftvolume()) {
        	MySharedPreferences.putBoolean(MySharedPreferences.PREF_AUDIO_SOFT_VOLUME_KEY,true,context);
        }
	}
    
	public static void init_enableVideo (Context context) {
		ICallService iService = SynefenFactory.instance().createICallService();

    	if(!Version.isVideoCapable()) {
    		MySharedPreferences.putBoolean(MySharedPreferences.PREF_VIDEO_ENABLE_KEY,false,context);

    	} else {
    		if (!iService.hasFrontCamera())  {
    			MySharedPreferences.putBoolean(MySharedPreferences.PREF_VIDEO_USE_FRONT_CAMERA_KEY,false, context);
    		}
    	
    	}

    		// This runs after the branch above, so the enable flag ends true on a video-capable
    		// device and stays false on any other.
    		if(Version.isVideoCapable()) {
            	MySharedPreferences.putBoolean(MySharedPreferences.PREF_VIDEO_ENABLE_KEY,true,context);
            }
	}
}
