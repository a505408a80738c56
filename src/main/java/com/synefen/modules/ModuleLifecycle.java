/*
 * Callbacks that BaseActivity and ModuleFragment forward to the module registered under their tag
 * in UiManager.
 */
package com.synefen.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

public interface ModuleLifecycle {
	
	/**
	 * BaseActivity passes true for the second argument and ModuleFragment passes false.
	 */
	void attachActivity(Activity activity, boolean fullscreen);
	
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo);
	
	boolean onContextItemSelected(MenuItem item);
	
	void onDestroy();
	
	/**
	 * Returning true stops BaseActivity from running the default key handling.
	 */
	boolean onKeyDown(int keyCode, KeyEvent keyEvent);
	
    void onPause();

    void onResume();
    
    void setExtras(Bundle extras);
}
