/*
 * Tracks connectivity and tells SynefenManager and its Lc object whether the network is reachable.
 * onReceive handles connectivity broadcasts. The first event, or one arriving more than a minute
 * after the previous event of the same kind, is applied at once. A repeat within a minute only
 * sets a pending flag. dealWithNetworkEvent re-reads the active network and, if a change is
 * pending, resets the reachability it reports. All state is static and shared by both paths
 * without locking.
 */
package org.synefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.synefen.core.Log;

public class NetworkManager extends BroadcastReceiver {
    /**
     * Starts as CONNECTED, so the network counts as reachable until an event or the active network
     * says otherwise.
     */
    private static NetworkInfo.State mlastState = NetworkInfo.State.CONNECTED;

    private static int iCount = 0;
	private static long NetworkDisconnectEventTime = 0;
	private static long NetworkConnectEventTime = 0;
	
	//表示收到一个网络变更事件，但没有立即处理，待sendkeepalive阶段处理
	private static boolean NetworkNotifyEventOccur = false;
	
	//第一次收到的网络状态变更事件，会立即处理。
	//1min内收到第2个同样的网络状态变更事件，不立马处理，待sendkeepalive阶段处理。
	private static boolean NetworkStateInit = false;
	private static boolean NetworkEventImmediateDone = false;

	/**
	 * Returns true only when a pending change was applied; the flag is cleared so that each
	 * pending change is applied once.
	 */
	public static boolean dealWithNetworkEvent(Context mContext) {
		boolean hasModifiedNetState = false;
		if (mContext != null) {
			judgeAndModifyNetState(mContext);//判断原来记录的网络状态是否有改变？
		}


        if (NetworkNotifyEventOccur) {
    		Log.writeCallJavaLog("sendKeepalive NetworkNotifyEventOccur" + " net connect==" + getNetworkReachable());
            if(getNetworkReachable()) {
            	Log.i("pjtool NetworkManager setNetworkReachable(true)");

            		// Reachability is set to false and then to true, so the Lc object sees an
            		// off-then-on change rather than a single true.
            		SynefenManager.getInstance().netStateReachable();
            		SynefenManager.getLc().setNetworkReachable(false);
                	SynefenManager.getLc().setNetworkReachable(true);
            } else {
            	Log.i("pjtool NetworkManager setNetworkReachable(false)");

            	SynefenManager.getLc().setNetworkReachable(false);
            	SynefenManager.getInstance().netStateReachable();
            }
            hasModifiedNetState = true;	
            
            NetworkNotifyEventOccur = false;
        }
        return hasModifiedNetState; 
	}


	public static boolean getNetworkReachable() {//返回值表征是否有网络
		if (mlastState == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Raises the pending flag when the active network's state differs from the recorded one. A
	 * null active network leaves both the flag and the recorded state unchanged.
	 */
	private static void judgeAndModifyNetState(Context mContext) {
	    ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();	//手机目前的网络状况
	    Log.writeCallJavaLog("sendKeepAlive() netInfo [ " + netInfo + " ]");	    
	    if(netInfo != null && mlastState != netInfo.getState()) {
	    	//如果目前状况与原来有差别，接下来就需要根据目前状况做一些处理。
	    	//就以下的代码来看，mlastState只是改了状态，对于NetworkNotifyEventOccur值的改变才是关键的。
	    	NetworkNotifyEventOccur = true;
	    }
	    if (netInfo != null) {//只要状况有差别，就需要把mlastState值改了。
	    	mlastState = netInfo.getState();
    	}
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		Log.i("Network info [" , ni , "]");
		
		Boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		
		if (!SynefenService.isReady()) {
			Log.writeCallJavaLog("Network broadcast received while Linphone service not ready");
			return;
		}
		if (ni == null) {
			return;
		}
		
		// A non-active network going down while another network stays connected does not change reachability.
		NetworkInfo activeInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (ni.getState() == NetworkInfo.State.DISCONNECTED && activeInfo != null && activeInfo.isConnected()) {
			return;
		}
		
		// A repeated state is dropped only after the first event; the very first event always
		// passes, even when it matches the CONNECTED start value.
		if (!(mlastState != ni.getState() || NetworkStateInit == false)) {//此条件等价于"mlastState == ni.getState() && NetworkStateInit == true"
			return;
		}
		mlastState = ni.getState();
		
		if (mlastState == NetworkInfo.State.DISCONNECTED) {
			// Example: a disconnect 30 s after the last one leaves the immediate flag false, so it
			// is deferred, while one 90 s later is applied at once. The time is updated either
			// way, so frequent events keep extending the window.
			if (System.currentTimeMillis() - NetworkDisconnectEventTime > 60 * 1000 || NetworkStateInit == false) {//第一次走这个分支，也就是NetworkStateInit == false
    			NetworkEventImmediateDone = true;
    		}
        	NetworkDisconnectEventTime = System.currentTimeMillis();
        } else if (mlastState == NetworkInfo.State.CONNECTED) {
            if (System.currentTimeMillis() - NetworkConnectEventTime > 60 * 1000 || NetworkStateInit == false) {//第一次走这个分支，也就是NetworkStateInit == false
            	NetworkEventImmediateDone = true;
	    	}
        	NetworkConnectEventTime = System.currentTimeMillis();
        }	
		Log.i("pjtool NetworkManager NetworkEventImmediateDone=" + NetworkEventImmediateDone);
		
		NetworkStateInit = true;		
		iCount += 1;
		// Uses the non-short-circuit | operator, so both tests are evaluated; either one sends the
		// event down the unreachable path.
		if (noConnectivity | ni.getState() == NetworkInfo.State.DISCONNECTED) {
			if (NetworkEventImmediateDone) {
		    	SynefenManager.getLc().setNetworkReachable(false);
		    	SynefenManager.getInstance().netStateReachable();
			} else {
				//表示收到一个网络变更事件，但没有立即处理，待sendkeepalive阶段处理
				NetworkNotifyEventOccur = true;
			}	
			Log.writeCallJavaLog("NetworkManager network= DISCONNECTED" + " iCount=" + iCount + " NetworkEventImmediateDone=" + NetworkEventImmediateDone);
		} else if (ni.getState() == NetworkInfo.State.CONNECTED) {
			if (NetworkEventImmediateDone) {
		    	SynefenManager.getLc().setNetworkReachable(true);
			} else {
				NetworkNotifyEventOccur = true;
			}	
			Log.writeCallJavaLog("NetworkManager network= CONNECTED" + " iCount=" + iCount + " NetworkEventImmediateDone=" + NetworkEventImmediateDone);
		} else {
			Log.writeCallJavaLog("NetworkManager Other unhandled events= " + ni.getState() + " iCount=" + iCount);
			if (!NetworkEventImmediateDone) {
				NetworkNotifyEventOccur = true;
			}
		}
		// Reset so that the next broadcast must qualify for immediate handling through its own
		// time check.
		NetworkEventImmediateDone = false;
	}

}
