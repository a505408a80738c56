package com.synefen.modules;

/**
 * enable() and disable() only flip the flag, and both always return true. start() and stop(),
 * which ModulesManager calls, default to them.
 */
public class ToggleModule {
	
	protected boolean enabled = false;
	
	public boolean enable() { 
		enabled = true; 
		return true; 
	}
		
	public boolean disable() { 
		enabled = false; 
		return true; 
	}

	public boolean start() {
		return enable();
	}

	public boolean stop() {
		return disable();
	}
}
