/*
 * Static wrapper around one private SharedPreferences file, opened from the AppState context when
 * the class is first used. Reads return a fallback value instead of failing. Writes share a single
 * Editor, commit synchronously and return the commit result. If AppState has no context at that
 * moment, preferences and editor stay null for the life of the process, so every read returns its
 * fallback and every write returns false.
 */
package com.synefen.a.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.synefen.AppState;

public class PreferenceStore
{
    private static Context context;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    static
    {
    	context = AppState.getInstance().getContext();
    	preferences = context != null ?
    			context.getSharedPreferences("NuIpMediePhone",
    					Context.MODE_PRIVATE) : null;
    	// One Editor is reused by every put method and by clearAll, and those methods are
    	// synchronized on the class so their edits and commits do not interleave.
    	editor = preferences != null ? preferences.edit() : null;

    }
    
    public static int getInt(String key)
    {
    	// -1 is both the missing-key value and the error value, so a stored -1 looks the same as
    	// an absent key; getIntWithDefault lets the caller choose the fallback.
    	int ret = -1;
    	if(preferences != null)
    	{
    		// Any exception is swallowed and the fallback is kept, for example the
    		// ClassCastException SharedPreferences throws when the key holds another type.
    		try
    		{
    			ret = preferences.getInt(key, -1);
    		}
    		catch(Exception e)
    		{
    		}
    	}
    	
    	return ret;

    }

    public static synchronized void clearAll()
    {
        if (editor != null)
        {
            editor.clear().commit();
        }
    }


    public static synchronized boolean putInt(String key, int value)
    {
        return (editor != null ? editor.putInt(key, value).commit() : false);
    }

    /**
     * value is unboxed for the Editor, so a null value throws NullPointerException.
     */
    public static synchronized boolean putLong(String key, Long value)
    {
        return (editor != null ? editor.putLong(key, value).commit() : false);
    }

    public static synchronized boolean putString(String key, String value)
    {
        return (editor != null ? editor.putString(key, value).commit() : false);
    }
    
    public static synchronized boolean putBoolean(String key, boolean value)
    {
        return (editor != null ? editor.putBoolean(key, value).commit() : false);
    }

    public static int getIntWithDefault(String key, int defaultValue)
    {
        int ret = defaultValue;

        if(preferences != null)
        {
            try
            {
                ret = preferences.getInt(key, defaultValue);
            }
            catch(Exception e)
            {
            }
        }

        return ret;
    }

    public static Long getLong(String key)
    {
    	Long ret = -1L;
    	if(preferences != null)
    	{
    		try
    		{
    			ret = preferences.getLong(key, -1);
    		}
    		catch(Exception e)
    		{
    		}
    	}
        return ret;
    }
    

    public static String getStringWithDefault(String key, String defaultValue)
    {
    	String ret = defaultValue;
        if(preferences != null)
    	{
    		try
    		{
    			ret = preferences.getString(key, defaultValue);
    		}
    		catch(Exception e)
    		{
    		}
    	}
        return ret;
    }

    public static boolean getBooleanWithDefault(String key, boolean defaultValue)
    {
    	boolean ret = defaultValue;
    	if (preferences != null)
    	{
    		try
    		{
    			ret = preferences.getBoolean(key, defaultValue);
    		}
    		catch(Exception e)
    		{
    		}
    	}
    	return ret;
    }

    public static String getString(String key)
    {
    	// Missing keys read as the empty string, never null.
    	String ret = "";
    	if(preferences != null)
    	{
    		try
    		{
    			ret = preferences.getString(key, "");
    		}
    		catch(Exception e)
    		{
    		}
    	}
        return ret;
    }
    

}
