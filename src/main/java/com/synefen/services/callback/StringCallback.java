package com.synefen.services.callback;

/**
 * Told a string result, such as the key of a friend whose data changed (UserServiceImpl).
 */
public interface StringCallback {

	public void onResult(String result);

}
