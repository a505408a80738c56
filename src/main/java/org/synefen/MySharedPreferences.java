/*
 * Static wrappers around one SharedPreferences file, plus the key names that ConfigManage,
 * BootReceiver and other callers share. Every read opens the file through getShared and returns
 * the caller's default when a key is absent. Every write takes a fresh editor, applies one change
 * and commits it before returning. Writers are synchronized on the class, so writes from different
 * threads do not interleave, while reads take no lock.
 */
package org.synefen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for reading and writing shared preferences.
 *
 */
public class MySharedPreferences {
	
	/**
	 * Name of the preferences file; changing it leaves previously stored values behind in the old
	 * file.
	 */
	private static final String SHARE_FILE_NAME = "synefenCallVideo";

	/** 要登陆服务器的用户名 */
	public final static String PREF_USERNAME_KEY = "pref_username_key";	
	/** 要登陆服务器的密码 */
	public final static String PREF_PASSWD_KEY = "pref_passwd_key";	
	/** 要登陆服务器的域名 */
	public final static String PREF_DOMAIN_KEY = "pref_domain_key";	
	/** 要登陆服务器的Proxy */
	public final static String PREF_PROXY_KEY = "pref_proxy_key";	
	/** 要登陆服务器的使用的Stun */
	public final static String PREF_STUN_SERVER_KEY = "pref_stun_server_key";
	/** 调试信息 */
	public static final String PREF_DEBUG_KEY = "pref_debug_key";

	public final static String PREF_ECHO_CANCELLATION_KEY = "pref_echo_cancellation_key";
	public final static String PREF_ECHO_CANCELER_CALIBRATION_KEY = "pref_echo_canceller_calibration_key";
	public final static String PREF_CODEC_SPEEX8_KEY = "pref_codec_speex8_key";
	public final static String PREF_CODEC_SPEEX16_KEY = "pref_codec_speex16_key";
	public final static String PREF_ESCAPE_PLUS_KEY = "pref_escape_plus_key";
	
	/** 视频相关 */
	public final static String PREF_VIDEO_USE_FRONT_CAMERA_KEY = "pref_video_use_front_camera_key";
	public final static String PREF_VIDEO_INITIATE_CALL_WITH_VIDEO_KEY = "pref_video_initiate_call_with_video_key";
	public final static String PREF_TRANSPORT_TCP_KEY = "pref_transport_tcp_key";
	/** 视频使能 */
	public final static String PREF_VIDEO_ENABLE_KEY = "pref_video_enable_key";
	/** 视频编码相关 */
	public final static String PREF_VIDEO_CODEC_VP8_KEY = "pref_video_codec_vp8_key";
	public final static String PREF_VIDEO_CODEC_H264_KEY = "pref_video_codec_h264_key";
	/** 开机自启动 */
	public final static String PREF_AUTOSTART_KEY = "pref_autostart_key";
	/** 软件音量调节 */
	public final static String PREF_AUDIO_SOFT_VOLUME_KEY = "pref_audio_soft_volume_key";

    /**
     * Removes every key in the file, including the account fields, and commits before returning.
     */
    public static synchronized void clearAll(Context context) {
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.clear();
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue,Context context) {
        return getShared(context).getBoolean(key, defaultValue);
    }

    /**
     * Returns a new editor on each call; changes made on it are lost unless commit or apply is
     * called.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getShared(context).edit();
    }

    public static int getInt(String key, int defaultValue,Context context) {
        return getShared(context).getInt(key, defaultValue);
    }

    /**
     * Mode 0 opens the file as private to the app.
     */
    public static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(SHARE_FILE_NAME, 0);
    }

    public static String getString(String key, String defaultValue,Context context) {
        return getShared(context).getString(key, defaultValue);
    }

    /**
     * commit writes to storage before returning, so the calling thread waits on the disk write.
     */
    public static synchronized void putBoolean(String key, boolean value,Context context) {
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static synchronized void putInt(String key, int value,Context context) {
        getEditor(context).putInt(key, value).commit();
    }

    public static synchronized void putString(String key, String value,Context context) {
        getEditor(context).putString(key, value).commit();
    }
    
    /**
     * Removing an absent key changes nothing; a later get on that key returns the caller's
     * default.
     */
    public static synchronized void remove(String key,Context context) {
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.remove(key);
        editor.commit();
    }
}
