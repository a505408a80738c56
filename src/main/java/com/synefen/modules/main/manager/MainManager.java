package com.synefen.modules.main.manager;

import com.synefen.modules.ToggleModule;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.ChannelController;
import com.synefen.services.system.callback.ProgressListener;

/**
 * The main module: while started it listens for network changes and has the phone main screen
 * re-count its unread conversations.
 */
public class MainManager extends ToggleModule {

	private static MainManager instance = null;

	private final ProgressListener networkListener = new ProgressListener() {
		@Override
		public void onProgress(int networkState) {
			if (enabled && MainActivity.isActive()) {
				MainActivity.getInstance().refreshUnreadCount();
			}
		}
	};

	private MainManager() {
	}

	public static synchronized MainManager getInstance() {
		if (instance == null) {
			instance = new MainManager();
		}
		return instance;
	}

	public static boolean isCreated() {
		return instance != null;
	}

	public ProgressListener asNetworkListener() {
		return networkListener;
	}

	/** The network service may exist before this module starts: the listener is registered here. */
	@Override
	public boolean start() {
		ChannelController network = ServiceLocator.getNetworkService();
		if (!network.contains(networkListener)) {
			network.register(networkListener);
		}
		return enable();
	}

	@Override
	public boolean disable() {
		ServiceLocator.getNetworkService().unregister(networkListener);
		return super.disable();
	}
}
