/*
 * Tablet-mode host for a screen module: UiManager.startActivity creates it with a bundle as its
 * arguments and places it in a PadMainActivity container. onCreate reads tag and resId from those
 * arguments and attaches the parent Activity to the module with false, onActivityCreated later
 * passes the arguments as extras, and onCreateView inflates resId. Result, context-menu, pause,
 * resume and destroy callbacks are forwarded as in BaseActivity.
 */
package com.synefen.modules;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.synefen.a.support.XmppLogWriter;

public class ModuleFragment extends Fragment {

    private ModuleLifecycle module;
    
    private String tag;
    private int layoutId;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        if (module != null) {
        	// Extras arrive here, after the Activity exists, whereas BaseActivity sets them in
        	// onCreate.
        	module.setExtras(getArguments());
        }        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (module != null) {
        	module.onActivityResult(requestCode, resultCode, data);
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	return ((module != null) ? module.onContextItemSelected(item) : super.onContextItemSelected(item));
    }
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Arguments must be set before the fragment is created, because with none getArguments is
        // null and this line throws. A missing resId reads as 0.
        tag = getArguments().getString("tag");
        layoutId = getArguments().getInt("resId");
        
        XmppLogWriter.getInstance().write(tag + " onCreate");
        module = UiManager.getModule(tag);
        if (module != null) {
        	module.attachActivity(getActivity(), false);
        }        
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        if (module != null) {
        	module.onCreateContextMenu(menu, v, menuInfo);
        }
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {            
		// false keeps the inflater from adding the view to container itself; the FragmentManager
		// does that.
		return inflater.inflate(layoutId, container, false);	
    }
    
    @Override
    public void onDestroy() {
		// The module is destroyed before the log line and before super.onDestroy, the reverse of
		// BaseActivity's order.
		if (module != null) {
			module.onDestroy();
		}        
        XmppLogWriter.getInstance().write(tag + " onDestroy");
        super.onDestroy();
    }
 
    @Override
    public void onPause() {
        super.onPause();
        XmppLogWriter.getInstance().write(tag + " onPause");
        if (module != null) {
        	module.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XmppLogWriter.getInstance().write(tag + " onResume");
        if (module != null) {
        	module.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
