/*
 * Tag-keyed registry of ModuleLifecycle objects, plus the navigation that shows or hides them.
 * startActivity shows a module in one of three ways: as a ModuleFragment inside a PadMainActivity
 * container in tablet mode, as a tab in MainActivity's TabHost when the bundle asks for one, or as
 * a new BaseActivity. BaseActivity and ModuleFragment read that same bundle and look the module up
 * by its tag, so registerModule has to run before a screen for that tag is shown, or the screen
 * gets no module. stopActivity removes a fragment or finishes an Activity.
 */
package com.synefen.modules;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;
import com.synefen.a.support.ContactsLog;
import com.synefen.a.support.Logger;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.register.ui.GuideFragment;

import java.util.HashMap;

public class UiManager 
{
    public static HashMap modules = new HashMap();

    /** Cleared on quit (SetupManager.quitApplication). */
    public static Activity topActivity = null;
    
    private static TabHost.TabSpec createTabSpec(TabHost tabHost, String tag, int stringId, int drawableId, Intent intent)
    {
    	Context context = AppState.getInstance().getContext();
        // Label and icon come from the application context held by AppState, so
        // FeimayiApp.onCreate has to have stored it first.
        return tabHost.newTabSpec(tag).setIndicator(context.getString(stringId), context.getResources().getDrawable(drawableId)).setContent(intent);
    }
    
    public static ModuleLifecycle getModule(String tag) 
	{
        return (modules != null ? (ModuleLifecycle) modules.get(tag) : null);
    }
    
    
	public static void startActivity(Bundle bundle, int container) 
	{
		if(isTabletMode()) 
		{
			Activity activity = PadMainActivity.getInstance();
			ModuleFragment fragment = new ModuleFragment();
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = activity.getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			// The main container's current fragment is removed explicitly as well as replaced, in
			// the same transaction.
			if(container == R.id.main_fragment_container) 
			{
				Fragment curFragment = activity.getFragmentManager().findFragmentById(container);
				if(curFragment != null) 
				{
					transaction.remove(curFragment);
				}
			}
			transaction.replace(container, fragment);
			
			String tag = null;
			try 
			{
				tag = bundle.getString("tag");
			} 
			catch (Exception e) 
			{
			}
			// Only left-container fragments go on the back stack, named by their tag, which is the
			// name stopActivity pops them by.
			if(container == R.id.left_fragment_container) 
			{
				transaction.addToBackStack(tag);
			}
			transaction.commit();
			ContactsLog.getInstance().writeLog("UiManager startActivity tag=" + tag);
		} 

		else 
		{
			Context context = AppState.getInstance().getContext();
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(context, BaseActivity.class);
			
			// The tab path needs isTab true and a live MainActivity; otherwise the screen opens as
			// a separate BaseActivity.
			boolean hasTab = bundle.getBoolean("isTab", false);
			ContactsLog.getInstance().writeLog("UiManager startActivity() isTab && MainActivity.isMainActivityRunning()=" + (hasTab && MainActivity.hasInstance()));

			if(hasTab && MainActivity.hasInstance()) 
			{
				
				String addTabId = null;
				try {
					addTabId = bundle.getString("tabTag");
				} catch (Exception e) {
					
				}
				
				ContactsLog.getInstance().writeLog("UiManager startActivity tagId=" + addTabId);
				
				TabHost mTabHost = MainActivity.getInstance().getTabHost();
				if (!StringUtils.isBlank(addTabId)) {
					ContactsLog.getInstance().writeLog("UiManager startActivity() !tagId.equals(mTabHost.getCurrentTabTag())=" + !addTabId.equals(mTabHost.getCurrentTabTag()));
					// An existing tab with this tag is selected; a tab is added only when none
					// exists. Then it is selected either way.
					mTabHost.setCurrentTabByTag(addTabId);
					if (!addTabId.equals(mTabHost.getCurrentTabTag())) {
						Logger.info("dev", "dev UiManager tagId=" + addTabId);
						ContactsLog.getInstance().writeLog("UiManager startActivity mTabHost.addTab()-begin");
						// Every added tab gets the same recent-contact label and message icon,
						// whatever its tag, and its content is the BaseActivity intent built
						// above.
						mTabHost.addTab(UiManager.createTabSpec(mTabHost, addTabId,
								R.string.tab_recent_contact, R.drawable.tab_message_normal,
								intent));
						ContactsLog.getInstance().writeLog("UiManager startActivity mTabHost.addTab()-end");
					}
					ContactsLog.getInstance().writeLog("UiManager startActivity setCurrentTabByTag(" + addTabId + ")-begin");
					mTabHost.setCurrentTabByTag(addTabId);
					ContactsLog.getInstance().writeLog("UiManager startActivity setCurrentTabByTag(" + addTabId + ")-end");
				} else {
					Toast.makeText(context, "tagId为空", Toast.LENGTH_LONG).show();
				}
			}

			else 
			{
				// NEW_TASK is needed because the application context, not an Activity, starts the
				// intent. An intent_flag extra is OR-ed in. When the extra is absent, the default
				// NEW_TASK changes nothing; CLEAR_TOP there gives NEW_TASK, REORDER_TO_FRONT and
				// CLEAR_TOP together.
				int flag = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				try {
					flag |= bundle.getInt("intent_flag", Intent.FLAG_ACTIVITY_NEW_TASK);
				} catch (Exception e) {
					
				}
				
				intent.setFlags(flag);
				ContactsLog.getInstance().writeLog("UiManager startActivity context.startActivity()-begin");
				context.startActivity(intent);
				ContactsLog.getInstance().writeLog("UiManager  startActivity context.startActivity()-end");
			}
		}
	}
	
	public static void registerModule(String tag, ModuleLifecycle module) {
		modules.put(tag, module);
	}
			
	public static boolean isTabletMode() 
	{
		return (DeviceCapability.isSupported(11));
	}
	/**
	 * Returns true for any non-null Activity, even when the fragment work below throws and is
	 * caught; only a null Activity gives false.
	 */
	public static boolean stopActivity(Activity bcontext, String tag) {
		boolean flag = false;
		if (bcontext != null) {
			if (UiManager.isTabletMode()) {
				Logger.info("dev", "dev stopActivity tag=" + tag);
				ContactsLog.getInstance().writeLog("UiManager stopActivity tag=" + tag);
				try {
					// A null tag throws here and is caught, so nothing is removed.
					if(tag.equals(CallActivity.class.getSimpleName())) {
						Fragment fragment = bcontext.getFragmentManager().findFragmentById(R.id.right_fragment_container);
					    FragmentTransaction transaction = bcontext.getFragmentManager().beginTransaction();
					    	if (fragment != null) {
					    		transaction.remove(fragment);
					    	}
					    transaction.commit();
					    // For the call screen the right container is emptied, and then
					    // GuideFragment.showInContainer is called with null.
					    GuideFragment.getInstance().showInContainer(null);
					} else {
						// POP_BACK_STACK_INCLUSIVE pops the entry named tag and every entry added
						// after it.
						bcontext.getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				bcontext.finish();
			}
			flag = true;
		}
		
		return flag;
		
	}
	/**
	 * Returns the main Activity instance for the current mode, not the topActivity field.
	 */
	public static Activity getTopActivity() {
		Activity bcontext = null;
		if (UiManager.isTabletMode()) {
			bcontext = PadMainActivity.getInstance();
		} else {
			bcontext = MainActivity.getInstance();
		}
		return bcontext;
	}
	/**
	 * Returns PadMainActivity's getRightWidth value, or 0 when no PadMainActivity instance exists.
	 */
	public static int getMainTabCount() {
		int count = 0;
		if (PadMainActivity.hasInstance()) {
			count = PadMainActivity.getInstance().getRightWidth();
		}
		
		return count;
	}
	
	/**
	 * Same pattern, using getRightHeight.
	 */
	public static int getMainFragmentCount() {
		int count = 0;
		if (PadMainActivity.hasInstance()) {
			count = PadMainActivity.getInstance().getRightHeight();
		}
		
		return count;
	}

	   
}
