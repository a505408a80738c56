/*
 * One generic Activity hosts any screen module when UiManager is not in tablet mode. It reads the
 * tag and resId extras from its launch Intent, sets the orientation, applies the layout, finds the
 * ModuleLifecycle that UiManager registered under tag, attaches itself with true and hands over
 * the extras. After that it forwards result, context-menu, key, pause, resume and destroy
 * callbacks to that module. With no module for the tag, each callback uses only the plain Activity
 * behaviour.
 */
package com.synefen.modules;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.synefen.util.StringUtils;
import com.synefen.a.support.Logger;
import com.synefen.a.support.XmppLogWriter;
import com.synefen.modules.call.ui.CallActivity;

public class BaseActivity extends Activity 
{
    private ModuleLifecycle m_module;
    private String tag;
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	// The module sees the result before the Activity base class does.
    	if (m_module != null) 
		{
    		m_module.onActivityResult(requestCode, resultCode, data);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onContextItemSelected(MenuItem item) 
	{
    	// When a module exists, its answer is returned as is; super is called only when there is
    	// no module.
    	return ((m_module != null) ? m_module.onContextItemSelected(item) : super.onContextItemSelected(item));
    }

    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        XmppLogWriter.getInstance().write(tag + " onCreate");
        if(UiManager.isTabletMode()){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
        else{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            
            // Fullscreen is applied only on phones, and only for the screen whose tag equals the
            // CallActivity class's simple name.
            if (!StringUtils.isBlank(tag) && tag.equals(CallActivity.class.getSimpleName()))
            {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,              
                		WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // -1 means there is no resId extra, and then no layout is set here.
        int resId = intent.getIntExtra("resId", -1);
        if (resId != -1) {
        	setContentView(resId);
        }
        // Attaching happens after setContentView, so the layout is already in place when the
        // module receives the Activity.
        m_module = UiManager.getModule(tag);
        if (m_module != null) {
        	m_module.attachActivity(this, true);
        	m_module.setExtras(intent.getExtras());
        	Logger.info("dev", "dev tag=" + tag);
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) 
	{
    	if (m_module != null)
		{
    		m_module.onCreateContextMenu(menu, v, menuInfo);
    	}
    	super.onCreateContextMenu(menu, v, menuInfo);
    }

    protected void onDestroy() 
	{
        // Unlike ModuleFragment, super.onDestroy runs before the log line and before the module is
        // told.
        super.onDestroy();
        XmppLogWriter.getInstance().write(tag + " onDestroy");
        if (m_module != null) 
		{
        	m_module.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
    	// The key counts as handled only when the module returns true; otherwise the default
    	// Activity handling runs.
    	return (((m_module != null) && m_module.onKeyDown(keyCode, event)) ? true : super.onKeyDown(keyCode, event));
    }

    protected void onPause() 
	{
        super.onPause();
        XmppLogWriter.getInstance().write(tag + " onPause");
        if (m_module != null) 
		{
        	m_module.onPause();
        }
    }

    protected void onRestart() 
	{
        super.onRestart();
    }

    protected void onResume() 
	{
        super.onResume();
        XmppLogWriter.getInstance().write(tag + " onResume");
        if (m_module != null) 
		{
        	m_module.onResume();
        }
    }

    protected void onSaveInstanceState(Bundle outState) 
	{
    	super.onSaveInstanceState(outState);
    }

    protected void onStart() 
	{
        super.onStart();
    }

    protected void onStop() 
	{
        super.onStop();
    }
}
