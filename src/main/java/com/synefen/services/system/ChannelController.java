package com.synefen.services.system;

import com.synefen.services.system.callback.ProgressListener;

/**
 * The network state and the listeners told when it changes (NetworkServiceImpl).
 */
public interface ChannelController {

	/** The current NetworkType value. */
	public int getState();

	public void clearListeners();

	/** Re-reads the network state off the caller's thread and tells the listeners of a change. */
	public void checkNetworkChange();

	public void register(ProgressListener listener);

	public void unregister(ProgressListener listener);

	public boolean contains(ProgressListener listener);

	public void reset();

	/** An active network is available. */
	public boolean isNetworkAvailable();

	/** The active network is connected. */
	public boolean isConnected();

}
