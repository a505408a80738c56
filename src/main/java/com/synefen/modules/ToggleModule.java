package com.synefen.modules;

/**
 * enable() and disable() only flip the flag, and both always return true.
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
}
