package com.synefen.services.system;

/**
 * A singleton that can be let go (ScreenStateManager): refresh clears its listeners and drops it.
 */
public interface Refreshable {

	public void refresh();

}
